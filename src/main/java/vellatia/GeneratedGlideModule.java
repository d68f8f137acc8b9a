package vellatia;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.Set;

/**
 * Delegates to CustomModule and adds the OkHttp integration.
 */
final class GeneratedGlideModule extends GlideModuleBase {
    private final CustomModule generatedModule = new CustomModule();

    GeneratedGlideModule() {
        // 3 is Log.DEBUG, so these lines only log when debug logging is enabled for the "Glide"
        // tag.
        if (Log.isLoggable("Glide", 3)) {
            Log.d("Glide", "Discovered AppGlideModule from annotation: cn.tallavo.bmconfig.CustomGlideModule");
            Log.d("Glide", "Discovered LibraryGlideModule from annotation: com.bumptech.glide.integration.okhttp3.OkHttpLibraryGlideModule");
        }

    }

    @Override
    public void applyOptions(Context context, ImageLoaderBuilder builder) {
        this.generatedModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, ImageLoader glide, ComponentRegistry registry) {
        (new OkHttpModule()).registerComponents(context, glide, registry);
        // Runs after the OkHttp registration, so the custom module registers after it.
        this.generatedModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return this.generatedModule.isManifestParsingEnabled();
    }

    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        // An empty set excludes no modules.
        return Collections.emptySet();
    }

    @Override
    ManagerRetriever.ManagerFactory createFactory() {
        return this.newFactory();
    }

    RequestRunnerFactory newFactory() {
        return new RequestRunnerFactory();
    }
}
