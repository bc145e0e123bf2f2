/*
 * Declares the app's REST endpoints as a Retrofit service interface. Retrofit generates an
 * implementation whose methods build a request from these annotations and return an unexecuted
 * Call. The caller runs that Call with execute() or enqueue(), and the configured converter
 * decodes the body into the declared response class. Every method takes a header map that becomes
 * request headers, and form-encoded POSTs carry their payload in a field map. The user id, when
 * present, travels as the users_id query parameter even on POSTs, and paths with no leading slash
 * resolve relative to the base URL's path.
 */
package com.dalterio.app.network;

import com.dalterio.app.model.responses.AddUserResponseClass;
import com.dalterio.app.model.responses.CashCollectResponseClass;
import com.dalterio.app.model.responses.CollectionStatusParams;
import com.dalterio.app.model.responses.DueInfoResponseClass;
import com.dalterio.app.model.responses.DueManagementResponseClass;
import com.dalterio.app.model.responses.HelpResponseClass;
import com.dalterio.app.model.responses.ProductRequestResponseClass;
import com.dalterio.app.model.responses.QuickTicketHistoryResponseClass;
import com.dalterio.app.model.responses.QuickTicketResponseClass;
import com.dalterio.app.model.responses.ResponseClass;
import com.dalterio.app.model.responses.SimpleResponseClass;
import com.dalterio.app.model.responses.StockReportResponseClass;
import com.dalterio.app.model.responses.SubWinnerResponseClass;
import com.dalterio.app.model.responses.WalletStatementResponseClass;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Instances come from Retrofit.create(FactoryApi.class) on a Retrofit built with a base URL and a
 * converter factory, and each method call yields a fresh Call that can be executed only once.
 */
public interface FactoryApi {
    @FormUrlEncoded
    @POST("signup")
    Call<ResponseClass> signup(
            @HeaderMap Map<String, String> headerMap,
            @FieldMap Map<String, String> map
    );

    /**
     * A GET has no body, so the id goes on the URL as users_id=..., and a null userId drops the
     * parameter instead of sending an empty one.
     */
    @GET("getAddress")
    Call<ResponseClass> getAddress(
            @HeaderMap Map<String, String> headerMap,
             @Query("users_id") String userId
    );

    /**
     * The map's entries are encoded into the request body while users_id is appended to the URL,
     * and the reply is decoded into SimpleResponseClass rather than ResponseClass.
     */
    @FormUrlEncoded
    @POST("addAddress")
    Call<SimpleResponseClass> addAddress(
            @HeaderMap Map<String, String> headerMap,
            @FieldMap Map<String, String> map,
            @Query("users_id") String userId
    );

    @GET("selectaddress")
    Call<ResponseClass> selectAddress(
            @HeaderMap Map<String, String> headerMap,
            @Query("users_id") String userId
    );

    /**
     * Nothing adds headers here, so any auth or content headers the server expects must already be
     * in headerMap, and a null map or null header entry makes Retrofit throw before sending.
     */
    @FormUrlEncoded
    @POST("login")
    Call<ResponseClass> login(
            @HeaderMap Map<String, String> headerMap,
             @FieldMap Map<String, String> map
    );

    /**
     * Same shape as login: headers plus a form body, with no user id.
     */
    @FormUrlEncoded
    @POST("rsendotp")
    Call<ResponseClass> rsendotp(@HeaderMap Map<String, String>
                                         headerMap, @FieldMap Map<String, String> map);

    /**
     * users_id goes in the URL while the rest of the verification form is in the body.
     */
    @FormUrlEncoded
    @POST("verifyaccount")
    Call<ResponseClass> verifyAccount(
            @HeaderMap Map<String, String> headerMap,
             @FieldMap Map<String, String> map,
             @Query("users_id") String userId
    );

    @FormUrlEncoded
    @POST("checkMobile")
    Call<ResponseClass> checkMobile(
            @HeaderMap Map<String, String> headerMap,
            @FieldMap Map<String, String> map
    );

