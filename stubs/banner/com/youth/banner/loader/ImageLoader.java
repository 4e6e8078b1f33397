package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for Banner 1.4's image loader base (the library is not served here). Written from the
 * callers: the app's loader (utils.GlideImageLoader) extends it and Banner calls displayImage for
 * each page's ImageView.
 */
public abstract class ImageLoader {

    /**
     * Loads one image into the given view.
     *
     * @param path what Banner.setImages was given for this page (a URL string here)
     */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
