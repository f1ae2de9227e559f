package com.bravoto.lib_base.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module. Glide's annotation processor generates the GlideApp API (GlideApp,
 * GlideRequests, GlideRequest, GlideOptions) in this package from it, which ImageLoadUtil uses.
 * It loads http images through OkHttp (OkHttpLibraryGlideModule), so image requests take the same
 * client settings, including the JVM's proxy settings, as the app's other requests.
 */
@GlideModule
public final class BaseAppGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        new OkHttpLibraryGlideModule().registerComponents(context, glide, registry);
    }

    /**
     * No module is declared in the manifest; skipping the lookup saves the start-up parse.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
