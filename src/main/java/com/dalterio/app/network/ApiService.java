package com.dalterio.app.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client of the shop's API over one shared OkHttp client. The base URL is the
 * system property "dalterio.api.url", read on every createFactoryApi call, and must end in "/"
 * since every path in FactoryApi is relative. Callbacks run on the main thread because
 * DataRepository calls setValue in them; the executor is named here as Retrofit picks its Android
 * main-thread one only on Dalvik.
 */
public class ApiService {
    private static final ApiService instance = new ApiService();
    private final OkHttpClient client = new OkHttpClient();

    public static ApiService getInstance() {
        return instance;
    }

    public static String baseUrl() {
        return System.getProperty("dalterio.api.url", "https://shop.example/api/");
    }

    public FactoryApi createFactoryApi() {
        Handler mainThread = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl())
                .client(client)
                .callbackExecutor(mainThread::post)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build()
                .create(FactoryApi.class);
    }
}
