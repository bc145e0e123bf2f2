/*
 * Wraps backend endpoints as calls that return LiveData to the app's screens. Each public method
 * builds headers with Utilities.getHeaderMap(), reads the stored user id (and, for the cart, a
 * token) through Utilities, enqueues a Retrofit call and returns a MutableLiveData field at once;
 * the callback fills that field later. A response counts as success only when its body is present
 * and its code equals "1", ignoring case. Other outcomes post null, an empty list, "0" or the
 * previous value, depending on the method. Several methods write the same field, so their results
 * overwrite one another.
 */
package com.dalterio.app.repository;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.dalterio.app.model.responses.CartData;
import com.dalterio.app.model.responses.CountryData;
import com.dalterio.app.model.responses.DueInfoData;
import com.dalterio.app.model.responses.DueInfoResponseClass;
import com.dalterio.app.model.responses.DueManagementResponseClass;
import com.dalterio.app.model.responses.DueManagementResult;
import com.dalterio.app.model.responses.OrderData;
import com.dalterio.app.model.responses.ProductRequestResponseClass;
import com.dalterio.app.model.responses.QuickTicketHistoryResponseClass;
import com.dalterio.app.model.responses.QuickTicketResult;
import com.dalterio.app.model.responses.ResponseClass;
import com.dalterio.app.model.responses.Result;
import com.dalterio.app.model.responses.StockReportResponseClass;
import com.dalterio.app.model.responses.UserAddress;
import com.dalterio.app.model.responses.UserData;
import com.dalterio.app.model.responses.UserNotification;
import com.dalterio.app.model.responses.UserRechargeList;
import com.dalterio.app.model.responses.WalletStatementResponseClass;
import com.dalterio.app.model.responses.WalletStatementResult;
import com.dalterio.app.model.responses.WinnersData;
import com.dalterio.app.network.ApiService;
import com.dalterio.app.network.ApiService2;
import com.dalterio.app.utility.Utilities;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps one MutableLiveData per kind of result and reuses it across calls, so a method returns the
 * same object every time and each call only replaces its value. setValue throws off the main
 * thread, so these callbacks must be delivered there, which is Retrofit's default on Android. A
 * new observer of a field first receives the last value stored in it, possibly from an older
 * request.
 */
public class DataRepository {

    /**
     * Written by getHomepageData, getProductListPageData, searchProduct, getMembershipDetails and
     * getWishlist. Whichever of their requests completes last sets the value, so an observer of
     * any one of them can receive another endpoint's Result, including a null from another
     * endpoint's failure.
     */
    private MutableLiveData<Result> homeResult = new MutableLiveData<>();
    /**
     * Filled only by getWinnerList with the result's recent winners; every failure path posts
     * null.
     */
    private MutableLiveData<ArrayList<WinnersData>> winnersLiveData = new MutableLiveData<>();
    /**
     * Filled only by getNotification; holds the notification list, or null after any failure.
     */
    private MutableLiveData<ArrayList<UserNotification>> userNotificationLiveData = new MutableLiveData<>();
    /**
     * Holds the unread notification count as the server's string. Unlike the list fields, its
     * failure paths post the literal "0" instead of null.
     */
    private MutableLiveData<String> userNotificationReadCount = new MutableLiveData<>();
    /**
     * Filled only by getProfileData with the user record from the response result; any failure
     * posts null.
     */
    private MutableLiveData<UserData> profileLiveData = new MutableLiveData<>();
    /**
     * Filled by getDueManagement. Like dueInfoLiveData below, every failure path posts an empty
     * list, not null.
     */
    private MutableLiveData<ArrayList<DueManagementResult>> dueManagementLiveData = new MutableLiveData<>();
    private MutableLiveData<ArrayList<DueInfoData>> dueInfoLiveData = new MutableLiveData<>();
    /**
     * Filled by getRechargeHistory with the user's recharge list; failures post null.
     */
    private MutableLiveData<ArrayList<UserRechargeList>> rechargeListLiveData = new MutableLiveData<>();
    /**
     * Filled by getWalletStatement, whose response type carries the statement list directly as its
     * result.
     */
    private MutableLiveData<ArrayList<WalletStatementResult>> walletLiveData = new MutableLiveData<>();
    /**
     * Filled only by getEarnings with the whole Result object; failures post null.
     */
    private MutableLiveData<Result> earningData = new MutableLiveData<>();
    /**
     * Kept apart from homeResult, so loading a product's details leaves the list and home data
     * held there untouched.
     */
    private MutableLiveData<Result> productDetailData = new MutableLiveData<>();
    /**
     * Written by getCartData only on success, and by removeFromCart, quantityIncreaseToCart and
     * addRemoveToDonate on every outcome. On failure removeFromCart posts the cart it held again;
     * the other two post an empty list, which looks the same as an empty cart.
     */
    private MutableLiveData<ArrayList<CartData>> cartLiveData = new MutableLiveData<>();
    /**
     * Filled only by getCartData with the whole cart Result. It is set before cartLiveData, so its
     * active observers run before the cart-list observers. Failures post null here but leave
     * cartLiveData alone.
     */
    private MutableLiveData<Result> cartResultLiveData = new MutableLiveData<>();
    /**
     * Filled by getOrders with the user's order list; failures post an empty list and show no
     * toast.
     */
    private MutableLiveData<ArrayList<OrderData>> orderLiveData = new MutableLiveData<>();
    /**
     * Filled by GetQuickTicketHistory; failures post an empty list and show no toast.
     */
    private MutableLiveData<ArrayList<QuickTicketResult>> quickOrderLiveData = new MutableLiveData<>();
    /**
     * Written only when SummaryReportSearch succeeds. Failures post nothing, so an observer keeps
     * the summary of the previous date range, or gets no callback at all.
     */
    private MutableLiveData<Result> quickSummaryLiveData = new MutableLiveData<>();
    /**
     * Filled by getStockReportData with the report rows; failures post an empty list.
     */
    private MutableLiveData<ArrayList<StockReportResponseClass.StockReportData>> StockReportData = new MutableLiveData<>();
    /**
     * Holds the request result as a list of lists, posted exactly as the response gives it;
     * failures post an empty outer list.
     */
    private MutableLiveData<ArrayList<ArrayList<ProductRequestResponseClass.ProductRequests>>> ProductRequests = new MutableLiveData<>();
    /**
     * Filled by getCoupons with the whole Result; failures post null.
     */
    private MutableLiveData<Result> CouponLiveData = new MutableLiveData<>();
    /**
     * Filled by getCollectionPointsData, the only method that goes through ApiService2 rather than
     * ApiService.
     */
    private MutableLiveData<ArrayList<CountryData>> collectionPointLiveData = new MutableLiveData<>();
    /**
     * Written by both getAddress and deleteAddress. A delete replaces the list with the addresses
     * the server returns, and a failed delete posts null, which also clears the list that
     * getAddress observers show.
     */
    private MutableLiveData<ArrayList<UserAddress>> addressLiveData = new MutableLiveData<>();
    /**
     * Filled by getCountryList. Its sibling countryCodeLiveData is filled by getCountryCode; both
     * receive an empty list on failure.
     */
    private MutableLiveData<ArrayList<CountryData>> countryLiveData = new MutableLiveData<>();
    private MutableLiveData<ArrayList<CountryData>> countryCodeLiveData = new MutableLiveData<>();
    /**
     * Filled by getBindedPersonList; failures post an empty list.
     */
    private MutableLiveData<ArrayList<UserData>> bindedUserLiveData = new MutableLiveData<>();
    /**
     * Stored by the constructor. The methods shown here use their own Context argument for
     * preference reads, preference writes and toasts.
     */
    private Application application;


