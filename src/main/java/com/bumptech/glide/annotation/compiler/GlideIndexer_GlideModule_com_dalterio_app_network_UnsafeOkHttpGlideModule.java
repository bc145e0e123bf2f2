/*
 * Marker class whose @Index annotation names UnsafeOkHttpGlideModule so Glide's annotation
 * processor can find that module.
 */
package com.bumptech.glide.annotation.compiler;

@Index(modules = "com.dalterio.app.network.UnsafeOkHttpGlideModule")
public class GlideIndexer_GlideModule_com_dalterio_app_network_UnsafeOkHttpGlideModule {
}
