/*
 * Glide builds this module by reflection and hands it every options and registry callback. The
 * module passes each one on to the app's own module, created once in the constructor.
 */
package com.bumptech.glide;

import android.content.Context;

import java.util.Collections;
import java.util.Set;

import net.grandcentrix.ola.glide.OneLeicaAppGlideModule;

/** The class Glide's annotation processor writes for the app's module; Glide loads it by name. */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final OneLeicaAppGlideModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        // The app module is built once per generated module, so every callback below goes to the
        // same instance.
        appGlideModule = new OneLeicaAppGlideModule();
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        // An empty set keeps every other module Glide would find.
        return Collections.emptySet();
    }
}
