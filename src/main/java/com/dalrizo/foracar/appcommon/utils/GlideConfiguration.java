/*
 * Configures Glide as a GlideModule. applyOptions makes decoded bitmaps prefer the 32-bit
 * ARGB_8888 format. registerComponents makes Glide fetch GlideUrl models as InputStreams through
 * an OkHttp URL loader, built on the client that UnsafeOkHttpClient.getUnsafeOkHttpClient returns.
 */
package com.dalrizo.foracar.appcommon.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

public class GlideConfiguration implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        //配置Okhttp
        glide.register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(UnsafeOkHttpClient.getUnsafeOkHttpClient()));
    }
}
