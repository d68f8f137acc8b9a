/*
 * Glide's generated entry point for the app module. Options and manifest handling come from
 * CustomModule, and component registration runs the OkHttp integration first and then
 * CustomModule. Glide calls applyOptions before building itself, then registerComponents, and asks
 * getRequestManagerFactory for the factory its RequestManagerRetriever uses.
 */
package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.bumptech.glide.integration.okhttp3.OkHttpLibraryGlideModule;
import com.bumptech.glide.manager.RequestManagerRetriever;

import java.util.Collections;
import java.util.Set;

import vellatia.CustomModule;
import vellatia.RequestRunnerFactory;

/**
 * Delegates to CustomModule and adds the OkHttp integration.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * Single delegate shared by every override below.
     */
    private final CustomModule generatedModule = new CustomModule();

    GeneratedAppGlideModuleImpl() {
        // These lines only log when debug logging is enabled for the "Glide" tag.
        if (Log.isLoggable("Glide", Log.DEBUG)) {
            Log.d("Glide", "Discovered AppGlideModule from annotation: cn.tallavo.bmconfig.CustomGlideModule");
            Log.d("Glide", "Discovered LibraryGlideModule from annotation: com.bumptech.glide.integration.okhttp3.OkHttpLibraryGlideModule");
        }

    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        this.generatedModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        (new OkHttpLibraryGlideModule()).registerComponents(context, glide, registry);
        // Runs after the OkHttp registration, so the custom module registers after it.
        this.generatedModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // CustomModule returns false, so modules declared in the manifest are not loaded.
        return this.generatedModule.isManifestParsingEnabled();
    }

    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        // An empty set excludes no modules.
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Builds a new RequestRunnerFactory on each call; returning a non-null factory replaces
        // Glide's default request manager factory.
        return this.newFactory();
    }

    RequestRunnerFactory newFactory() {
        return new RequestRunnerFactory();
    }
}
