/*
 * Loads images for Weex into ImageViews with Glide, choosing one of three paths from the URL. GIFs
 * go to GlideUtil, base64 data goes through loadBase64Bitmap, and anything else is a normal Glide
 * load. Only the normal path reports success or failure through the strategy's image listener. The
 * GIF and base64 paths return without calling it.
 */
package com.dalrizo.foracar.weexmodule.adapter;

import android.graphics.Bitmap;
import android.util.Base64;
import android.widget.ImageView;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.signature.StringSignature;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;
import com.dalrizo.foracar.appcommon.AppApplication;
import com.dalrizo.foracar.appcommon.utils.GlideUtil;
import com.dalrizo.foracar.appcommon.utils.StringUtil;

/**
 * 功能：为weex提供的图片加载器实现类，用来加载图片
 *
 */
public class GlideImageAdapter implements IWXImgLoaderAdapter {

    @Override
    public void setImage(String url, final ImageView view, WXImageQuality quality, final WXImageStrategy strategy) {
        // An empty URL leaves the view unchanged and sends no callback.
        if (StringUtil.isEmpty(url)) return;

        // The suffix match is case-sensitive, so a name ending in ".GIF" falls through to the
        // other paths.
        if (url.endsWith(".gif")) {
            GlideUtil.loadGif(view, url);
            return;
        }

        //加载base64格式的图片
        if (GlideUtil.isBase64Img(url)) {
            // The target writes the decoded bitmap straight into the same view.
            loadBase64Bitmap(view, url, new ImageViewTarget<Bitmap>(view) {
                @Override
                protected void setResource(Bitmap resource) {
                    view.setImageBitmap(resource);
                }
            });
            return;
        }

        // The request uses the application context, so it is not tied to the lifecycle of the
        // screen holding the view.
        Glide.with(AppApplication.getInstance()).load(url).dontAnimate().listener(new com.bumptech.glide.request.RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                //调用接口通知使用者加载成功
                strategy.getImageListener().onImageFinish(url, view, true, null);
                // Returning false from both callbacks leaves Glide to apply the result to the view
                // itself; the listener only observes it.
                return false;
            }

            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                strategy.getImageListener().onImageFinish(url, view, false, null);
                return false;
            }
        }).into(view);
    }

    /**
     * 加载base64图片
     */
    public void loadBase64Bitmap(ImageView imageView, String base64Data, Target<Bitmap> target) {
        String base64 = base64Data;
        byte[] decode = null;

        if (GlideUtil.isBase64Img(base64Data)){
            // Takes the second comma-separated piece, so "data:image/png;base64,AAAA" becomes
            // "AAAA", which is then decoded into bytes.
            base64 = base64Data.split(",")[1];
            decode = Base64.decode(base64, Base64.DEFAULT);
        }

        // When the input is not recognised as base64, the raw string is handed to Glide as the
        // model instead of bytes.
        BitmapTypeRequest builder = Glide.with(imageView.getContext())
                .load(decode == null ? base64 : decode)
                .asBitmap();

        // A timestamp signature gives each call a new cache key, so a cached bitmap from an
        // earlier call is not reused.
        builder.signature(new StringSignature(String.valueOf(System.currentTimeMillis())));
        builder.dontAnimate();
        builder.into(target);
    }

}
