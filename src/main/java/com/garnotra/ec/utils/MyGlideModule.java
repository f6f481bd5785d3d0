package com.garnotra.ec.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

public final class MyGlideModule {
    private MyGlideModule() {
    }

    /** Loads url into the view with the given options (placeholder, error image). */
    public static void loadImage(Context context, String url, RequestOptions option, RequestListener<Drawable> listener, ImageView view) {
        Glide.with(context).load(url).apply(option == null ? new RequestOptions() : option).listener(listener).into(view);
    }

    /** Loads url as a bitmap into the target (bottom bar icons). */
    public static void loadImage(Context context, String url, RequestOptions option, RequestListener<android.graphics.Bitmap> listener,
                                 com.bumptech.glide.request.target.CustomTarget<android.graphics.Bitmap> target) {
        Glide.with(context).asBitmap().load(url).apply(option == null ? new RequestOptions() : option).listener(listener).into(target);
    }
}
