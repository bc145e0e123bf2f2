package com.dalterio.app.network;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module. From it Glide's annotation processor generates
 * GeneratedAppGlideModuleImpl, which registers the library modules named by the index classes in
 * com.bumptech.glide.annotation.compiler, UnsafeOkHttpGlideModule among them.
 */
@GlideModule
public final class DalterioAppGlideModule extends AppGlideModule {
}
