/*
 * Wraps Glide requests that load a URL into an ImageView, each showing R.mipmap.ic_default until
 * the image arrives, except loadImageWithPlaceholder, which takes the placeholder from the caller.
 * The variants differ only in decoding as a GIF, cropping to a circle, or rounding corners by a
 * given radius.
 */
package vellatia;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * 图片加载帮助类
 */

public class ImageLoaders {

    public static void loadImage(Context context, String url, ImageView imgView) {
        loadImageWithMode(context, url, imgView, false);
    }

    public static void loadImageWithMode(Context context, String url, ImageView imgView, boolean isGif) {
        // With isGif false Glide picks the decoder itself; true forces GIF decoding.
        if (isGif)
            Glide.with(context).asGif().load(url).placeholder(R.mipmap.ic_default).into(imgView);
        else
            Glide.with(context).load(url).placeholder(R.mipmap.ic_default).into(imgView);
    }

    public static void loadImageWithPlaceholder(Context context, String url, ImageView imgView, int placeholderResId) {
        Glide.with(context).load(url).placeholder(placeholderResId).into(imgView);
    }

    public static void loadRoundedImage(Context context, String url, ImageView imgView) {
        Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(new CircleCrop())).placeholder(R.mipmap.ic_default).into(imgView);
    }

    public static void loadRoundedImageWithRadius(Context context, String url, ImageView imgView, int radius) {
        // radius goes to RoundedCorners as a pixel value, not dp.
        Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(new RoundedCorners(radius))).placeholder(R.mipmap.ic_default).into(imgView);
    }

}
