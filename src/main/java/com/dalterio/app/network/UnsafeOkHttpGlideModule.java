/*
 * Makes Glide load GlideUrl images as InputStreams through an OkHttp client, set when Glide builds
 * its component registry.
 */
package com.dalterio.app.network;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.LibraryGlideModule;

import java.io.InputStream;

import okhttp3.OkHttpClient;

public class UnsafeOkHttpGlideModule extends LibraryGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, final Registry registry) {
        OkHttpClient okHttpClient = new OkHttpClient();
        // replace drops earlier loaders for this model and data pair, so every GlideUrl load goes
        // through this client.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(okHttpClient));

    }
}
