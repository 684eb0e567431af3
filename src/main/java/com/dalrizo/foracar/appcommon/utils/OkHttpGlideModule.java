package com.dalrizo.foracar.appcommon.utils;

import android.content.Context;

import com.bumptech.glide.d.a;
import com.bumptech.glide.i;
import com.bumptech.glide.j;

/**
 * Both overrides are empty, so this module leaves the Glide builder and registry exactly as the
 * library configures them.
 */
public class OkHttpGlideModule implements a {
    @Override
    public void applyOptions(Context context, j builder) {
    }

    @Override
    public void registerComponents(Context context, i registry) {
    }
}
