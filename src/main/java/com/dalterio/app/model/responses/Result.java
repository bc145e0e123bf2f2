/*
 * Serves as one shared payload type for many different responses. Gson fills whichever fields
 * match keys present in a given JSON body and leaves the rest null, so each caller reads only the
 * getters its request populates and must null-check the others. Members are nested model objects,
 * lists of them, or raw strings, and counts, percentages and point totals all arrive as Strings.
 * Several element types are reused across fields, so the same ProductData, CountryData and
 * OrderData shapes serve different lists. There are no setters, so a Result is read-only once
 * parsed.
 */
package com.dalterio.app.model.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Has no explicit constructor, so Gson can build it through the default one before assigning
 * fields by reflection.
 */
public class Result {

    @Expose
    @SerializedName("bind_person_list")
    private ArrayList<UserData> bind_person_list;

    @Expose
    @SerializedName("homeSlider")
    private ArrayList<HomeSlider> homeSlider;

    @Expose
    @SerializedName("clientSecret")
    private String clientSecret;

    /**
     * Holds a single order, as opposed to userOrderList, which carries several entries of the same
     * OrderData type.
     */
    @Expose
    @SerializedName("orderData")
    private OrderData orderData;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("benifitDetails")
    private String benifitDetails;

    @Expose
    @SerializedName("benifit")
    private String benifit;

    @Expose
    @SerializedName("expiringIn")
    private String expiringIn;

    @Expose
    @SerializedName("membershipData")
    private ArrayList<MembershipData> membershipData;

    @Expose
    @SerializedName("userOrderList")
    private ArrayList<OrderData> userOrderList;

    /**
     * countryCodeData, countryList and collectionList all map to CountryData lists. They differ
     * only by JSON key, so which one is filled depends on the response.
     */
    @Expose
    @SerializedName("countryCodeData")
    private ArrayList<CountryData> countryCodeData;

    @Expose
    @SerializedName("countryList")
    private ArrayList<CountryData> countryList;

    @Expose
    @SerializedName("recentWinners")
    private ArrayList<WinnersData> recentWinners;

    @Expose
    @SerializedName("userAddress")
    private ArrayList<UserAddress> userAddress;

    /**
     * userWishlist, closingSoon, ourCampaigns and recentlySoldOut share the ProductData element
     * type and are told apart only by their keys.
     */
    @Expose
    @SerializedName("userWishlist")
    private ArrayList<ProductData> userWishlist;

    @Expose
    @SerializedName("productPrize")
    private ProductPrize productPrize;

    /**
     * products uses the Products type, which is distinct from the ProductData used by productsData
     * and the other product lists.
     */
    @Expose
    @SerializedName("products")
    private ArrayList<Products> products;

    @Expose
    @SerializedName("productsData")
    private ProductData productsData;

    @Expose
    @SerializedName("cartData")
    private ArrayList<CartData> cartData;

    @Expose
    @SerializedName("userEarning")
    private UserEarning userEarning;

    @Expose
    @SerializedName("userData")
    private UserData userData;

    @Expose
    @SerializedName("closingSoon")
    private ArrayList<ProductData> closingSoon;

    @Expose
    @SerializedName("ourCampaigns")
    private ArrayList<ProductData> ourCampaigns;

    @Expose
    @SerializedName("recentlySoldOut")
    private ArrayList<ProductData> recentlySoldOut;

    @Expose
    @SerializedName("userNotification")
    private ArrayList<UserNotification> userNotification;

    @Expose
    @SerializedName("userCoupons")
    private ArrayList<UserCoupons> userCoupons;

    /**
     * Numeric-looking values such as cartCount and vatPercentage are kept as Strings, so callers
     * must parse them and handle null or non-numeric text.
     */
    @Expose
    @SerializedName("cartCount")
    private String cartCount;

    @Expose
    @SerializedName("vatPercentage")
    private String vatPercentage;

    @Expose
    @SerializedName("successData")
    private SuccessData successData;

    @Expose
    @SerializedName("userRechargeList")
    private ArrayList<UserRechargeList> userRechargeList;

    @Expose
    @SerializedName("collectionList")
    private ArrayList<CountryData> collectionList;

    @Expose
    @SerializedName("videoSlider")
    private VideoSlider videoSlider;

    @Expose
    @SerializedName("product_request_count")
    private String product_request_count;

    @Expose
    @SerializedName("not_read_userNotification_count")
    private String not_read_userNotification_count;

    /**
     * This field shares its name with its element type.
     */
    @Expose
    @SerializedName("VoucherHistory")
    private ArrayList<VoucherHistory> VoucherHistory;

    @Expose
    @SerializedName("first_name")
    private String first_name;

    @Expose
    @SerializedName("last_name")
    private String last_name;

    @Expose
    @SerializedName("users_email")
    private String users_email;

    /**
     * totalArabianPoints and availableArabianPoints arrive as separate strings, and any relation
     * between them is left to the caller.
     */
    @Expose
    @SerializedName("totalArabianPoints")
    private String totalArabianPoints;

