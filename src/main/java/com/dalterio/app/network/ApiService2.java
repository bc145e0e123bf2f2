package com.dalterio.app.network;

/**
 * The API client used only for getCollectionPointsData. That endpoint lives on the same base URL
 * as the others, so it hands out ApiService's client.
 */
public class ApiService2 {
    private static final ApiService2 instance = new ApiService2();

    public static ApiService2 getInstance() {
        return instance;
    }

    public FactoryApi createFactoryApi() {
        return ApiService.getInstance().createFactoryApi();
    }
}