    @FormUrlEncoded
    @POST("checkEmail")
    Call<ResponseClass> checkEmail(
            @HeaderMap Map<String, String> headerMap,
            @FieldMap Map<String, String> map
    );

    @FormUrlEncoded
    @POST("test-header")
    Call<ResponseClass> testHeader(
            @HeaderMap Map<String, String> headerMap,
            @FieldMap Map<String, String> map
    );

    @FormUrlEncoded
    @POST("getHomePageData")
    Call<ResponseClass> getHomePageData(
            @HeaderMap Map<String, String> headerMap,
            @FieldMap Map<String, String> map
    );

    @FormUrlEncoded
    @POST("forgotPassword")
    Call<ResponseClass> forgotPassword(
            @HeaderMap Map<String, String> headerMap,
           @FieldMap Map<String, String> map
    );

    @FormUrlEncoded
    @POST("resetPassword")
    Call<ResponseClass> resetPassword(
            @HeaderMap Map<String, String> headerMap,
            @FieldMap Map<String, String> map
    );

    @GET("getProductListPageData")
    Call<ResponseClass> getProductListPageData(
            @HeaderMap Map<String, String> headerMap,
            @Query("users_id") String userId
    );

    /**
     * The product is sent under the key products_id, while getAvailableTickets and addToWishlist
     * use product_id, so the key must follow each method, not a shared name.
     */
    @GET("getProductDetails")
    Call<ResponseClass> getProductDetails(
            @HeaderMap Map<String, String> headerMap,
            @Query("users_id") String userId,
            @Query("products_id") String productId
    );

    @GET("getCoupons")
    Call<ResponseClass> getCoupons(
            @HeaderMap Map<String, String> headerMap,
            @Query("users_id") String userId
    );

    @GET("getRechargeHistory")
    Call<ResponseClass> getRechargeHistory(
            @HeaderMap Map<String, String> headerMap,
            @Query("users_id") String userId
    );

    @GET("enablepayment")
    Call<ResponseClass> enablePayment(
            @HeaderMap Map<String, String> headerMap,
            @Query("users_id") String userId
    );

    /**
     * Takes only a product id, under product_id, and no user id.
     */
    @GET("getAvailableTickets")
    Call<ResponseClass> getAvailableTickets(
            @HeaderMap Map<String, String> headerMap,
            @Query("product_id") String productId
    );

    @GET("getNotification")
    Call<ResponseClass> getNotification(
            @HeaderMap Map<String, String> headerMap,
            @Query("users_id") String userId
    );

    @GET("getMembershipDetails")
    Call<ResponseClass> getMembershipDetails(
            @HeaderMap Map<String, String> headerMap,
            @Query("users_id") String userId
    );

    @GET("getEarnings")
    Call<ResponseClass> getEarnings(
            @HeaderMap Map<String, String> headerMap,
            @Query("users_id") String userId
    );

    /**
     * Takes headers only, so the request has no parameters at all.
     */
    @GET("getCountryList")
    Call<ResponseClass> getCountryList(
            @HeaderMap Map<String, String> headerMap
    );

    @GET("getCountryCode")
    Call<ResponseClass> getCountryCode(
            @HeaderMap Map<String, String> headerMap
    );

    /**
     * The reply is decoded into ResponseClass, while stripePaymentFinal decodes into
     * SimpleResponseClass, so callers read the two results through different types.
     */
    @FormUrlEncoded
    @POST("stripePaymentIntent")
    Call<ResponseClass> stripePaymentIntent(
            @HeaderMap Map<String, String> headerMap,
            @FieldMap Map<String, String> map,
            @Query("users_id") String userId
    );

    @FormUrlEncoded
    @POST("stripePaymentFinal")
    Call<SimpleResponseClass> stripePaymentFinal(
            @HeaderMap Map<String, String> headerMap,
            @FieldMap Map<String, String> map,
            @Query("users_id") String userId
    );

