/*
 * Wraps Glide in a fluent chain: a static with() builds an instance holding a RequestManager, a
 * load() call creates the RequestBuilder, option methods adjust that builder, and into, intoTarget
 * or preload start the request. The stored preference "glide_with_application_context" picks the
 * binding: "0", also the default when unset, ties requests to the given Context, Activity or
 * Fragment, and any other value ties them to the application context. The static pause and resume
 * methods make the same choice. Every chain method does nothing while the manager or builder is
 * null, so a chain begun on a null or destroyed host quietly does nothing.
 */
package cn.drabevex.easyandroid.util.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.view.squareview.SquareImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.util.List;

/**
 * Glide图片
 */
public class GlideUtils {
    /**
     * Always the application context, used for reading the preference; stays null when a
     * constructor returns early.
     */
    private Context context;
    /**
     * Null when the host was null, destroyed or detached; each load() checks it before creating a
     * builder.
     */
    private RequestManager requestManager;
    /**
     * Replaced by every load() call, so options applied before load(), or before a later load(),
     * are lost.
     */
    private RequestBuilder<Drawable> requestBuilder;
    /**
     * Each constructor that passes its guard sets this to true; only into(ImageView) reads it.
     */
    private boolean isSquareImage;

    public static GlideUtils with(Context context) {
        return new GlideUtils(context);
    }

    public static GlideUtils with(Activity activity) {
        return new GlideUtils(activity);
    }

    public static GlideUtils with(Fragment fragment) {
        return new GlideUtils(fragment);
    }

    /**
     * A null context is ignored; with the preference unset, get returns "0" and the manager for
     * the passed context itself is resumed.
     */
    public static void resumeRequests(Context context) {
        if (context == null) return;

        if (TextUtils.equals(PreferencesUtils.get(context, "glide_with_application_context", "0"),"0")) {
            Glide.with(context).resumeRequests();
        } else {
            Glide.with(context.getApplicationContext()).resumeRequests();
        }
    }

    public static void resumeRequests(Activity activity) {
        // The destroyed check keeps Glide from being handed a finished activity; the preference
        // decides between the activity's manager and the application one.
        if (activity == null || ActivityUtils.isDestroyed(activity)) return;

        if (TextUtils.equals(PreferencesUtils.get(activity, "glide_with_application_context", "0"),"0")) {
            Glide.with(activity).resumeRequests();
        } else {
            Glide.with(activity.getApplicationContext()).resumeRequests();
        }
    }

    public static void resumeRequests(Fragment fragment) {
        // The fragment must be attached to a live activity, because the application-context branch
        // reaches the application context through getActivity().
        if (fragment == null || fragment.getActivity() == null || ActivityUtils.isDestroyed(fragment.getActivity())) return;

        if (TextUtils.equals(PreferencesUtils.get(fragment.getContext(), "glide_with_application_context", "0"),"0")) {
            Glide.with(fragment).resumeRequests();
        } else {
            Glide.with(fragment.getActivity().getApplicationContext()).resumeRequests();
        }
    }

    /**
     * Mirrors resumeRequests(Context), so pause and resume reach the same manager for the same
     * context and preference.
     */
    public static void pauseRequests(Context context) {
        if (context == null) return;

        if (TextUtils.equals(PreferencesUtils.get(context, "glide_with_application_context", "0"),"0")) {
            Glide.with(context).pauseRequests();
        } else {
            Glide.with(context.getApplicationContext()).pauseRequests();
        }
    }

    public static void pauseRequests(Activity activity) {
        if (activity == null || ActivityUtils.isDestroyed(activity)) return;

        if (TextUtils.equals(PreferencesUtils.get(activity, "glide_with_application_context", "0"),"0")) {
            Glide.with(activity).pauseRequests();
        } else {
            Glide.with(activity.getApplicationContext()).pauseRequests();
        }
    }

    public static void pauseRequests(Fragment fragment) {
        if (fragment == null || fragment.getActivity() == null || ActivityUtils.isDestroyed(fragment.getActivity())) return;

        if (TextUtils.equals(PreferencesUtils.get(fragment.getContext(), "glide_with_application_context", "0"),"0")) {
            Glide.with(fragment).pauseRequests();
        } else {
            Glide.with(fragment.getActivity().getApplicationContext()).pauseRequests();
        }
    }

    private GlideUtils() {
    }

    /**
     * The application context is stored for preference reads, yet with the preference at "0" the
     * manager is still taken from the passed context.
     */
    private GlideUtils(Context context) {
        if (context == null) return;
        this.context = context.getApplicationContext();
        if (TextUtils.equals(PreferencesUtils.get(this.context, "glide_with_application_context", "0"),"0")) {
            requestManager = Glide.with(context);
        } else {
            requestManager = Glide.with(this.context);
        }
        this.isSquareImage = true;
    }

