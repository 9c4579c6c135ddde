package com.mivorio.dev660614.app749472;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a loaded thumbnail, unless its view has been bound to another path since.
 */
final class ThumbnailTask implements BitmapLoader.LoadCallback {
    private final ImageView imageView;
    private final String path;

    ThumbnailTask(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    @Override
    public void onBitmapLoaded(BitmapDrawable drawable) {
        if (path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
    }
}
