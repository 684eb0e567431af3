/*
 * Static helpers that wrap Glide's fluent request builder to put images into views. Each method
 * starts a request from AppApplication's or ContextUtil's context and loads a URL, resource id or
 * byte array. It then adds options such as no animation, a placeholder, a per-call time-based
 * signature, or a circle, rounded or blur transform, and delivers the result to an ImageView or a
 * custom target. Several show helpers send strings ending in ".gif" to loadGif. savePicture gets
 * bytes from a base64 data URI or a Glide download, and savaFileToSD writes them on a new thread
 * and registers them with the gallery.
 */
package com.dalrizo.foracar.appcommon.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.StringSignature;
import com.dalrizo.foracar.appcommon.AppApplication;
import com.dalrizo.foracar.appcommon.customView.CircleImageView;
import com.dalrizo.foracar.appcommon.customView.CircleTransformation;
import com.dalrizo.foracar.appcommon.customView.GlideCircleTransform;
import com.dalrizo.foracar.appcommon.customView.GlideRoundTransform;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class GlideUtil {
    /**
     * 判断是不是base64
     */
    public static boolean isBase64Img(String base64) {
        // Returns true when the string is non-empty and contains both "data:" and "base64"
        // anywhere, in any order. "data:image/png;base64,AAAA" passes, and so does any URL that
        // merely holds both substrings.
        if (TextUtils.isEmpty(base64) || !base64.contains("data:") || !base64.contains("base64")) {
            return false;
        }
        return true;
    }

    public static void loadBlurImg(ImageView imgView, Bitmap blurBitmap) {
        //模糊
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG-compresses the bitmap at quality 80 into memory so Glide can load it as a
        // byte-array model. JPEG has no alpha channel, so any transparency is lost here.
        blurBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        byte[] b = baos.toByteArray();
        // Cross-fades over 500 ms and blurs with radius 23, taking working bitmaps from Glide's
        // shared bitmap pool.
        Glide.with(AppApplication.getInstance()).load(b).crossFade(500)
                .bitmapTransform(new BlurTransformation(AppApplication.getInstance(), Glide.get(AppApplication.getInstance()).getBitmapPool(), 23)).into(imgView);
    }

    public static void loadGif(ImageView img, int drawableId) {
        // asGif forces GIF decoding, so a non-GIF resource fails to load. SOURCE caches only the
        // original data on disk, not transformed frames.
        Glide.with(AppApplication.getInstance()).load(drawableId).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(img);
    }

    public static void loadGif(ImageView img, int drawableId, int loopCount) {
        // No asGif here, so a still image also loads. GlideDrawableImageViewTarget limits an
        // animated drawable to loopCount plays.
        Glide.with(AppApplication.getInstance()).load(drawableId).into(new GlideDrawableImageViewTarget(img, loopCount));
    }

    public static void loadGif(ImageView img, String url) {
        Glide.with(AppApplication.getInstance()).load(url).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(img);
    }

    public static void loadGif(ImageView img, String url, int loopCount) {
        Glide.with(AppApplication.getInstance()).load(url).into(new GlideDrawableImageViewTarget(img, loopCount));
    }

    public static void loadGifOnce(ImageView img, int drawableId) {
        // A loop count of 1 plays the animation once.
        Glide.with(AppApplication.getInstance()).load(drawableId).into(new GlideDrawableImageViewTarget(img, 1));
    }

    public static void loadGifOnce(ImageView img, String url) {
        Glide.with(AppApplication.getInstance()).load(url).into(new GlideDrawableImageViewTarget(img, 1));
    }


    public static void loadLocalImg(ImageView img, int drawableId) {
        // The signature is the current time in milliseconds, so each call builds a new cache key
        // and never reuses earlier cached results. Calls at 1000 ms and 1001 ms get different
        // keys.
        Glide.with(AppApplication.getInstance()).load(drawableId).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(img);
    }

    public static void loadLocalImg(ImageView img, String url) {
        Glide.with(AppApplication.getInstance()).load(url).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(img);
    }

    /**
     * Does the work on a new thread and returns at once. Failures inside the thread are only
     * printed and never reach the caller.
     */
    public static void savaFileToSD(final String filename, final byte[] bitmap) throws Exception {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Writing happens only when external storage is mounted; otherwise the else branch
                // shows a toast.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                    String bitName = filename;
                    // Files go into a webviewImg folder under AppUtil's file root. mkdirs also
                    // creates any missing parent directories.
                    String pathImage = AppUtil.getInstance().getFileRoot(ContextUtil.getContext()) + "/webviewImg";
                /*创建一个目录*/
                    File imageDir = new File(pathImage);
                    if (!imageDir.exists()) {
                        imageDir.mkdirs();
                    }
                    // FileOutputStream replaces any existing file with the same name.
                    String fileName = pathImage + "/" + bitName;
                    try {
                        FileOutputStream fos = new FileOutputStream(fileName);
                        fos.write(bitmap);
                        fos.close();
                        // This runs on a worker thread, so the toast is posted to the main looper.
                        // It is shown after the write and before the gallery insert.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ContextUtil.getContext(), "图片保存成功", Toast.LENGTH_SHORT).show();
                            }
                        });
                        // Also adds the saved file to the MediaStore images collection, titled
                        // with the given file name.
                        MediaStore.Images.Media.insertImage(ContextUtil.getContext().getContentResolver(), fileName, bitName, null);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This sits outside the try, so the scan broadcast is sent even when the write
                    // threw.
                    ContextUtil.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(fileName))));
                } else {
                    try {
                        // The worker thread has no looper, so one is prepared here to let the
                        // Toast be created on it. Looper.loop then keeps this thread running to
                        // process its messages.
                        Looper.prepare();
                        Toast.makeText(ContextUtil.getContext(), "SD卡不存在或者不可读写", Toast.LENGTH_SHORT).show();
                        Looper.loop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }

    public static void savePicture(final String fileName, String downLoadImgUrl) {

        if (isBase64Img(downLoadImgUrl)) {//Base64图片保存本地
            // Takes the text after the first comma: "data:image/png;base64,AAAA" gives "AAAA". A
            // string without a comma throws ArrayIndexOutOfBoundsException, which the try below
            // does not cover.
            String img = downLoadImgUrl.split(",")[1];//干掉“data:image/gif;base64,”然后解码
            // Base64.decode throws IllegalArgumentException on malformed input, and that is also
            // outside the try.
            byte[] bitmapArray = Base64.decode(img, Base64.DEFAULT);
            try {
                savaFileToSD(fileName, bitmapArray);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {//网络图片保存本地
            // Anything else is treated as a URL. Glide downloads it, decodes it to a Bitmap and
            // re-encodes it with toBytes, then the bytes are saved. If the load fails,
            // onResourceReady never runs, so nothing is saved and no message appears.
            Glide.with(ContextUtil.getContext()).load(downLoadImgUrl).asBitmap().toBytes().into(new SimpleTarget<byte[]>() {
                @Override
                public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                    try {
                        savaFileToSD(fileName, resource);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * An empty url skips loading, so the view keeps its current content. The ".gif" check is
     * case-sensitive, so ".GIF" takes the static path. dontAnimate turns off the default
     * cross-fade.
     */
    public static void show(ImageView img, String url) {
        if (!StringUtil.isEmpty(url))
            if (url.endsWith(".gif"))
                loadGif(img, url);
            else
                Glide.with(AppApplication.getInstance()).load(url).dontAnimate().into(img);
    }

    /**
     * Crops the image with GlideCircleTransform through transform() and shows the placeholder
     * while loading.
     */
    public static void showHeadView(ImageView img, String url, int placeholderDrawable) {
        Glide.with(AppApplication.getInstance()).load(url).placeholder(placeholderDrawable)
                .dontAnimate().transform(new GlideCircleTransform(AppApplication.getInstance())).into(img);
    }

    public static void showHeadViewImg(ImageView img, int drawableId) {
        // Combines the time-based signature, which skips the cache, with CircleTransformation
        // given 0, 0 as its extra arguments.
        Glide.with(AppApplication.getInstance()).load(drawableId).dontAnimate().signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                .bitmapTransform(new CircleTransformation(AppApplication.getInstance(), 0, 0)).into(img);
    }

    public static void showHeadViewImg(ImageView imgHead, String url) {
        Glide.with(AppApplication.getInstance()).load(url).dontAnimate().signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                .bitmapTransform(new CircleTransformation(AppApplication.getInstance(), 0, 0)).into(imgHead);
    }

    public static void showHeadViewImg(ImageView img, String url, int placeholderDrawable) {
        // Unlike the two overloads above, this one sets no signature, so cached results are
        // reused.
        Glide.with(AppApplication.getInstance()).load(url).dontAnimate().bitmapTransform(new CircleTransformation(AppApplication.getInstance(), 0, 0)).placeholder(placeholderDrawable).into(img);
    }

    public static void showRoundViewImg(ImageView img, String url) {
        // Uses the same CircleTransformation(…, 0, 0) as the head-view helpers, not
        // GlideRoundTransform.
        Glide.with(AppApplication.getInstance()).load(url).dontAnimate().bitmapTransform(new CircleTransformation(AppApplication.getInstance(), 0, 0)).into(img);
    }

    public static void showWithDefaultImg(CircleImageView iv, String url, int resourcesId) {
        // The CircleImageView overloads skip the empty and ".gif" checks and load any url as
        // given.
        Glide.with(AppApplication.getInstance()).load(url).dontAnimate().placeholder(resourcesId).into(iv);
    }

    public static void showWithDefaultImg(CircleImageView iv, String url, Drawable drawable) {
        Glide.with(AppApplication.getInstance()).load(url).dontAnimate().placeholder(drawable).into(iv);
    }

    public static void showWithDefaultImg(ImageView iv, String url, int resourcesId) {
        // Routes like show(). The gif branch gets no placeholder because loadGif takes none.
        if (!StringUtil.isEmpty(url))
            if (url.endsWith(".gif"))
                loadGif(iv, url);
            else
                Glide.with(AppApplication.getInstance()).load(url).dontAnimate().placeholder(resourcesId).into(iv);

    }

    public static void showWithDefaultImg(ImageView iv, String url, int resourcesId, int loopCount) {
        // loopCount is used only on the ".gif" branch; static images ignore it.
        if (!StringUtil.isEmpty(url))
            if (url.endsWith(".gif"))
                loadGif(iv, url, loopCount);
            else
                Glide.with(AppApplication.getInstance()).load(url).dontAnimate().placeholder(resourcesId).into(iv);

    }

    public static void showWithDefaultImg(ImageView iv, String url, Drawable drawable) {
        // This branch does not call dontAnimate, so Glide's default cross-fade applies to non-GIF
        // images.
        if (!StringUtil.isEmpty(url))
            if (url.endsWith(".gif"))
                loadGif(iv, url);
            else
                Glide.with(AppApplication.getInstance()).load(url).placeholder(drawable).into(iv);

    }

    public static void showWithDefaultImg(ImageView iv, byte[] imgByte) {
        // Decodes the byte array directly, with no placeholder and no transform.
        Glide.with(AppApplication.getInstance()).load(imgByte).dontAnimate().into(iv);
    }

    public static void showWithDefaultImgWithRound(View imgView, String url, int resourcesId) {
        // Loads into a SimpleTarget so the result can become the background of any View, not only
        // an ImageView. setBackground exists from JELLY_BEAN (API 16); older devices use
        // setBackgroundDrawable.
        Glide.with(AppApplication.getInstance()).load(url).dontAnimate().transform(new GlideRoundTransform(AppApplication.getInstance()))
                .placeholder(resourcesId).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    imgView.setBackground(resource);
                } else {
                    imgView.setBackgroundDrawable(resource);
                }
            }
        });
    }

    public static void showWithDefaultImgWithRound(ImageView imgView, String url, int resourcesId) {
        // Uses GlideRoundTransform's constructor without a radius, so the corner size is whatever
        // that class defaults to.
        Glide.with(AppApplication.getInstance()).load(url).dontAnimate()
                .transform(new GlideRoundTransform(AppApplication.getInstance())).placeholder(resourcesId).into(imgView);
    }

    public static void showWithDefaultImgWithRound(ImageView imgView, String url, int resourcesId, int radius) {
        // The radius passes straight to GlideRoundTransform; the unit is defined by that class.
        Glide.with(AppApplication.getInstance()).load(url).dontAnimate().transform(new GlideRoundTransform(AppApplication.getInstance(), radius)).placeholder(resourcesId).into(imgView);
    }

    public static void showWithDefaultImgWithRound(ImageView imgView, byte[] imgByte, int resourcesId) {
        Glide.with(AppApplication.getInstance()).load(imgByte).dontAnimate().transform(new GlideRoundTransform(AppApplication.getInstance())).placeholder(resourcesId).into(imgView);
    }

    public static void showWithDefaultImgWithRound(ImageView imgView, byte[] imgByte, int resourcesId, int radius) {
        Glide.with(AppApplication.getInstance()).load(imgByte).dontAnimate().transform(new GlideRoundTransform(AppApplication.getInstance(), radius)).placeholder(resourcesId).into(imgView);
    }

    public static void showWithOutCache(ImageView img, int drawableId) {
        // Does the same as loadLocalImg(ImageView, int): the time signature forces a fresh load on
        // every call.
        Glide.with(AppApplication.getInstance()).load(drawableId).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(img);
    }

    public static void showWithOutCache(ImageView img, String url) {
        // Only the non-GIF branch adds the time signature, so GIF URLs can still be served from
        // cache.
        if (!StringUtil.isEmpty(url))
            if (url.endsWith(".gif"))
                loadGif(img, url);
            else
                Glide.with(AppApplication.getInstance()).load(url).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(img);
    }

    public static void showWithRound(ImageView imgView, int resourcesId, int radius) {
        // No placeholder, so the view shows nothing until the resource is decoded.
        Glide.with(AppApplication.getInstance()).load(resourcesId).dontAnimate().transform(new GlideRoundTransform(AppApplication.getInstance(), radius))
                .into(imgView);
    }

    public static void showWithRound(ImageView imgView, String url, int radius, int resourcesId) {
        // The radius comes before resourcesId here, the reverse of showWithDefaultImgWithRound.
        // Both are ints, so a swapped call still compiles.
        Glide.with(AppApplication.getInstance()).load(url).dontAnimate().placeholder(resourcesId)
                .transform(new GlideRoundTransform(AppApplication.getInstance(), radius)).into(imgView);
    }

    public static void showWithRound(ImageView imgView, byte[] imgByte, int radius) {
        // Same as the byte-array round helper above but without a placeholder.
        Glide.with(AppApplication.getInstance()).load(imgByte).dontAnimate().transform(new GlideRoundTransform(AppApplication.getInstance(), radius)).into(imgView);
    }
}
