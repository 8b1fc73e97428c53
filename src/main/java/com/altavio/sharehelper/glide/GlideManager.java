/*
 * Wraps Glide so screens load a URL into an ImageView in plain, rounded-corner or circular form,
 * with a shared placeholder and error drawable. Each plain and rounded variant has overloads for
 * Activity, Context and Fragment, and every method returns early with a log line when the context
 * is null. The Activity overloads also skip a finishing activity. Glide ties each request to the
 * lifecycle of the object handed to Glide.with.
 */
package com.altavio.sharehelper.glide;

import com.cyriro.glide.GlideCircleTransform;
import com.cyriro.glide.GlideRoundTransform;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.selvenor.log.L;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.altavio.photostudiohelper.sharehelper.R;

public class GlideManager {

    /**
     * Corner value passed to GlideRoundTransform by every rounded load; it is static and not
     * final, so changing it affects all later calls.
     */
    private static int ROUND = 5;

    public static void loadRoundedImage(Activity context, ImageView imageView, String url) {
        // A finishing activity is treated like a missing one and nothing is loaded, which avoids
        // starting a Glide request for a screen that is going away.
        if (context == null || context.isFinishing()) {
            L.d("image load error, context is null");
            return;
        }

        Glide.with(context)
                .load(url)
                .error(R.drawable.default_image)
                .placeholder(R.drawable.default_image)
                .transform(new GlideRoundTransform(context, ROUND))
                .into(imageView);
    }

    public static void loadRoundedImage(Context context, ImageView imageView, String url) {
        if (context == null) {
            L.d("image load error, context is null");
            return;
        }
        Glide.with(context)
                .load(url)
                .error(R.drawable.default_image)
                .placeholder(R.drawable.default_image)
                .transform(new GlideRoundTransform(context, ROUND))
                .into(imageView);
    }

    public static void loadRoundedImage(Fragment context, ImageView imageView, String url) {
        if (context == null) {
            L.d("image load error, context is null");
            return;
        }

        // The Fragment goes to Glide for lifecycle tracking, but the transform needs a Context,
        // which comes from getContext(); that returns null once the fragment is detached.
        Glide.with(context)
                .load(url)
                .error(R.drawable.default_image)
                .placeholder(R.drawable.default_image)
                .transform(new GlideRoundTransform(context.getContext(), ROUND))
                .into(imageView);
    }

    public static void loadImage(Activity context, ImageView imageView, String url) {
        if (context == null || context.isFinishing()) {
            L.d("image load error, context is null");
            return;
        }

        // Unlike the Context and Fragment overloads, this one sets no disk cache strategy, so
        // Glide's default caching applies; dontAnimate shows the result without a cross-fade.
        Glide.with(context)
                .load(url)
                .error(R.drawable.default_image)
                .placeholder(R.drawable.default_image)
                .dontAnimate()
                .into(imageView);
    }

    public static void loadImage(Context context, ImageView imageView, String url) {
        if (context == null) {
            L.d("image load error, context is null");
            return;
        }

        // DiskCacheStrategy.ALL keeps both the downloaded source and the transformed result on
        // disk, so loading the same URL again need not refetch it.
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.default_image)
                .placeholder(R.drawable.default_image)
                .dontAnimate()
                .into(imageView);
    }

    public static void loadImage(Fragment context, ImageView imageView, String url) {
        if (context == null) {
            L.d("image load error, context is null");
            return;
        }

        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.default_image)
                .placeholder(R.drawable.default_image)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * Same as the Context loadImage, but with the template drawable as placeholder and error
     * image.
     */
    public static void loadTemplateImage(Context context, ImageView imageView, String url) {
        if (context == null) {
            L.d("image load error, context is null");
            return;
        }

        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.template_default_img)
                .placeholder(R.drawable.template_default_img)
                .dontAnimate()
                .into(imageView);
    }

    public static void loadHeader(Context context, ImageView imageView, String url) {
        if (context == null) {
            L.d("image load error, context is null");
            return;
        }

        // CenterCrop runs before the circle transform, so the image first fills the view's box and
        // is then clipped to a circle; with the order swapped, the circle would be cut from an
        // uncropped image.
        Glide.with(context)
                .load(url)
                .error(R.drawable.icon_default_head)
                .placeholder(R.drawable.icon_default_head)
                .transform(new CenterCrop(context), new GlideCircleTransform(context))
                .into(imageView);
    }

}
