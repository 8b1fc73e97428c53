/*
 * Loads image URLs into ImageViews with Glide, either unchanged, rounded or circular, with
 * overloads for an Activity, a support Fragment or a plain Context as the request owner. Each
 * method builds one request in the same order: load the URL, set an error and a placeholder
 * drawable, optionally add a transform, then target the view. The object passed to Glide.with
 * decides whose lifecycle the request follows. The avatar loaders add a cross-fade, full disk
 * caching and a circular crop with their own default drawables.
 */
package com.cyriro.glide;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.cyriro.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * 默认占位图设置
 */
public class GlideUtils {
    private static final int ROUND = 4;


    //-----------------------------------普通图片，Activity-----------start

    public static void loadDefaultImage(Activity activity, ImageView imageView, String imageUrl) {
        // The placeholder shows while loading and the error drawable replaces it if loading fails;
        // both use the same default image, so the user sees one fallback either way.
        Glide.with(activity)
                .load(imageUrl)
                .error(R.drawable.default_image)
                .placeholder(R.drawable.default_image)
                .into(imageView);
    }

    public static void loadRoundedImage(Activity activity, ImageView imageView, String imageUrl) {
        // A new rounded transform is built on every call, using the activity as its Context.
        Glide.with(activity)
                .load(imageUrl)
                .error(R.drawable.default_image)
                .placeholder(R.drawable.default_image)
                .transform(new GlideRoundTransform((activity)))
                .into(imageView);
    }

    public static void loadCircularImage(Activity activity, ImageView imageView, String imageUrl) {
        Glide.with(activity)
                .load(imageUrl)
                .error(R.drawable.default_image)
                .placeholder(R.drawable.default_image)
                .transform(new GlideCircleTransform(activity))
                .into(imageView);
    }

    //-----------------------------------普通图片，Activity-----------end


    //-----------------------------------普通图片，Fragment-----------start

    public static void loadDefaultImage(android.support.v4.app.Fragment fragment, ImageView imageView, String imageUrl) {
        // Passing the fragment ties the request to the fragment's lifecycle, so it pauses and is
        // cleared with the fragment rather than with its activity.
        Glide.with(fragment)
                .load(imageUrl)
                .error(R.drawable.default_image)
                .placeholder(R.drawable.default_image)
                .into(imageView);
    }

    public static void loadRoundedImage(android.support.v4.app.Fragment fragment, ImageView imageView, String imageUrl) {
        // fragment.getContext() is null when the fragment is not attached, and that null is what
        // the transform receives.
        Glide.with(fragment)
                .load(imageUrl)
                .error(R.drawable.default_image)
                .placeholder(R.drawable.default_image)
                .transform(new GlideRoundTransform((fragment.getContext())))
                .into(imageView);
    }

    public static void loadCircularImage(android.support.v4.app.Fragment fragment, ImageView imageView, String imageUrl) {
        Glide.with(fragment)
                .load(imageUrl)
                .error(R.drawable.default_image)
                .placeholder(R.drawable.default_image)
                .transform(new GlideCircleTransform(fragment.getContext()))
                .into(imageView);
    }

    //-----------------------------------普通图片，Fragment-----------end


    //-----------------------------------普通图片，Context-----------start

    public static void loadDefaultImage(Context context, ImageView imageView, String imageUrl) {
        // With an application Context the request follows the application's lifecycle instead of a
        // single screen.
        Glide.with(context)
                .load(imageUrl)
                .error(R.drawable.default_image)
                .placeholder(R.drawable.default_image)
                .into(imageView);
    }

    public static void loadRoundedImage(Context context, ImageView imageView, String imageUrl) {
        Glide.with(context)
                .load(imageUrl)
                .error(R.drawable.default_image)
                .placeholder(R.drawable.default_image)
                .transform(new GlideRoundTransform((context)))
                .into(imageView);
    }

    public static void loadCircularImage(Context context, ImageView imageView, String imageUrl) {
        Glide.with(context)
                .load(imageUrl)
                .error(R.drawable.default_image)
                .placeholder(R.drawable.default_image)
                .transform(new GlideCircleTransform(context))
                .into(imageView);
    }

    //-----------------------------------普通图片，Context-----------end

    //-----------------------------------头像，Context-----------start


    public static void loadHeader(Context context, ImageView imageView, String imageUrl) {
        // Avatar loader: crossFade animates from the placeholder to the loaded image, and
        // DiskCacheStrategy.ALL keeps both the downloaded source and the cropped result, so a
        // reused avatar is not fetched again.
        Glide
                .with(context)
                .load(imageUrl)
                .crossFade()
                .error(R.drawable.default_head)
                .placeholder(R.drawable.default_head)
                .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存源文件
                .transform(new GlideCircleTransform((context)))
                .into(imageView);


    }


    /**
     * The parameter is a Fragment despite its name: Glide.with binds to the fragment's lifecycle
     * while the transform is given the fragment's Context.
     */
    public static void loadHeader(android.support.v4.app.Fragment context, ImageView imageView, String imageUrl) {
        Glide
                .with(context)
                .load(imageUrl)
                .crossFade()
                .error(R.drawable.default_head)
                .placeholder(R.drawable.default_head)
                .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存源文件
                .transform(new GlideCircleTransform((context.getContext())))
                .into(imageView);
    }


    public static void loadHeader(Activity context, ImageView imageView, String imageUrl) {
        Glide
                .with(context)
                .load(imageUrl)
                .crossFade()
                .error(R.drawable.default_head)
                .placeholder(R.drawable.default_head)
                .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存源文件
                .transform(new GlideCircleTransform((context)))
                .into(imageView);
    }


    /**
     * 网易云信群组头像
     */
    public static void loadGroupHeader(Context context, ImageView imageView, String imageUrl) {
        // Same request as the Context loadHeader, but with the group avatar drawable as
        // placeholder and error image.
        Glide
                .with(context)
                .load(imageUrl)
                .crossFade()
                .error(R.drawable.nim_avatar_group)
                .placeholder(R.drawable.nim_avatar_group)
                .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存源文件
                .transform(new GlideCircleTransform((context)))
                .into(imageView);
    }

}