    @FormUrlEncoded
    @POST("getVoucherHistory")
    Call<ResponseClass> getVoucherHistory(
            @HeaderMap Map<String, String> headerMap,
            @FieldMap Map<String, String> map
    );

    /**
     * users_id comes before the map here, unlike addAddress, so callers must pass arguments in
     * this order, though the annotations, not the position, decide where each value goes in the
     * request.
     */
    @FormUrlEncoded
    @POST("redeemCoupon")
    Call<ResponseClass> redeemCoupon(
            @HeaderMap Map<String, String> headerMap,
            @Query("users_id") String userId,
            @FieldMap Map<String, String> map
    );

    @GET("getgeneralinfo")
    Call<ResponseClass> getGeneralInfo(
            @HeaderMap Map<String, String> headerMap
    );

    @GET("getOrders")
    Call<ResponseClass> getOrders(
            @HeaderMap Map<String, String> headerMap,
            @Query("users_id") String userId
    );

    @FormUrlEncoded
    @POST("addToCart")
    Call<ResponseClass> addToCart(
            @HeaderMap Map<String, String> headerMap,
            @FieldMap Map<String, String> map,
            @Query("users_id") String userId

    );

    /**
     * The token is sent as a query parameter in the URL, next to users_id, not as a header.
     */
    @GET("getCartData")
    Call<ResponseClass> getCartData(
            @HeaderMap Map<String, String> headerMap,
            @Query("users_id") String userId,
            @Query("token") String token

    );

    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "removeFromCart", hasBody = true)
    Call<ResponseClass> removeFromCart(
            @HeaderMap Map<String, String> headerMap,
            @Field("products_id") String products_id,
            @Query("users_id") String userId,
            @Query("rowid") String rowid


    );

    /**
     * The path string is sent exactly as written, so it must match the route letter for letter,
     * while the Java method name can change freely.
     */
    @FormUrlEncoded
    @POST("purchageByArabianPoint")
    Call<SimpleResponseClass> purchaseByArabianPoint(
            @HeaderMap Map<String, String> headerMap,
            @FieldMap Map<String, String> map,
            @Query("users_id") String userId

    );

    /**
     * The address to change is named by the address_id query parameter, with the new values in the
     * form body.
     */
    @FormUrlEncoded
    @POST("editAddress")
    Call<SimpleResponseClass> editAddress(
            @HeaderMap Map<String, String> headerMap,
            @FieldMap Map<String, String> map,
            @Query("users_id") String userId,
            @Query("address_id") String address_id
    );

    @GET("getWinnerList")
    Call<ResponseClass> getWinnerList(
            @HeaderMap Map<String, String> headerMap
    );

    @FormUrlEncoded
    @POST("telrGenerateOrderId")
    Call<ResponseClass> telrGenerateOrderId(
            @HeaderMap Map<String, String> headerMap,
            @FieldMap Map<String, String> map,
            @Query("users_id") String userId
    );

    /**
     * Both order_id and transaction_id go on the URL, while telrOrderFailed sends only order_id.
     */
    @GET("telrOrderSuccess")
    Call<ResponseClass> telrOrderSuccess(
            @HeaderMap Map<String, String> headerMap,
            @Query("users_id") String userId,
            @Query("order_id") String order_id,
            @Query("transaction_id") String transaction_id
    );

    @GET("telrOrderFailed")
    Call<ResponseClass> telrOrderFailed(
            @HeaderMap Map<String, String> headerMap,
            @Query("users_id") String userId,
            @Query("order_id") String order_id
    );

    @GET("getProfileData")
    Call<ResponseClass> getProfileData(
            @HeaderMap Map<String, String> headerMap,
            @Query("users_id") String userId
    );

    @FormUrlEncoded
    @POST ("updateProfile")
    Call<ResponseClass> updateProfile(
            @HeaderMap Map<String, String> headerMap,
            @Query("users_id") String userId,
            @FieldMap Map<String, String> map
    );

    @FormUrlEncoded
    @POST ("updateNotification")
    Call<ResponseClass> updateNotification(
            @HeaderMap Map<String, String> headerMap,
            @Query("users_id") String userId,
            @FieldMap Map<String, String> map
    );

    @GET("getWishlist")
    Call<ResponseClass> getWishlist(
            @HeaderMap Map<String, String> headerMap,
            @Query("users_id") String userId

    );

    @FormUrlEncoded
    @POST("searchProduct")
    Call<ResponseClass> searchProduct(
            @HeaderMap Map<String, String> headerMap,
            @FieldMap Map<String, String> map
    );

    @FormUrlEncoded
    @POST("changePassword")
    Call<ResponseClass> changePassword(
            @HeaderMap Map<String, String> headerMap,
            @Query("users_id") String userId,
            @FieldMap Map<String, String> map
    );

    @GET("refreshPoint")
    Call<ResponseClass> refreshPoint(
            @HeaderMap Map<String, String> headerMap,
            @Query("users_id") String userId
    );

    @GET("addToWishlist")
    Call<ResponseClass> addToWishlist(
            @HeaderMap Map<String, String> headerMap,
            @Query("users_id") String userId,
            @Query("product_id") String productId
    );

    @FormUrlEncoded
    @POST("quantityIncreaseToCart")
    Call<ResponseClass> quantityIncreaseToCart(
            @HeaderMap Map<String, String> headerMap,
            @FieldMap Map<String, String> map,
            @Query("users_id") String userId
    );

    /**
     * The path starts with a capital W, and Retrofit does not change case, so the URL carries it
     * exactly as written.
     */
    @GET("Walletstatement")
    Call<WalletStatementResponseClass> WalletStatement(
            @HeaderMap Map<String, String> headerMap,
            @Query("users_id") String userId
    );

    @GET("getUsers")
    Call<ResponseClass> getUsers(
            @HeaderMap Map<String, String> headerMap,
            @Query("users_id") String userId
    );

    @FormUrlEncoded
    @POST("addUsers")
    Call<AddUserResponseClass> addUsers(
            @HeaderMap Map<String, String> headerMap,
            @FieldMap Map<String, String> map
            , @Query("users_id") String userId
    );

    @FormUrlEncoded
    @POST ("addDeepLink")
    Call<SimpleResponseClass> addDeepLink (
            @HeaderMap Map<String, String> headerMap,
            @FieldMap Map<String, String> map
    );

    @FormUrlEncoded
    @POST ("addMobileShearedLink")
    Call<SimpleResponseClass> addMobileShearedLink(
            @HeaderMap Map<String, String> headerMap,
            @FieldMap Map<String, String> map
    );

    @FormUrlEncoded
    @POST ("read_all_notifications")
    Call<SimpleResponseClass> read_all_notifications(
            @HeaderMap Map<String, String> headerMap,
            @FieldMap Map<String, String> map
    );

    @GET("bindedPersonList")
    Call<ResponseClass> bindedPersonList(
            @HeaderMap Map<String, String> headerMap,
            @Query("users_id") String userId
    );

    /**
     * Decoded into HelpResponseClass, the same type contact uses, so both replies are read the
     * same way.
     */
    @FormUrlEncoded
    @POST ("rechargeToUser")
    Call<HelpResponseClass> rechargeToUser(
            @HeaderMap Map<String, String> headerMap,
            @FieldMap Map<String, String> map,
            @Query("users_id") String userId
    );

    /**
     * Shares CashCollectResponseClass with collectduecash and collectionStatus.
     */
    @FormUrlEncoded
    @POST ("resendSMS")
    Call<CashCollectResponseClass> resendSMS(
            @HeaderMap Map<String, String> headerMap,
            @FieldMap Map<String, String> map,
            @Query("users_id") String userId
    );


    @GET("getCollectionPointsData")
    Call<ResponseClass> getCollectionPointsData(
            @HeaderMap Map<String, String> headerMap
    );

    @FormUrlEncoded
    @POST("productRequest")
    Call<ProductRequestResponseClass> productRequest(
            @HeaderMap Map<String, String> headerMap,
            @FieldMap Map<String, String> map
    );

    @FormUrlEncoded
    @POST("collectduecash")
    Call<CashCollectResponseClass> collectduecash(
            @HeaderMap Map<String, String> headerMap,
            @FieldMap Map<String, String> map,
            @Query("users_id") String userId
    );

    @FormUrlEncoded
    @POST("addRemoveToDonate")
    Call<ResponseClass> addRemoveToDonate(
            @HeaderMap Map<String, String> headerMap,
            @FieldMap Map<String, String> map,
            @Query("users_id") String userId
    );

    @GET("viewduemanagement")
    Call<DueInfoResponseClass> viewDueManagement (
            @HeaderMap Map<String, String> headerMap,
            @Query("users_id") String userId,
            @Query("user_id_to") String user_id_to
    );

    @FormUrlEncoded
    @POST ("contact")
    Call<HelpResponseClass> contact(
            @HeaderMap Map<String, String> headerMap,
            @FieldMap Map<String, String> map,
            @Query("users_id") String userId
    );

    /**
     * Two overloads hit the same path: this one sends only users_id, and the other adds start_date
     * and end_date. Because null query values are dropped, calling the longer overload with both
     * dates null builds the same request as this one.
     */
    @GET("SummaryReportSearch")
    Call<ResponseClass> SummaryReportSearch(
            @HeaderMap Map<String, String> headerMap,
            @Query("users_id") String userId
    );

    @GET("SummaryReportSearch")
    Call<ResponseClass> SummaryReportSearch(
            @HeaderMap Map<String, String> headerMap,
            @Query("users_id") String userId,
            @Query("start_date") String start_date,
            @Query("end_date") String end_date
    );

    @FormUrlEncoded
    @POST("stockReport")
    Call<StockReportResponseClass> stockReport(
            @HeaderMap Map<String, String> headerMap,
            @FieldMap Map<String, String> map
    );

    @FormUrlEncoded
    @POST("get-sub-winner-list")
    Call<SubWinnerResponseClass> getSubWinnerList (
            @HeaderMap Map<String, String> headerMap,
            @FieldMap Map<String, String> map
    );

    /**
     * Sends only users_id, while viewDueManagement also sends user_id_to and decodes into
     * DueInfoResponseClass instead.
     */
    @GET("DueManagement")
    Call<DueManagementResponseClass> getDueManagement (
            @HeaderMap Map<String, String> headerMap,
            @Query("users_id") String userId
    );

    @FormUrlEncoded
    @POST ("requestProductToAdmin")
    Call<SimpleResponseClass> requestProductToAdmin (
            @HeaderMap Map<String, String> headerMap,
            @FieldMap Map<String, String> map
    );

    @FormUrlEncoded
    @POST("GetQuickUser")
    Call<ResponseClass> GetQuickUser(
            @HeaderMap Map<String, String> headerMap,
            @FieldMap Map<String, String> map
    );

    @FormUrlEncoded
    @POST("QuickTicket")
    Call<QuickTicketResponseClass> QuickTicket(
            @HeaderMap Map<String, String> headerMap,
            @FieldMap Map<String, String> map,
            @Query("users_id") String userId
    );


    @GET("GetQuickTicketHistory")
    Call<QuickTicketHistoryResponseClass> GetQuickTicketHistory(
            @HeaderMap Map<String, String> headerMap,
            @Query("users_id") String userId
    );

    @POST("collection_status.php")
    Call<CashCollectResponseClass> collectionStatus(
            @HeaderMap Map<String, String> headerMap,
            @Body CollectionStatusParams params
    );

    @FormUrlEncoded
    @POST("changeCollectionStatus")
    Call<SimpleResponseClass> changeCollectionStatus(
            @HeaderMap Map<String, String> headerMap,
            @FieldMap Map<String, String> map
    );

    @DELETE("deleteAddress")
    Call<ResponseClass> deleteAddress(
            @HeaderMap Map<String, String> headerMap,
            @Query("users_id") String userId,
            @Query("address_id") String address_id
    );



}
