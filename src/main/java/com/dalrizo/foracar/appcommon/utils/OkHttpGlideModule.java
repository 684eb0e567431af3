/*
 * Plugs into Glide's module hook with empty option and component callbacks, so Glide keeps its
 * default builder settings and registered components.
 */
package com.dalrizo.foracar.appcommon.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

public class OkHttpGlideModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide registry) {
    }
}