    private GlideUtils(Activity activity) {
        if (activity == null || ActivityUtils.isDestroyed(activity)) return;
        this.context = activity.getApplicationContext();
        if (TextUtils.equals(PreferencesUtils.get(this.context, "glide_with_application_context", "0"),"0")) {
            requestManager = Glide.with(activity);
        } else {
            requestManager = Glide.with(this.context);
        }
        this.isSquareImage = true;
    }

    private GlideUtils(Fragment fragment) {
        // A detached fragment or destroyed activity leaves every field unset, turning the whole
        // chain into no-ops.
        if (fragment == null || fragment.getActivity() == null || ActivityUtils.isDestroyed(fragment.getActivity())) return;
        this.context = fragment.getActivity().getApplicationContext();
        if (TextUtils.equals(PreferencesUtils.get(this.context, "glide_with_application_context", "0"),"0")) {
            requestManager = Glide.with(fragment);
        } else {
            requestManager = Glide.with(this.context);
        }
        this.isSquareImage = true;
    }

    /**
     * Turning this off stops into(ImageView) from resizing a SquareImageView;
     * intoTarget(ImageView) resizes regardless.
     */
    public GlideUtils isSquareImage(boolean isSquareImage) {
        this.isSquareImage = isSquareImage;
        return this;
    }

    /**
     * Each load overload starts a fresh Drawable request from the manager and discards any earlier
     * builder.
     */
    public GlideUtils load(String url) {
        if (requestManager != null) {
            requestBuilder = requestManager.load(url);
        }
        return this;
    }

    public GlideUtils load(Bitmap bitmap) {
        if (requestManager != null) {
            requestBuilder = requestManager.load(bitmap);
        }
        return this;
    }

    public GlideUtils load(Drawable drawable) {
        if (requestManager != null) {
            requestBuilder = requestManager.load(drawable);
        }
        return this;
    }

    public GlideUtils load(Integer resourceId) {
        if (requestManager != null) {
            requestBuilder = requestManager.load(resourceId);
        }
        return this;
    }

    /**
     * Takes any model type Glide has a loader for, such as a Uri or File.
     */
    public GlideUtils load(Object model) {
        if (requestManager != null) {
            requestBuilder = requestManager.load(model);
        }
        return this;
    }

    /**
     * Gives direct access for Glide options not wrapped here; returns null until a load() has
     * succeeded.
     */
    public RequestBuilder builder() {
        if (requestBuilder != null) {
            return requestBuilder;
        }
        return null;
    }

    /**
     * Like every option method below, this is silently skipped when no load() has run or the
     * manager was null.
     */
    public GlideUtils placeholder(int resourceId) {
        if (requestBuilder != null) {
            requestBuilder.placeholder(resourceId);
        }
        return this;
    }

    public GlideUtils placeholder(Drawable drawable) {
        if (requestBuilder != null) {
            requestBuilder.placeholder(drawable);
        }
        return this;
    }

    /**
     * Glide shows the fallback when the loaded model is null, while error covers a load that
     * fails.
     */
    public GlideUtils fallback(int resourceId) {
        if (requestBuilder != null) {
            requestBuilder.fallback(resourceId);
        }
        return this;
    }

    public GlideUtils fallback(Drawable drawable) {
        if (requestBuilder != null) {
            requestBuilder.fallback(drawable);
        }
        return this;
    }

    public GlideUtils error(int resourceId) {
        if (requestBuilder != null) {
            requestBuilder.error(resourceId);
        }
        return this;
    }

    public GlideUtils error(Drawable drawable) {
        if (requestBuilder != null) {
            requestBuilder.error(drawable);
        }
        return this;
    }

    /**
     * The parameter shadows the field, hence this.requestBuilder; the passed request is started
     * only if the main load fails.
     */
    public GlideUtils error(RequestBuilder<Drawable> requestBuilder) {
        if (this.requestBuilder != null) {
            this.requestBuilder.error(requestBuilder);
        }
        return this;
    }

    public GlideUtils centerCrop() {
        if (requestBuilder != null) {
            requestBuilder.centerCrop();
        }
        return this;
    }

    public GlideUtils circleCrop() {
        if (requestBuilder != null) {
            requestBuilder.circleCrop();
        }
        return this;
    }

    public GlideUtils centerInside() {
        if (requestBuilder != null) {
            requestBuilder.centerInside();
        }
        return this;
    }

    public GlideUtils fitCenter() {
        if (requestBuilder != null) {
            requestBuilder.fitCenter();
        }
        return this;
    }

    /**
     * A single size is used for both width and height, so 100 asks for a 100 by 100 result.
     */
    public GlideUtils override(int size) {
        if (requestBuilder != null) {
            requestBuilder.override(size);
        }
        return this;
    }

    public GlideUtils override(int width, int height) {
        if (requestBuilder != null) {
            requestBuilder.override(width, height);
        }
        return this;
    }

