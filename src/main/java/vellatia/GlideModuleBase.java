package vellatia;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.module.AppGlideModule;

import java.util.Set;

abstract class GlideModuleBase extends AppGlideModule {
    /**
     * Returns null by default; subclasses override it to supply a factory.
     */
    @Nullable
    RequestManagerRetriever.RequestManagerFactory createFactory() {
        return null;
    }

    @Deprecated
    @NonNull
    abstract Set<Class<?>> getExcludedModuleClasses();
}
