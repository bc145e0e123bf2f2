/*
 * Application subclass that, on start, stores the application context in a static field and starts
 * the Sunmi printer service through SunmiPrintHelper. It also creates one HttpProxyCacheServer per
 * application the first time getProxy is called.
 */
package com.dalterio.app;

import android.content.Context;
import android.util.Log;

import com.danikula.videocache.HttpProxyCacheServer;
import com.dalterio.app.utility.SunmiPrintHelper;
import com.telr.mobile.sdk.TelrApplication;

public class BaseApp extends TelrApplication {

    /**
     * Set in onCreate, so getContext returns null if it is called before the application has been
     * created.
     */
    private static Context context;
    private HttpProxyCacheServer proxy;

    public void onCreate() {
        super.onCreate();
        Log.d("Demo", "Context Started....");
        BaseApp.context = getApplicationContext();
        init();
    }

    public static Context getContext() {
        return context;
    }
    private void init(){
        SunmiPrintHelper.getInstance().initSunmiPrinterService(this);
    }
    public static HttpProxyCacheServer getProxy(Context context) {
        BaseApp app = (BaseApp) context.getApplicationContext();
        // The proxy is built on the first call and reused after that. The cast requires the
        // manifest's Application class to be BaseApp; any other Application class throws
        // ClassCastException.
        return app.proxy == null ? (app.proxy = app.newProxy()) : app.proxy;
    }

    private HttpProxyCacheServer newProxy() {
        return new HttpProxyCacheServer(this);
    }

}
