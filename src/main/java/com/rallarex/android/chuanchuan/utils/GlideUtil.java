/*
 * Loads images into ImageViews through Glide, each helper fixing its own disk cache strategy,
 * target size and placeholder. Every request is started with the application context, so Glide
 * ties it to the application's lifetime rather than to an activity's. One helper also resizes the
 * view after loading so that its height follows the image's aspect ratio.
 */
package com.rallarex.android.chuanchuan.utils;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.konggeek.android.common.Application;
import com.rallarex.android.chuanchuan.R;

public class GlideUtil {

    public static void setImageUrl_Avg(ImageView imageView, String Url){
        int memoryCacheSize = (int) Runtime.getRuntime().maxMemory() / 8;//应用最大可用内存的1/8
        GlideBuilder builder = new GlideBuilder(Application.getContext());
        builder.setDiskCache(new InternalCacheDiskCacheFactory(Application.getContext(), "chuanchuan", memoryCacheSize));
        builder.setDecodeFormat(DecodeFormat.PREFER_RGB_565);

        // SOURCE keeps the downloaded original on disk, so later requests for the same URL at
        // other sizes decode from it without a fresh download; crossFade fades the image in over
        // the previous drawable.
        Glide.with(Application.getContext()).load(Url).crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
    }

    public static void setImageUrl_HomeBG(final Activity context, final ImageView imageView, String Url){
        int memoryCacheSize = (int) Runtime.getRuntime().maxMemory() / 8;//应用最大可用内存的1/8
        GlideBuilder builder = new GlideBuilder(Application.getContext());
        builder.setDiskCache(new InternalCacheDiskCacheFactory(Application.getContext(), "chuanchuan", memoryCacheSize));
        builder.setDecodeFormat(DecodeFormat.PREFER_RGB_565);

        // ALL caches both the original and the resized result, so repeat loads into a view of the
        // same size skip the decoding work.
        Glide.with(Application.getContext()).load(Url).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }

    public static void setImageUrl_Size(final Activity context, final ImageView imageView, String imageUrl){
        int memoryCacheSize = (int) Runtime.getRuntime().maxMemory() / 8;//应用最大可用内存的1/8
        GlideBuilder builder = new GlideBuilder(Application.getContext());
        builder.setDiskCache(new InternalCacheDiskCacheFactory(Application.getContext(), "chuanchuan", memoryCacheSize));
        builder.setDecodeFormat(DecodeFormat.PREFER_RGB_565);

        // dontTransform, further down this chain, stops Glide from applying a crop or fit based on
        // the view's scale type before the listener reads the drawable's size.
        Glide.with(Application.getContext()).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.RESULT).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {

                // Returning false lets Glide go on to show the error drawable.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                // Fits the image to the view's width and sets the height to match. E.g. width 1100
                // with 20px side padding gives vw 1060, a 530x300 image gives scale 2.0 and vh
                // 600, and 10px top and bottom padding make the height 620. If the view has not
                // been laid out, getWidth() is 0, so the height becomes just the padding.
                if (imageView!=null){
                    // FIT_XY stretches the image to the view's bounds, which now share the image's
                    // aspect ratio, so nothing is cropped.
                    if(imageView.getScaleType()!= ImageView.ScaleType.FIT_XY){
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                    ViewGroup.LayoutParams params = imageView.getLayoutParams();
                    int vw = imageView.getWidth()-imageView.getPaddingLeft()-imageView.getPaddingRight();
                    float scale = (float)vw / (float) resource.getIntrinsicWidth();

                    int vh = Math.round(resource.getIntrinsicHeight()*scale);
                    params.height =vh+imageView.getPaddingTop()+imageView.getPaddingBottom();
                    imageView.setLayoutParams(params);
                }
                // Returning false still lets Glide set the drawable on the view.
                return false;
            }
        }).placeholder(R.mipmap.bg_load).error(R.mipmap.bg_load).crossFade().dontTransform().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);

    }

    public static void setImageUrl_Album(final Activity context, final ImageView imageView, String Url){
        int memoryCacheSize = (int) Runtime.getRuntime().maxMemory() / 8;//应用最大可用内存的1/8
        GlideBuilder builder = new GlideBuilder(Application.getContext());
        builder.setDiskCache(new InternalCacheDiskCacheFactory(Application.getContext(), "chuanchuan", memoryCacheSize));
        builder.setDecodeFormat(DecodeFormat.PREFER_RGB_565);

        // Requests the image at a 200x200 pixel target instead of the view's measured size.
        Glide.with(Application.getContext()).load(Url).crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).override(200,200).into(imageView);
    }

    public static void setImageUrl_Local(final Activity context, final ImageView imageView, int resId){
        int memoryCacheSize = (int) Runtime.getRuntime().maxMemory() / 8;//应用最大可用内存的1/8
        GlideBuilder builder = new GlideBuilder(Application.getContext());
        builder.setDiskCache(new InternalCacheDiskCacheFactory(Application.getContext(), "chuanchuan", memoryCacheSize));
        builder.setDecodeFormat(DecodeFormat.PREFER_RGB_565);

        // Loads a bundled resource by id rather than a URL.
        Glide.with(Application.getContext()).load(resId).crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
    }
    public static void setImageUrl_PhotoWall(Activity context, ImageView imageView,String Url) {
        int memoryCacheSize = (int) Runtime.getRuntime().maxMemory() / 8;//应用最大可用内存的1/8
        GlideBuilder builder = new GlideBuilder(Application.getContext());
        builder.setDiskCache(new InternalCacheDiskCacheFactory(Application.getContext(), "chuanchuan", memoryCacheSize));
        builder.setDecodeFormat(DecodeFormat.PREFER_RGB_565);

        // Shows ic_pic_loding both while loading and on failure, at the same 200x200 target as the
        // album helper.
        Glide.with(Application.getContext()).load(Url)
                .placeholder(R.drawable.ic_pic_loding)
                .error(R.drawable.ic_pic_loding)
                .crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).override(200,200)
                .into(imageView);
    }
}