    public DataRepository(Application application) {
        this.application = application;
    }

    /**
     * Sends the stored user id as users_id and the value stored under "dealz_FCMTOKEN" as
     * users_device_id, with empty strings for users_lat and users_long. On success it posts the
     * result to homeResult and also stores the whole response, serialized with Gson, under
     * "dealz_Local_data".
     */
    public MutableLiveData<Result> getHomepageData(Context ctx) {
        ApiService service = ApiService.getInstance();
        HashMap<String, String> headers = Utilities.getHeaderMap();

        HashMap<String, String> params = new HashMap<>();
        params.put("users_id", Utilities.getStringValue(ctx, "dealz_is_user_id"));
        params.put("users_device_id", Utilities.getStringValue(ctx, "dealz_FCMTOKEN"));
        params.put("users_lat", "");
        params.put("users_long", "");

        // Writes the full parameter map, device value included, to the error log on every call.
        Log.e("params", params.toString());

        Call<ResponseClass> call = service.createFactoryApi().getHomePageData(headers, params);
        call.enqueue(new Callback<ResponseClass>() {
            @Override
            public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
                // Gson serializes a null body as the text "null", so this line works on every
                // path.
                Log.e("getHomepageData", "Response: " + new Gson().toJson(response.body()));
                // Retrofit gives a null body() for a non-2xx status or an empty body, so this
                // check also covers HTTP errors. Example: a 500 reply posts null and shows the
                // toast.
                if (response.body() != null) {
                    // The code is compared as a string ignoring case. A code of "1" succeeds; "0",
                    // "2" or " 1" with a space fail.
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        homeResult.setValue(response.body().getResult());
                        // The cache is written after setValue. Observers that setValue notifies
                        // right away run before "dealz_Local_data" holds the new response.
                        Utilities.setStringValue(ctx, "dealz_Local_data", new Gson().toJson(response.body()));

                    } else {
                        // A non-"1" code posts null without a toast. Only a missing body or a
                        // network failure shows "Cannot Fetch Data".
                        homeResult.setValue(null);
                    }
                } else {
                    homeResult.setValue(null);
                    Toast.makeText(ctx, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseClass> call, Throwable t) {
                // onFailure runs when no response could be read at all, for example a lost
                // connection or a body that the converter rejected.
                homeResult.setValue(null);
                Toast.makeText(ctx, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                Log.e("getHomepageData", " - > Error    " + t.getMessage());
            }
        });
        return homeResult;
    }

    /**
     * Sends only the stored user id. The Result goes into homeResult, the field getHomepageData
     * also fills, so observers of either see whichever finished last.
     */
    public MutableLiveData<Result> getProductListPageData(Context ctx) {
        ApiService service = ApiService.getInstance();
        HashMap<String, String> headers = Utilities.getHeaderMap();

        Call<ResponseClass> call = service.createFactoryApi().getProductListPageData(headers, Utilities.getStringValue(ctx, "dealz_is_user_id"));
        call.enqueue(new Callback<ResponseClass>() {
            @Override
            public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
                Log.e("getProductListPageData", "Response: " + new Gson().toJson(response.body()));
                if (response.body() != null) {
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        homeResult.setValue(response.body().getResult());
                    } else {
                        homeResult.setValue(null);
                    }
                } else {
                    homeResult.setValue(null);
                    Toast.makeText(ctx, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseClass> call, Throwable t) {
                homeResult.setValue(null);
                Toast.makeText(ctx, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                Log.e("getProductListPageData", " - > Error    " + t.getMessage());
            }
        });
        return homeResult;
    }

    /**
     * Sends search_text exactly as given, with no user id. The results replace homeResult,
     * overwriting home or list data held there. Responses are logged under the tag
     * "getProductListPageData".
     */
    public MutableLiveData<Result> searchProduct(Context ctx, String search_text) {
        ApiService service = ApiService.getInstance();
        HashMap<String, String> headers = Utilities.getHeaderMap();
        HashMap<String, String> params = new HashMap<>();
        params.put("search_text", search_text);
        Call<ResponseClass> call = service.createFactoryApi().searchProduct(headers, params);
        call.enqueue(new Callback<ResponseClass>() {
            @Override
            public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
                Log.e("getProductListPageData", "Response: " + new Gson().toJson(response.body()));
                if (response.body() != null) {
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        homeResult.setValue(response.body().getResult());
                    } else {
                        homeResult.setValue(null);
                    }
                } else {
                    homeResult.setValue(null);
                    Toast.makeText(ctx, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseClass> call, Throwable t) {
                homeResult.setValue(null);
                Toast.makeText(ctx, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                Log.e("getProductListPageData", " - > Error    " + t.getMessage());
            }
        });
        return homeResult;
    }

    /**
     * Sends the stored user id and posts the membership Result into the shared homeResult, with
     * the same null-and-toast handling as the home page call.
     */
    public MutableLiveData<Result> getMembershipDetails(Context ctx) {
        ApiService service = ApiService.getInstance();
        HashMap<String, String> headers = Utilities.getHeaderMap();

        Call<ResponseClass> call = service.createFactoryApi().getMembershipDetails(headers, Utilities.getStringValue(ctx, "dealz_is_user_id"));
        call.enqueue(new Callback<ResponseClass>() {
            @Override
            public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
                Log.e("getMembershipDetails", "Response: " + new Gson().toJson(response.body()));
                if (response.body() != null) {
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        homeResult.setValue(response.body().getResult());
                    } else {
                        homeResult.setValue(null);
                    }
                } else {
                    homeResult.setValue(null);
                    Toast.makeText(ctx, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseClass> call, Throwable t) {
                homeResult.setValue(null);
                Toast.makeText(ctx, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                Log.e("getMembershipDetails", " - > Error    " + t.getMessage());
            }
        });
        return homeResult;
    }

    /**
     * Takes no user id, so every user gets the same list. On success it posts only the
     * recent-winners list taken from the result.
     */
    public MutableLiveData<ArrayList<WinnersData>> getWinnerList(Context ctx) {
        ApiService service = ApiService.getInstance();
        HashMap<String, String> headers = Utilities.getHeaderMap();

        Call<ResponseClass> call = service.createFactoryApi().getWinnerList(headers);
        call.enqueue(new Callback<ResponseClass>() {
            @Override
            public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
                Log.e("getWinnerList", "Response: " + new Gson().toJson(response.body()));
                if (response.body() != null) {
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        winnersLiveData.setValue(response.body().getResult().getRecentWinners());
                    } else {
                        winnersLiveData.setValue(null);
                    }
                } else {
                    winnersLiveData.setValue(null);
                    Toast.makeText(ctx, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseClass> call, Throwable t) {
                winnersLiveData.setValue(null);
                Toast.makeText(ctx, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                Log.e("getWinnerList", " - > Error    " + t.getMessage());
            }
        });
        return winnersLiveData;
    }

    /**
     * Posts the wishlist Result into the shared homeResult. A wishlist load and a home load
     * running at the same time overwrite each other's value.
     */
    public MutableLiveData<Result> getWishlist(Context ctx) {
        ApiService service = ApiService.getInstance();
        HashMap<String, String> headers = Utilities.getHeaderMap();

        Call<ResponseClass> call = service.createFactoryApi().getWishlist(headers, Utilities.getStringValue(ctx, "dealz_is_user_id"));
        call.enqueue(new Callback<ResponseClass>() {
            @Override
            public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
                Log.e("getWishlist", "Response: " + new Gson().toJson(response.body()));
                if (response.body() != null) {
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        homeResult.setValue(response.body().getResult());
                    } else {
                        homeResult.setValue(null);
                    }
                } else {
                    homeResult.setValue(null);
                    Toast.makeText(ctx, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseClass> call, Throwable t) {
                homeResult.setValue(null);
                Toast.makeText(ctx, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                Log.e("getWishlist", " - > Error    " + t.getMessage());
            }
        });
        return homeResult;
    }

    /**
     * Posts the result's notification list. Network failures are logged under the tag
     * "getHomepageData", not "getNotification".
     */
    public MutableLiveData<ArrayList<UserNotification>> getNotification(Context ctx) {
        ApiService service = ApiService.getInstance();
        HashMap<String, String> headers = Utilities.getHeaderMap();

        Call<ResponseClass> call = service.createFactoryApi().getNotification(headers, Utilities.getStringValue(ctx, "dealz_is_user_id"));
        call.enqueue(new Callback<ResponseClass>() {
            @Override
            public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
                Log.e("getNotification", "Response: " + new Gson().toJson(response.body()));
                if (response.body() != null) {
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        userNotificationLiveData.setValue(response.body().getResult().getUserNotification());
                    } else {
                        userNotificationLiveData.setValue(null);
                    }
                } else {
                    userNotificationLiveData.setValue(null);
                    Toast.makeText(ctx, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseClass> call, Throwable t) {
                userNotificationLiveData.setValue(null);
                Toast.makeText(ctx, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                Log.e("getHomepageData", " - > Error    " + t.getMessage());
            }
        });
        return userNotificationLiveData;
    }

    /**
     * Calls the same getNotification endpoint as getNotification, but keeps only the unread count.
     * A screen that needs both the list and the count makes two identical requests.
     */
    public MutableLiveData<String> getNotificationReadCount(Context ctx) {
        ApiService service = ApiService.getInstance();
        HashMap<String, String> headers = Utilities.getHeaderMap();

        Call<ResponseClass> call = service.createFactoryApi().getNotification(headers, Utilities.getStringValue(ctx, "dealz_is_user_id"));
        call.enqueue(new Callback<ResponseClass>() {
            @Override
            public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
                Log.e("getNotification", "Response: " + new Gson().toJson(response.body()));
                if (response.body() != null) {
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        // Posts the count exactly as the server returns it. The three failure
                        // branches below post the literal "0", so a failed load shows as zero
                        // unread.
                        userNotificationReadCount.setValue(response.body().getResult().getNot_read_userNotification_count());
                    } else {
                        userNotificationReadCount.setValue("0");
                    }
                } else {
                    userNotificationReadCount.setValue("0");
                    Toast.makeText(ctx, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseClass> call, Throwable t) {
                userNotificationReadCount.setValue("0");
                Toast.makeText(ctx, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                Log.e("getHomepageData", " - > Error    " + t.getMessage());
            }
        });
        return userNotificationReadCount;
    }

    /**
     * On success it posts the user record and then stores whether the user holds a pickup point,
     * under the boolean key "dealz_pick_up_point_holder".
     */
    public MutableLiveData<UserData> getProfileData(Context ctx) {
        ApiService service = ApiService.getInstance();
        HashMap<String, String> headers = Utilities.getHeaderMap();

        Call<ResponseClass> call = service.createFactoryApi().getProfileData(headers, Utilities.getStringValue(ctx, "dealz_is_user_id"));
        call.enqueue(new Callback<ResponseClass>() {
            @Override
            public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
                Log.e("getProfileData", "Response: " + new Gson().toJson(response.body()));
                if (response.body() != null) {
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        // Posted before the flag below is stored. Active observers that read
                        // "dealz_pick_up_point_holder" inside their callback therefore see the
                        // value left by the previous profile load.
                        profileLiveData.setValue(response.body().getResult().getUserData());

                        // The try catches any exception while reading the user record, such as a
                        // null user data object. It only prints the trace and leaves the stored
                        // flag unchanged.
                        try {
                            String pickupPointHolder = response.body().getResult().getUserData().getPickup_point_holder();
                            // Example: "Y" or "y" gives true; null, "" or "N" gives false. False
                            // is written too, so it clears a flag that an earlier profile set.
                            boolean isPickupPointHolder = pickupPointHolder != null && !pickupPointHolder.isEmpty() && pickupPointHolder.equalsIgnoreCase("Y");
                            Utilities.setBoolValue(ctx, "dealz_pick_up_point_holder",
                                    isPickupPointHolder);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        profileLiveData.setValue(null);
                    }
                } else {
                    profileLiveData.setValue(null);
                    Toast.makeText(ctx, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseClass> call, Throwable t) {
                profileLiveData.setValue(null);
                Toast.makeText(ctx, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                Log.e("getProfileData", " - > Error    " + t.getMessage());
            }
        });
        return profileLiveData;
    }

    /**
     * Uses DueManagementResponseClass, whose result is the list itself. Every failure path posts
     * an empty list, so observers never receive null from this method.
     */
    public MutableLiveData<ArrayList<DueManagementResult>> getDueManagement(Context ctx) {
        ApiService service = ApiService.getInstance();
        HashMap<String, String> headers = Utilities.getHeaderMap();

        Call<DueManagementResponseClass> call = service.createFactoryApi().getDueManagement(headers, Utilities.getStringValue(ctx, "dealz_is_user_id"));
        call.enqueue(new Callback<DueManagementResponseClass>() {
            @Override
            public void onResponse(Call<DueManagementResponseClass> call, Response<DueManagementResponseClass> response) {
                Log.e("getDueManagement", "Response: " + new Gson().toJson(response.body()));
                if (response.body() != null) {
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        dueManagementLiveData.setValue(response.body().getResult());
                    } else {
                        dueManagementLiveData.setValue(new ArrayList<>());
                    }
                } else {
                    dueManagementLiveData.setValue(new ArrayList<>());
                    Toast.makeText(ctx, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<DueManagementResponseClass> call, Throwable t) {
                dueManagementLiveData.setValue(new ArrayList<>());
                // The network-failure toast here reads "No Data Found!", while a missing body
                // still shows "Cannot Fetch Data".
                Toast.makeText(ctx, "No Data Found!", Toast.LENGTH_SHORT).show();
                Log.e("getDueManagement", " - > Error    " + t.getMessage());
            }
        });
        return dueManagementLiveData;
    }

    /**
     * Sends billId with the stored user id and posts the due details list. Failures post an empty
     * list and show a toast.
     */
    public MutableLiveData<ArrayList<DueInfoData>> viewDueManagement(Context ctx, String billId) {
        ApiService service = ApiService.getInstance();
        HashMap<String, String> headers = Utilities.getHeaderMap();

        Call<DueInfoResponseClass> call = service.createFactoryApi().viewDueManagement(headers, Utilities.getStringValue(ctx, "dealz_is_user_id"), billId);
        call.enqueue(new Callback<DueInfoResponseClass>() {
            @Override
            public void onResponse(Call<DueInfoResponseClass> call, Response<DueInfoResponseClass> response) {
                Log.e("viewDueManagement", "Response: " + new Gson().toJson(response.body()));
                if (response.body() != null) {
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        dueInfoLiveData.setValue(response.body().getResult());
                    } else {
                        dueInfoLiveData.setValue(new ArrayList<>());
                    }
                } else {
                    dueInfoLiveData.setValue(new ArrayList<>());
                    Toast.makeText(ctx, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<DueInfoResponseClass> call, Throwable t) {
                dueInfoLiveData.setValue(new ArrayList<>());
                Toast.makeText(ctx, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                Log.e("viewDueManagement", " - > Error    " + t.getMessage());
            }
        });
        return dueInfoLiveData;
    }

    /**
     * Posts the result's recharge list; failures post null. Callers must handle null as well as an
     * empty list.
     */
    public MutableLiveData<ArrayList<UserRechargeList>> getRechargeHistory(Context ctx) {
        ApiService service = ApiService.getInstance();
        HashMap<String, String> headers = Utilities.getHeaderMap();
        Call<ResponseClass> call = service.createFactoryApi().getRechargeHistory(headers, Utilities.getStringValue(ctx, "dealz_is_user_id"));
        call.enqueue(new Callback<ResponseClass>() {
            @Override
            public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
                Log.e("getRechargeHistory", "Response: " + new Gson().toJson(response.body()));
                if (response.body() != null) {
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        rechargeListLiveData.setValue(response.body().getResult().getUserRechargeList());

                    } else {
                        rechargeListLiveData.setValue(null);
                    }
                } else {
                    rechargeListLiveData.setValue(null);
                    Toast.makeText(ctx, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseClass> call, Throwable t) {
                rechargeListLiveData.setValue(null);
                Toast.makeText(ctx, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                Log.e("getRechargeHistory", " - > Error    " + t.getMessage());
            }
        });
        return rechargeListLiveData;
    }

    /**
     * Calls the API method WalletStatement. The missing-body toast has a "WalletStatement - "
     * prefix; the network-failure toast does not.
     */
    public MutableLiveData<ArrayList<WalletStatementResult>> getWalletStatement(Context ctx) {
        ApiService service = ApiService.getInstance();
        HashMap<String, String> headers = Utilities.getHeaderMap();
        Call<WalletStatementResponseClass> call = service.createFactoryApi().WalletStatement(headers, Utilities.getStringValue(ctx, "dealz_is_user_id"));
        call.enqueue(new Callback<WalletStatementResponseClass>() {
            @Override
            public void onResponse(Call<WalletStatementResponseClass> call, Response<WalletStatementResponseClass> response) {
                Log.e("WalletStatement", "Response: " + new Gson().toJson(response.body()));
                if (response.body() != null) {
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        walletLiveData.setValue(response.body().getResult());
                    } else {
                        walletLiveData.setValue(null);
                    }
                } else {
                    walletLiveData.setValue(null);
                    Toast.makeText(ctx, "WalletStatement - Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<WalletStatementResponseClass> call, Throwable t) {
                walletLiveData.setValue(null);
                Toast.makeText(ctx, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                Log.e("WalletStatement", " - > Error    " + t.getMessage());
            }
        });
        return walletLiveData;
    }

    /**
     * Posts the whole earnings Result into its own field, so it does not disturb homeResult;
     * failures post null.
     */
    public MutableLiveData<Result> getEarnings(Context ctx) {
        ApiService service = ApiService.getInstance();
        HashMap<String, String> headers = Utilities.getHeaderMap();

        Call<ResponseClass> call = service.createFactoryApi().getEarnings(headers, Utilities.getStringValue(ctx, "dealz_is_user_id"));
        call.enqueue(new Callback<ResponseClass>() {
            @Override
            public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
                Log.e("getEarnings", "Response: " + new Gson().toJson(response.body()));
                if (response.body() != null) {
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        earningData.setValue(response.body().getResult());
                    } else {
                        earningData.setValue(null);
                    }
                } else {
                    earningData.setValue(null);
                    Toast.makeText(ctx, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseClass> call, Throwable t) {
                earningData.setValue(null);
                Toast.makeText(ctx, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                Log.e("getEarnings", " - > Error    " + t.getMessage());
            }
        });
        return earningData;
    }

    /**
     * Sends the stored user id and productId. Each call replaces the single productDetailData
     * value, so two detail loads in a row leave only the one that finished last.
     */
    public MutableLiveData<Result> getProductDetails(Context ctx, String productId) {
        ApiService service = ApiService.getInstance();
        HashMap<String, String> headers = Utilities.getHeaderMap();

        Call<ResponseClass> call = service.createFactoryApi().getProductDetails(headers, Utilities.getStringValue(ctx, "dealz_is_user_id"), productId);
        call.enqueue(new Callback<ResponseClass>() {
            @Override
            public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
                Log.e("getProductDetails", "Response: " + new Gson().toJson(response.body()));
                if (response.body() != null) {
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        productDetailData.setValue(response.body().getResult());
                    } else {
                        productDetailData.setValue(null);
                    }
                } else {
                    productDetailData.setValue(null);
                    Toast.makeText(ctx, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseClass> call, Throwable t) {
                productDetailData.setValue(null);
                Toast.makeText(ctx, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                Log.e("getProductDetails", " - > Error    " + t.getMessage());
            }
        });
        return productDetailData;
    }

    // Cart Data
    public MutableLiveData<Result> getCartData(Context ctx, Activity activity) {
        // Needs the value stored under "dealz_is_user_token" as well as the user id. On success it
        // sets both cartResultLiveData and cartLiveData; other outcomes post null to
        // cartResultLiveData only. The Activity argument is used only for logout.
        ApiService service = ApiService.getInstance();
        HashMap<String, String> headers = Utilities.getHeaderMap();
        // The token goes into the map returned by getHeaderMap as "token", and the same value is
        // also passed as a call argument below.
        headers.put("token", Utilities.getStringValue(ctx, "dealz_is_user_token"));

        Call<ResponseClass> call = service.createFactoryApi().getCartData(headers,
                Utilities.getStringValue(ctx, "dealz_is_user_id"),
                Utilities.getStringValue(ctx, "dealz_is_user_token"));
        call.enqueue(new Callback<ResponseClass>() {
            @Override
            public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
                Log.e("getCartData", "Response: " + new Gson().toJson(response.body()));
                if (response.body() != null) {
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        cartResultLiveData.setValue(response.body().getResult());
                        // Posts the cart lines into cartLiveData, the field that removeFromCart,
                        // quantityIncreaseToCart and addRemoveToDonate also return. Screens
                        // observing those edits receive this refresh too.
                        cartLiveData.setValue(response.body().getResult().getCartData());
                    } else {
                        cartResultLiveData.setValue(null);
                        // For any non-"1" code, the server's own message is shown as the toast.
                        Toast.makeText(ctx, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        // A case-sensitive contains test: "Please login again" logs the user out
                        // through Utilities.logout(activity), while "Login expired" only shows the
                        // toast.
                        if (response.body().getMessage() != null && response.body().getMessage().contains("login")) {
                            Utilities.logout(activity);
                        }
                    }
                } else {
                    // A missing body and a network failure both post null without a toast, so the
                    // user sees nothing unless a screen reacts to the null.
                    cartResultLiveData.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseClass> call, Throwable t) {
                cartResultLiveData.setValue(null);
                Log.e("getCartData", " - > Error    " + t.getMessage());
            }
        });
        return cartResultLiveData;
    }

    /**
     * Sends productId, the stored user id and rowId as separate arguments. It returns
     * cartLiveData, the object getCartData fills, so a screen already observing the cart sees the
     * new list without observing again.
     */
    public MutableLiveData<ArrayList<CartData>> removeFromCart(Context ctx, String rowId, String productId) {
        ApiService service = ApiService.getInstance();
        HashMap<String, String> headers = Utilities.getHeaderMap();

        HashMap<String, String> params = new HashMap<>();
        params.put("products_id", productId);

        Call<ResponseClass> call = service.createFactoryApi().removeFromCart(headers, productId, Utilities.getStringValue(ctx, "dealz_is_user_id"), rowId);
        call.enqueue(new Callback<ResponseClass>() {
            @Override
            public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
                Log.e("removeFromCart", "Response: " + new Gson().toJson(response.body()));
                if (response.body() != null) {
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        // Posts the cart list returned after removal. Any failure posts the
                        // cart held before again, as the server still holds the item.
                        cartLiveData.setValue(response.body().getResult().getCartData());
                    } else {
                        // setValue notifies observers even when the value is unchanged. The screen
                        // therefore still gets a callback and can end any loading state after a
                        // failed removal.
                        cartLiveData.setValue(cartLiveData.getValue());
                    }
                } else {
                    cartLiveData.setValue(cartLiveData.getValue());
                }
            }

            @Override
            public void onFailure(Call<ResponseClass> call, Throwable t) {
                cartLiveData.setValue(cartLiveData.getValue());
                Log.e("removeFromCart", " - > Error    " + t.getMessage());
            }
        });
        return cartLiveData;
    }

    /**
     * Sets a cart line's quantity. rowId is sent under the key "rowid", and quantity is sent as
     * given.
     */
    public MutableLiveData<ArrayList<CartData>> quantityIncreaseToCart(Context ctx, String rowId, String quantity) {
        ApiService service = ApiService.getInstance();
        HashMap<String, String> headers = Utilities.getHeaderMap();

        HashMap<String, String> params = new HashMap<>();
        params.put("rowid", rowId);
        params.put("quantity", quantity);

        // The rowid/quantity map and the stored user id are passed as separate arguments to the
        // call.
        Call<ResponseClass> call = service.createFactoryApi().quantityIncreaseToCart(headers, params, Utilities.getStringValue(ctx, "dealz_is_user_id"));
        call.enqueue(new Callback<ResponseClass>() {
            @Override
            public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
                Log.e("quantityIncreaseToCart", "Response: " + new Gson().toJson(response.body()));
                if (response.body() != null) {
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        // On success the server's list replaces the whole cart, so any line
                        // missing from the response disappears on screen.
                        cartLiveData.setValue(response.body().getResult().getCartData());
                    } else {
                        // The lines only come back once a later call posts the server's cart
                        // again, for example getCartData.
                        cartLiveData.setValue(new ArrayList<>());
                    }
                } else {
                    cartLiveData.setValue(new ArrayList<>());
                }
            }

            @Override
            public void onFailure(Call<ResponseClass> call, Throwable t) {
                cartLiveData.setValue(new ArrayList<>());
                Log.e("quantityIncreaseToCart", " - > Error    " + t.getMessage());
            }
        });
        return cartLiveData;
    }

    /**
     * Toggles the donate option of a cart line. rowId is sent as "rowid" and isDonate as
     * "is_donate", both unchanged. The updated cart replaces cartLiveData.
     */
    public MutableLiveData<ArrayList<CartData>> addRemoveToDonate(Context ctx, String rowId, String isDonate) {
        ApiService service = ApiService.getInstance();
        HashMap<String, String> headers = Utilities.getHeaderMap();

        HashMap<String, String> params = new HashMap<>();
        params.put("rowid", rowId);
        params.put("is_donate", isDonate);

        // Follows the same flow as quantityIncreaseToCart: the map and the stored user id go as
        // separate arguments, and the resulting cart goes into the shared cartLiveData.
        Call<ResponseClass> call = service.createFactoryApi().addRemoveToDonate(headers, params, Utilities.getStringValue(ctx, "dealz_is_user_id"));
        call.enqueue(new Callback<ResponseClass>() {
            @Override
            public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
                Log.e("addRemoveToDonate", "Response: " + new Gson().toJson(response.body()));
                if (response.body() != null) {
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        cartLiveData.setValue(response.body().getResult().getCartData());
                    } else {
                        cartLiveData.setValue(new ArrayList<>());
                    }
                } else {
                    cartLiveData.setValue(new ArrayList<>());
                }
            }

            @Override
            public void onFailure(Call<ResponseClass> call, Throwable t) {
                cartLiveData.setValue(new ArrayList<>());
                // Network failures here are logged under the tag "quantityIncreaseToCart", not
                // "addRemoveToDonate".
                Log.e("quantityIncreaseToCart", " - > Error    " + t.getMessage());
            }
        });
        return cartLiveData;
    }

    // Order Data
    public MutableLiveData<ArrayList<OrderData>> getOrders(Context ctx) {
        // Posts the result's order list. Every failure posts an empty list and shows no toast, so
        // a failed load looks like a user with no orders.
        ApiService service = ApiService.getInstance();
        HashMap<String, String> headers = Utilities.getHeaderMap();

        Call<ResponseClass> call = service.createFactoryApi().getOrders(headers, Utilities.getStringValue(ctx, "dealz_is_user_id"));
        call.enqueue(new Callback<ResponseClass>() {
            @Override
            public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
                Log.e("getOrders", "Response: " + new Gson().toJson(response.body()));
                if (response.body() != null) {
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        orderLiveData.setValue(response.body().getResult().getUserOrderList());
                    } else {
                        orderLiveData.setValue(new ArrayList<>());
                    }
                } else {
                    orderLiveData.setValue(new ArrayList<>());
                }
            }

            @Override
            public void onFailure(Call<ResponseClass> call, Throwable t) {
                orderLiveData.setValue(new ArrayList<>());
                Log.e("getOrders", " - > Error    " + t.getMessage());
            }
        });
        return orderLiveData;
    }

    // Quick Order Data
    public MutableLiveData<ArrayList<QuickTicketResult>> GetQuickTicketHistory(Context ctx) {
        // Uses QuickTicketHistoryResponseClass, whose result is the list itself. Failures post an
        // empty list and show no toast.
        ApiService service = ApiService.getInstance();
        HashMap<String, String> headers = Utilities.getHeaderMap();

        Call<QuickTicketHistoryResponseClass> call = service.createFactoryApi().GetQuickTicketHistory(headers, Utilities.getStringValue(ctx, "dealz_is_user_id"));
        call.enqueue(new Callback<QuickTicketHistoryResponseClass>() {
            @Override
            public void onResponse(Call<QuickTicketHistoryResponseClass> call, Response<QuickTicketHistoryResponseClass> response) {
                Log.e("GetQuickTicketHistory", "Response: " + new Gson().toJson(response.body()));
                if (response.body() != null) {
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        quickOrderLiveData.setValue(response.body().getResult());
                    } else {
                        quickOrderLiveData.setValue(new ArrayList<>());
                    }
                } else {
                    quickOrderLiveData.setValue(new ArrayList<>());
                }
            }

            @Override
            public void onFailure(Call<QuickTicketHistoryResponseClass> call, Throwable t) {
                quickOrderLiveData.setValue(new ArrayList<>());
                Log.e("GetQuickTicketHistory", " - > Error    " + t.getMessage());
            }
        });
        return quickOrderLiveData;
    }

    // Quick Ticket Summary
    public MutableLiveData<Result> SummaryReportSearch(Context ctx, String fromDate, String toDate) {
        // Sends the stored user id and both dates exactly as given; nothing here checks their
        // format or their order.
        ApiService service = ApiService.getInstance();
        HashMap<String, String> headers = Utilities.getHeaderMap();

        // Logs the user id and the date range before the request is made.
        Log.e("Summary dates", Utilities.getStringValue(ctx, "dealz_is_user_id") + " > >> " + fromDate + " >>> " + toDate);

        Call<ResponseClass> call = service.createFactoryApi().SummaryReportSearch(headers,
                Utilities.getStringValue(ctx, "dealz_is_user_id"),
                fromDate, toDate);
        call.enqueue(new Callback<ResponseClass>() {
            @Override
            public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
                // Responses are logged under the tag "GetQuickTicketHistory", as are failures
                // below.
                Log.e("GetQuickTicketHistory", "Response: " + new Gson().toJson(response.body()));
                if (response.body() != null) {
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        // There is no else branch. A non-"1" code or a missing body leaves
                        // quickSummaryLiveData as it was and shows no toast.
                        quickSummaryLiveData.setValue(response.body().getResult());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseClass> call, Throwable t) {
                // Only logs. No value is posted, so observers waiting for this summary get no
                // callback.
                Log.e("GetQuickTicketHistory", " - > Error    " + t.getMessage());
            }
        });
        return quickSummaryLiveData;
    }

    public MutableLiveData<ArrayList<StockReportResponseClass.StockReportData>> getStockReportData(Context ctx) {
        // Sends the user id inside a parameter map under "user_id", unlike getHomepageData, which
        // uses "users_id". Failures post an empty list and show no toast.
        ApiService service = ApiService.getInstance();
        HashMap<String, String> headers = Utilities.getHeaderMap();

        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", Utilities.getStringValue(ctx, "dealz_is_user_id"));

        Call<StockReportResponseClass> call = service.createFactoryApi().stockReport(headers, params);

        call.enqueue(new Callback<StockReportResponseClass>() {
            @Override
            public void onResponse(Call<StockReportResponseClass> call, Response<StockReportResponseClass> response) {
                Log.e("stockReport", "Response: " + new Gson().toJson(response.body()));
                if (response.body() != null) {
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        StockReportData.setValue(response.body().getResult());
                    } else {
                        StockReportData.setValue(new ArrayList<>());
                    }
                } else {
                    StockReportData.setValue(new ArrayList<>());
                }
            }

            @Override
            public void onFailure(Call<StockReportResponseClass> call, Throwable t) {
                StockReportData.setValue(new ArrayList<>());
                Log.e("stockReport", " - > Error    " + t.getMessage());
            }
        });

        return StockReportData;
    }

    /**
     * Sends the user id under "user_id", like getStockReportData, and posts the list of lists as
     * the response gives it. Failures post an empty outer list.
     */
    public MutableLiveData<ArrayList<ArrayList<ProductRequestResponseClass.ProductRequests>>> getProductRequests(Context ctx) {
        ApiService service = ApiService.getInstance();
        HashMap<String, String> headers = Utilities.getHeaderMap();

        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", Utilities.getStringValue(ctx, "dealz_is_user_id"));
        // Logs the parameter map before the request is made.
        Log.e("reqParmas", "" + params.toString());

        Call<ProductRequestResponseClass> call = service.createFactoryApi().productRequest(headers, params);

        call.enqueue(new Callback<ProductRequestResponseClass>() {
            @Override
            public void onResponse(Call<ProductRequestResponseClass> call, Response<ProductRequestResponseClass> response) {
                Log.e("productRequest", "Response: " + new Gson().toJson(response.body()));
                if (response.body() != null) {
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        ProductRequests.setValue(response.body().getResult());
                    } else {
                        ProductRequests.setValue(new ArrayList<>());
                    }
                } else {
                    ProductRequests.setValue(new ArrayList<>());
                }
            }

            @Override
            public void onFailure(Call<ProductRequestResponseClass> call, Throwable t) {
                ProductRequests.setValue(new ArrayList<>());
                Log.e("productRequest", " - > Error    " + t.getMessage());
            }
        });

        return ProductRequests;
    }

    /**
     * Sends the stored user id and posts the coupon Result. Failures post null and show a toast,
     * and are logged under the tag "CouponLiveData".
     */
    public MutableLiveData<Result> getCoupons(Context ctx) {
        ApiService service = ApiService.getInstance();
        HashMap<String, String> headers = Utilities.getHeaderMap();

        Call<ResponseClass> call = service.createFactoryApi().getCoupons(headers, Utilities.getStringValue(ctx, "dealz_is_user_id"));
        call.enqueue(new Callback<ResponseClass>() {
            @Override
            public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
                Log.e("getCoupons", "Response: " + new Gson().toJson(response.body()));
                if (response.body() != null) {
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        CouponLiveData.setValue(response.body().getResult());
                    } else {
                        CouponLiveData.setValue(null);
                    }
                } else {
                    CouponLiveData.setValue(null);
                    Toast.makeText(ctx, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseClass> call, Throwable t) {
                CouponLiveData.setValue(null);
                Toast.makeText(ctx, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                Log.e("CouponLiveData", " - > Error    " + t.getMessage());
            }
        });
        return CouponLiveData;
    }

    public MutableLiveData<ArrayList<CountryData>> getCollectionPointsData(Context ctx) {
        // Goes through ApiService2.getInstance() rather than ApiService, sends no user id, and
        // posts the result's collection list, typed as CountryData.
        ApiService2 service = ApiService2.getInstance();
        HashMap<String, String> headers = Utilities.getHeaderMap();

        Call<ResponseClass> call = service.createFactoryApi().getCollectionPointsData(headers);
        call.enqueue(new Callback<ResponseClass>() {
            @Override
            public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
                Log.e("getCollectionPointsData", "Response: " + new Gson().toJson(response.body()));
                if (response.body() != null) {
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        collectionPointLiveData.setValue(response.body().getResult().getCollectionList());
                    } else {
                        collectionPointLiveData.setValue(null);
                    }
                } else {
                    collectionPointLiveData.setValue(null);
                    Toast.makeText(ctx, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseClass> call, Throwable t) {
                collectionPointLiveData.setValue(null);
                Toast.makeText(ctx, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                Log.e("getCollectionPointsData", " - > Error    " + t.getMessage());
            }
        });
        return collectionPointLiveData;
    }

    /**
     * Posts the result's address list into addressLiveData, which deleteAddress also writes.
     * Network failures are logged under the tag "CouponLiveData".
     */
    public MutableLiveData<ArrayList<UserAddress>> getAddress(Context ctx) {
        ApiService service = ApiService.getInstance();
        HashMap<String, String> headers = Utilities.getHeaderMap();

        Call<ResponseClass> call = service.createFactoryApi().getAddress(headers, Utilities.getStringValue(ctx, "dealz_is_user_id"));
        call.enqueue(new Callback<ResponseClass>() {
            @Override
            public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
                Log.e("getAddress", "Response: " + new Gson().toJson(response.body()));
                if (response.body() != null) {
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        addressLiveData.setValue(response.body().getResult().getUserAddress());
                    } else {
                        addressLiveData.setValue(null);
                    }
                } else {
                    addressLiveData.setValue(null);
                    Toast.makeText(ctx, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseClass> call, Throwable t) {
                addressLiveData.setValue(null);
                Toast.makeText(ctx, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                Log.e("CouponLiveData", " - > Error    " + t.getMessage());
            }
        });
        return addressLiveData;
    }

    /**
     * Posts the result's country code data into countryCodeLiveData, kept apart from the country
     * list of getCountryList. Failures post an empty list with a toast.
     */
    public MutableLiveData<ArrayList<CountryData>> getCountryCode(Context ctx) {
        ApiService service = ApiService.getInstance();
        HashMap<String, String> headers = Utilities.getHeaderMap();

        Call<ResponseClass> call = service.createFactoryApi().getCountryCode(headers);
        call.enqueue(new Callback<ResponseClass>() {
            @Override
            public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
                Log.e("getCountryCode", "Response: " + new Gson().toJson(response.body()));
                if (response.body() != null) {
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        countryCodeLiveData.setValue(response.body().getResult().getCountryCodeData());
                    } else {
                        countryCodeLiveData.setValue(new ArrayList<>());
                    }
                } else {
                    countryCodeLiveData.setValue(new ArrayList<>());
                    Toast.makeText(ctx, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseClass> call, Throwable t) {
                countryCodeLiveData.setValue(new ArrayList<>());
                Toast.makeText(ctx, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                Log.e("CouponLiveData", " - > Error    " + t.getMessage());
            }
        });
        return countryCodeLiveData;
    }

    /**
     * Posts the result's bound person list. Failures post an empty list and show a toast, so a
     * failed load looks like no bound persons.
     */
    public MutableLiveData<ArrayList<UserData>> getBindedPersonList(Context ctx) {
        ApiService service = ApiService.getInstance();
        HashMap<String, String> headers = Utilities.getHeaderMap();

        Call<ResponseClass> call = service.createFactoryApi().bindedPersonList(headers, Utilities.getStringValue(ctx, "dealz_is_user_id"));
        call.enqueue(new Callback<ResponseClass>() {
            @Override
            public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
                Log.e("bindedPersonList", "Response: " + new Gson().toJson(response.body()));
                if (response.body() != null) {
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        bindedUserLiveData.setValue(response.body().getResult().getBind_person_list());

                    } else {
                        bindedUserLiveData.setValue(new ArrayList<>());
                    }
                } else {
                    bindedUserLiveData.setValue(new ArrayList<>());
                    Toast.makeText(ctx, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseClass> call, Throwable t) {
                bindedUserLiveData.setValue(new ArrayList<>());
                Toast.makeText(ctx, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                Log.e("bindedPersonList", " - > Error    " + t.getMessage());
            }
        });
        return bindedUserLiveData;
    }

    /**
     * Sends no user id and posts the result's country list. Responses are logged under the tag
     * "getAddress" and failures under "CouponLiveData".
     */
    public MutableLiveData<ArrayList<CountryData>> getCountryList(Context ctx) {
        ApiService service = ApiService.getInstance();
        HashMap<String, String> headers = Utilities.getHeaderMap();

        Call<ResponseClass> call = service.createFactoryApi().getCountryList(headers);
        call.enqueue(new Callback<ResponseClass>() {
            @Override
            public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
                Log.e("getAddress", "Response: " + new Gson().toJson(response.body()));
                if (response.body() != null) {
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        countryLiveData.setValue(response.body().getResult().getCountryList());
                    } else {
                        countryLiveData.setValue(new ArrayList<>());
                    }
                } else {
                    countryLiveData.setValue(new ArrayList<>());
                    Toast.makeText(ctx, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseClass> call, Throwable t) {
                countryLiveData.setValue(new ArrayList<>());
                Toast.makeText(ctx, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                Log.e("CouponLiveData", " - > Error    " + t.getMessage());
            }
        });
        return countryLiveData;
    }

    /**
     * Sends the stored user id and usersAddressId. On success it posts the address list the server
     * returns into addressLiveData, so a screen observing getAddress shows the list without the
     * deleted entry.
     */
    public MutableLiveData<ArrayList<UserAddress>> deleteAddress(Context ctx, String usersAddressId) {
        ApiService service = ApiService.getInstance();
        HashMap<String, String> headers = Utilities.getHeaderMap();

        Call<ResponseClass> call = service.createFactoryApi().deleteAddress(headers, Utilities.getStringValue(ctx, "dealz_is_user_id"), usersAddressId);
        call.enqueue(new Callback<ResponseClass>() {
            @Override
            public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
                Log.e("deleteAddress", "Response: " + new Gson().toJson(response.body()));
                if (response.body() != null) {
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        addressLiveData.setValue(response.body().getResult().getUserAddress());
                    } else {
                        // A non-"1" code posts null, which also clears the list that getAddress
                        // observers show. A rejected delete therefore looks like no addresses
                        // rather than the old list.
                        addressLiveData.setValue(null);
                    }
                } else {
                    addressLiveData.setValue(null);
                    Toast.makeText(ctx, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseClass> call, Throwable t) {
                addressLiveData.setValue(null);
                Toast.makeText(ctx, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                Log.e("deleteAddress", " - > Error    " + t.getMessage());
            }
        });
        return addressLiveData;
    }
}