    @Expose
    @SerializedName("availableArabianPoints")
    private String availableArabianPoints;

    @Expose
    @SerializedName("orderDetails")
    private ArrayList<OrderDetails> orderDetails;

    /**
     * stripe and telr are single strings returned as received; nothing in this class interprets
     * them.
     */
    @Expose
    @SerializedName("stripe")
    private String stripe;

    @Expose
    @SerializedName("telr")
    private String telr;

    /**
     * This is the only field whose Java name differs from its JSON key: the server sends
     * general_details, which is read here as generalDetails.
     */
    @Expose
    @SerializedName("general_details")
    private ArrayList<GeneralDetails> generalDetails;

    /**
     * A flat list of strings rather than model objects.
     */
    @Expose
    @SerializedName("unsoldCouponList")
    private ArrayList<String> unsoldCouponList;

    @Expose
    @SerializedName("series")
    private String series;

    @Expose
    @SerializedName("line1")
    private String line1;

    @Expose
    @SerializedName("city")
    private String city;

    @Expose
    @SerializedName("country")
    private String country;

    /**
     * Like VoucherHistory, this field name matches its element type and starts with a capital,
     * mirroring the JSON key.
     */
    @Expose
    @SerializedName("DueManagement")
    private ArrayList<DueManagement> DueManagement;

    /**
     * Each getter returns the stored field itself, with no copy. A caller that mutates a returned
     * list changes the list held by this Result.
     */
    public String getSeries() {
        return series;
    }

    public ArrayList<String> getUnsoldCouponList() {
        return unsoldCouponList;
    }

    public ArrayList<DueManagement> getDueManagement() {
        return DueManagement;
    }

    public ArrayList<GeneralDetails> getGeneralDetails() {
        return generalDetails;
    }

    public ArrayList<UserData> getBind_person_list() {
        return bind_person_list;
    }

    public ArrayList<HomeSlider> getHomeSlider() {
        return homeSlider;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public OrderData getOrderData() {
        return orderData;
    }

    public String getType() {
        return type;
    }

    public String getBenifitDetails() {
        return benifitDetails;
    }

    public String getBenifit() {
        return benifit;
    }

    public String getExpiringIn() {
        return expiringIn;
    }

    public ArrayList<MembershipData> getMembershipData() {
        return membershipData;
    }

    public ArrayList<OrderData> getUserOrderList() {
        return userOrderList;
    }

    public ArrayList<CountryData> getCountryCodeData() {
        return countryCodeData;
    }

    public ArrayList<CountryData> getCountryList() {
        return countryList;
    }

    public ArrayList<WinnersData> getRecentWinners() {
        return recentWinners;
    }

    public ArrayList<UserAddress> getUserAddress() {
        return userAddress;
    }

    public ArrayList<ProductData> getUserWishlist() {
        return userWishlist;
    }

    public ProductPrize getProductPrize() {
        return productPrize;
    }

    public ProductData getProductsData() {
        return productsData;
    }

    public ArrayList<CartData> getCartData() {
        return cartData;
    }

    public UserEarning getUserEarning() {
        return userEarning;
    }

    public UserData getUserData() {
        return userData;
    }

    public ArrayList<ProductData> getClosingSoon() {
        return closingSoon;
    }

    public ArrayList<ProductData> getOurCampaigns() {
        return ourCampaigns;
    }

    public ArrayList<ProductData> getRecentlySoldOut() {
        return recentlySoldOut;
    }

    public ArrayList<UserNotification> getUserNotification() {
        return userNotification;
    }

    public ArrayList<UserCoupons> getUserCoupons() {
        return userCoupons;
    }

    public String getCartCount() {
        return cartCount;
    }

    public String getVatPercentage() {
        return vatPercentage;
    }

    public SuccessData getSuccessData() {
        return successData;
    }

    public ArrayList<UserRechargeList> getUserRechargeList() {
        return userRechargeList;
    }

    public ArrayList<CountryData> getCollectionList() {
        return collectionList;
    }

    public VideoSlider getVideoSlider() {
        return videoSlider;
    }

    public String getProduct_request_count() {
        return product_request_count;
    }

    public String getNot_read_userNotification_count() {
        return not_read_userNotification_count;
    }

    /**
     * Returns the list stored under the VoucherHistory key. The fully qualified return type names
     * the same class as the field's element type.
     */
    public ArrayList<com.dalterio.app.model.responses.VoucherHistory> getVoucherHistory() {
        return VoucherHistory;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getUsers_email() {
        return users_email;
    }

    public String getTotalArabianPoints() {
        return totalArabianPoints;
    }

    public String getAvailableArabianPoints() {
        return availableArabianPoints;
    }

    public ArrayList<Products> getProducts() {
        return products;
    }

    public ArrayList<OrderDetails> getOrderDetails() {
        return orderDetails;
    }

    public String getStripe() {
        return stripe;
    }

    public String getTelr() {
        return telr;
    }

    public String getLine1() {
        return line1;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }
}
