package vellatia;

import java.util.Set;

abstract class GlideModuleBase extends AppModule {
    /**
     * Returns null by default; subclasses override it to supply a factory.
     */
    @Nullable
    ManagerRetriever.ManagerFactory createFactory() {
        return null;
    }

    @Deprecated
    @NotNull
    abstract Set<Class<?>> getExcludedModuleClasses();
}