    /**
     * The thumbnail requests load alongside the main one and are shown until the full image is
     * ready.
     */
    public GlideUtils thumbnail(List<RequestBuilder<Drawable>> requestBuilders) {
        if (requestBuilder != null) {
            requestBuilder.thumbnail(requestBuilders);
        }
        return this;
    }

    public GlideUtils thumbnail(RequestBuilder<Drawable> thumbnail) {
        if (requestBuilder != null) {
            requestBuilder.thumbnail(thumbnail);
        }
        return this;
    }

    @SafeVarargs
    public final GlideUtils thumbnail(RequestBuilder<Drawable>... requestBuilders) {
        if (requestBuilder != null) {
            requestBuilder.thumbnail(requestBuilders);
        }
        return this;
    }

    /**
     * Hands the transformation to Glide's transform, which takes the place of the scaling set by
     * centerCrop and the like.
     */
    public GlideUtils transform(Transformation<Bitmap> transformation) {
        if (requestBuilder != null) {
            requestBuilder.transform(transformation);
        }
        return this;
    }

    @SafeVarargs
    public final GlideUtils transform(Transformation<Bitmap>... transformations) {
        if (requestBuilder != null) {
            requestBuilder.transform(transformations);
        }
        return this;
    }

    /**
     * Forwards to Glide's transforms, the varargs form of transform.
     */
    @SafeVarargs
    public final GlideUtils transforms(Transformation<Bitmap>... transformations) {
        if (requestBuilder != null) {
            requestBuilder.transforms(transformations);
        }
        return this;
    }

    /**
     * RoundedCorners takes its radius in pixels; being a transform, it is subject to the same
     * replacement as transform() above.
     */
    public GlideUtils roundedCorners(int radius) {
        if (requestBuilder != null) {
            requestBuilder.transform(new RoundedCorners(radius));
        }
        return this;
    }

    public GlideUtils apply(BaseRequestOptions<?> requestOptions) {
        if (requestBuilder != null) {
            requestBuilder.apply(requestOptions);
        }
        return this;
    }

    /**
     * listener replaces any listeners already set, while addListener appends; into(ImageView)
     * itself appends, so listeners set here still run.
     */
    public GlideUtils listener(RequestListener<Drawable> requestListener) {
        if (requestBuilder != null) {
            requestBuilder.listener(requestListener);
        }
        return this;
    }

    public GlideUtils addListener(RequestListener<Drawable> requestListener) {
        if (requestBuilder != null) {
            requestBuilder.addListener(requestListener);
        }
        return this;
    }

    /**
     * Fetches the resource into Glide's caches without a view, so a later into() can be served
     * from cache.
     */
    public void preload() {
        if (requestBuilder != null) {
            requestBuilder.preload();
        }
    }

    public void preload(int width, int height) {
        if (requestBuilder != null) {
            requestBuilder.preload(width, height);
        }
    }

    /**
     * Both callbacks return false so Glide still sets the resource or the error drawable itself;
     * returning true would leave the view unset.
     */
    public void into(final ImageView imageView) {
        if (requestBuilder != null && imageView != null) {
            requestBuilder.addListener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // The square view is given the drawable's intrinsic width and height, so the
                    // result's proportions reach setSquareWeight.
                    if (isSquareImage && imageView instanceof SquareImageView) {
                        ((SquareImageView) imageView).setSquareWeight(resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                    }
                    // Animated results such as GIFs are started here, since nothing else in this
                    // chain starts them.
                    if (resource instanceof Animatable) {
                        ((Animatable) resource).start();
                    }
                    return false;
                }
            }).into(imageView);
        }
    }

    /**
     * With a CustomTarget built without sizes, Glide loads at original size rather than the view's
     * size, and this code, not Glide, puts the drawable into the view.
     */
    public void intoTarget(final ImageView imageView) {
        if (requestBuilder != null && imageView != null) {
            requestBuilder.into(new CustomTarget<Drawable>() {
                // Runs when the request is cleared or restarted, and puts the placeholder back in
                // the view.
                @Override
                public void onLoadCleared(Drawable placeholder) {
                    // Glide takes the image back for reuse, so the view must let go of it.
                    imageView.setImageDrawable(placeholder);
                }

                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    // Forces the view visible, so a caller may hide it until the image arrives.
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageDrawable(resource);
                    if (imageView instanceof SquareImageView) {
                        ((SquareImageView) imageView).setSquareWeight(resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                    }
                    if (resource instanceof Animatable) {
                        ((Animatable) resource).start();
                    }
                }
            });
        }
    }

    /**
     * Lets the caller supply its own target; nothing here sizes a square view or starts animations
     * for it.
     */
    public void intoTarget(Target<Drawable> target) {
        if (requestBuilder != null && target != null) {
            requestBuilder.into(target);
        }
    }
}
