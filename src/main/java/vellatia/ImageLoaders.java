package vellatia;

import android.content.Context;
import android.widget.ImageView;

/**
 * 图片加载帮助类
 */

public class ImageLoaders {

    public static void loadImage(Context context, String url, ImageView imgView) {
        loadImageWithMode(context, url, imgView, false);
    }

    public static void loadImageWithMode(Context context, String url, ImageView imgView, boolean isGif) {
        if (isGif)
            ImageLoader.with(context).asGif().load(url).placeholder(R.mipmap.ic_default).into(imgView);
        else
            ImageLoader.with(context).load(url).placeholder(R.mipmap.ic_default).into(imgView);
    }

    public static void loadImageWithPlaceholder(Context context, String url, ImageView imgView, int placeholderResId) {
        ImageLoader.with(context).load(url).placeholder(placeholderResId).into(imgView);
    }

    public static void loadRoundedImage(Context context, String url, ImageView imgView) {
        ImageLoader.with(context).load(url).apply(apr.f(new ane())).placeholder(R.mipmap.ic_default).into(imgView);
    }

    public static void loadRoundedImageWithRadius(Context context, String url, ImageView imgView, int radius) {
        ImageLoader.with(context).load(url).apply(apr.f(new RoundCornerTransform(context, radius))).placeholder(R.mipmap.ic_default).into(imgView);
    }

}
