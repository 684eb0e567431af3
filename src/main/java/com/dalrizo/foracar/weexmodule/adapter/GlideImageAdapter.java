package com.dalrizo.foracar.weexmodule.adapter;

import android.graphics.Bitmap;
import android.util.Base64;
import android.widget.ImageView;

import com.bumptech.glide.b_2;
import com.bumptech.glide.f.c;
import com.bumptech.glide.i;
import com.bumptech.glide.load.resource.b.b;
import com.bumptech.glide.request.b.e;
import com.bumptech.glide.request.b.j;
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
        if (StringUtil.isEmpty(url)) return;

        if (url.endsWith(".gif")) {
            GlideUtil.loadGif(view, url);
            return;
        }

        //加载base64格式的图片
        if (GlideUtil.isBase64Img(url)) {
            loadBase64Bitmap(view, url, new e<Bitmap>(view) {
                @Override
                protected void a(Bitmap resource) {
                    view.setImageBitmap(resource);
                }
            });
            return;
        }

        i.b(AppApplication.getInstance()).a(url).d().a(new com.bumptech.glide.request.c<String, b>() {
            @Override
            public boolean a(b resource, String model, j<b> target, boolean isFromMemoryCache, boolean isFirstResource) {
                //调用接口通知使用者加载成功
                strategy.getImageListener().onImageFinish(url, view, true, null);
                return false;
            }

            @Override
            public boolean a(Exception e, String model, j<b> target, boolean isFirstResource) {
                return false;
            }
        }).a(view);
    }

    /**
     * 加载base64图片
     */
    public void loadBase64Bitmap(ImageView imageView, String base64Data, j<Bitmap> target) {
        String base64 = base64Data;
        byte[] decode = null;

        if (GlideUtil.isBase64Img(base64Data)){
            base64 = base64Data.split(",")[1];
            decode = Base64.decode(base64, Base64.DEFAULT);
        }

        b_2 builder = i.b(imageView.getContext())
                .a(decode == null ? base64 : decode)
                .l();

        builder.a(new c(String.valueOf(System.currentTimeMillis())));
        builder.c();
        builder.a(target);
    }

}
