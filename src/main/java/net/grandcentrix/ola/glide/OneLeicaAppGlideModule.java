package net.grandcentrix.ola.glide;

/**
 * Glide module of the app.
 */
public class OneLeicaAppGlideModule extends com.bumptech.glide.module.AppGlideModule {
}
