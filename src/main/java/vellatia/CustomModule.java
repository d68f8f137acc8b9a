/*
 * Glide app module whose only change is to turn off manifest module parsing.
 */
package vellatia;

import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module. Manifest parsing is off, modules come from the generated registry.
 */
public class CustomModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
