/*
 * Gives screens one entry point to the app's data: it creates a DataRepository from the
 * Application once and hands each request to the repository method of the same name. Every method
 * forwards its Context and arguments unchanged and returns the repository's LiveData. No cache or
 * state is kept here, so each call reaches the repository again.
 */
package com.dalterio.app.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dalterio.app.model.responses.CartData;
import com.dalterio.app.model.responses.CountryData;
import com.dalterio.app.model.responses.DueInfoData;
import com.dalterio.app.model.responses.DueManagementResult;
import com.dalterio.app.model.responses.OrderData;
import com.dalterio.app.model.responses.ProductRequestResponseClass;
import com.dalterio.app.model.responses.QuickTicketResult;
import com.dalterio.app.model.responses.Result;
import com.dalterio.app.model.responses.StockReportResponseClass;
import com.dalterio.app.model.responses.UserAddress;
import com.dalterio.app.model.responses.UserData;
import com.dalterio.app.model.responses.UserNotification;
import com.dalterio.app.model.responses.UserRechargeList;
import com.dalterio.app.model.responses.WalletStatementResult;
import com.dalterio.app.model.responses.WinnersData;
import com.dalterio.app.repository.DataRepository;

import java.util.ArrayList;

public class DataViewModel extends AndroidViewModel {
    /**
     * Created once per view model and shared by every method; no logic sits between callers and
     * it.
     */
    private DataRepository dataRepository;

    /**
     * The repository receives the Application; the per-call Context arguments come from each
     * caller.
     */
    public DataViewModel(Application application) {
        super(application);
        dataRepository = new DataRepository(application);
    }

    /**
     * Home, product-list, search, membership, wishlist, coupon and product-detail calls share the
     * general Result type rather than a list type.
     */
    public LiveData<Result> getHomepageData(Context context) {
        return dataRepository.getHomepageData(context);
    }

    public LiveData<Result> getProductListPageData(Context context) {
        return dataRepository.getProductListPageData(context);
    }

    public LiveData<Result> searchProduct(Context context, String searchTxt) {
        return dataRepository.searchProduct(context, searchTxt);
    }

    public LiveData<Result> getMembershipDetails(Context context) {
        return dataRepository.getMembershipDetails(context);
    }

    public LiveData<Result> getWishlist(Context context) {
        return dataRepository.getWishlist(context);
    }

    public LiveData<ArrayList<WinnersData>> getWinnerList(Context context) {
        return dataRepository.getWinnerList(context);
    }

    public LiveData<Result> getCoupons(Context context) {
        return dataRepository.getCoupons(context);
    }

    public LiveData<ArrayList<UserAddress>> getAddress(Context context) {
        return dataRepository.getAddress(context);
    }

    public LiveData<ArrayList<CountryData>> getCollectionPointsData(Context context) {
        return dataRepository.getCollectionPointsData(context);
    }

    public LiveData<ArrayList<CountryData>> getCountryCode(Context context) {
        return dataRepository.getCountryCode(context);
    }

    public LiveData<ArrayList<UserData>> getBindedPersonList(Context context) {
        return dataRepository.getBindedPersonList(context);
    }

    public LiveData<ArrayList<CountryData>> getCountryList(Context context) {
        return dataRepository.getCountryList(context);
    }

    /**
     * Takes the address id as a string and returns an address list, not a success flag; what the
     * list holds is set by the repository.
     */
    public LiveData<ArrayList<UserAddress>> deleteAddress(Context context, String addressId) {
        return dataRepository.deleteAddress(context, addressId);
    }

    public LiveData<Result> getProductDetails(Context context, String id) {
        return dataRepository.getProductDetails(context, id);
    }

    /**
     * From here down the return type is MutableLiveData, so an observer holding it can also post
     * values into it.
     */
    public MutableLiveData<ArrayList<UserNotification>> getNotification(Context context) {
        return dataRepository.getNotification(context);
    }

    public MutableLiveData<String> getNotificationReadCount(Context context) {
        return dataRepository.getNotificationReadCount(context);
    }

    public MutableLiveData<UserData> getProfileData(Context context) {
        return dataRepository.getProfileData(context);
    }

    public MutableLiveData<ArrayList<UserRechargeList>> getRechargeHistory(Context context) {
        return dataRepository.getRechargeHistory(context);
    }

    public MutableLiveData<ArrayList<DueManagementResult>> getDueManagement(Context context) {
        return dataRepository.getDueManagement(context);
    }

    /**
     * The id is forwarded with the Context; the result is a list of DueInfoData rather than one
     * item.
     */
    public MutableLiveData<ArrayList<DueInfoData>> viewDueManagement(Context context, String id) {
        return dataRepository.viewDueManagement(context, id);
    }

    public MutableLiveData<ArrayList<WalletStatementResult>> getWalletStatement(Context context) {
        return dataRepository.getWalletStatement(context);
    }

    /**
     * The only method that also takes an Activity, which is passed straight to the repository.
     */
    public MutableLiveData<Result> getCartData(Context context, Activity activity) {
        return dataRepository.getCartData(context, activity);
    }

    /**
     * Both the cart row and product identifiers are forwarded; the result is the cart item list.
     */
    public MutableLiveData<ArrayList<CartData>> removeFromCart(Context context, String rowId, String productId) {
        return dataRepository.removeFromCart(context, rowId, productId);
    }

    /**
     * The quantity is forwarded as a string, as is the row id; the cart item list comes back as
     * with removeFromCart.
     */
    public MutableLiveData<ArrayList<CartData>> quantityIncreaseToCart(Context context, String rowId, String qty) {
        return dataRepository.quantityIncreaseToCart(context, rowId, qty);
    }

    /**
     * The status string is forwarded unchanged, matching the String status that
     * CartInterface.addRemoveToDonate passes.
     */
    public MutableLiveData<ArrayList<CartData>> addRemoveToDonate(Context context, String rowId, String status) {
        return dataRepository.addRemoveToDonate(context, rowId, status);
    }

    public MutableLiveData<ArrayList<OrderData>> getOrders(Context context) {
        return dataRepository.getOrders(context);
    }

    /**
     * Capitalised like its repository counterpart; renaming one without the other breaks the
     * delegation.
     */
    public MutableLiveData<ArrayList<QuickTicketResult>> GetQuickTicketHistory(Context context) {
        return dataRepository.GetQuickTicketHistory(context);
    }

    /**
     * Both dates are strings passed through unchanged; their format is whatever the repository
     * expects.
     */
    public MutableLiveData<Result> SummaryReportSearch(Context context, String startDate, String endDate) {
        return dataRepository.SummaryReportSearch(context, startDate, endDate);
    }

    public MutableLiveData<ArrayList<StockReportResponseClass.StockReportData>> getStockReportData(Context context) {
        return dataRepository.getStockReportData(context);
    }

    /**
     * Returns a list of lists of ProductRequests, keeping the repository's nested grouping.
     */
    public MutableLiveData<ArrayList<ArrayList<ProductRequestResponseClass.ProductRequests>>> getProductRequests(Context context) {
        return dataRepository.getProductRequests(context);
    }

    /**
     * Earnings use the general Result type, like the home and product-list calls.
     */
    public MutableLiveData<Result> getEarnings(Context context) {
        return dataRepository.getEarnings(context);
    }
}
