/*
 * Static helpers that find a view by id inside an Activity or a View and then apply one setter or
 * listener to it, or read one property back. Nearly every method goes through findView; getText
 * goes through getView, which has the same logic. When the lookup finds no view, a setter silently
 * does nothing. The generic result is cast to whatever type the helper stores it in, so an id that
 * names a view of another type throws ClassCastException inside the helper. The class holds no
 * state. The readers return fixed fallbacks ("", GONE or false) when the view is missing, and
 * image loading goes through GlideUtils.
 */
package cn.drabevex.easyandroid.bind;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.text.util.Linkify;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.CheckResult;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import cn.drabevex.easyandroid.util.character.HanziFantiUtils;
import cn.drabevex.easyandroid.util.character.TypeFaceUtils;
import cn.drabevex.easyandroid.util.image.GlideUtils;

import java.io.File;

/**
 * View绑定公用方法（静态方法）
 */
public class ViewFindUtils {

    /**
     * 查找View,支持Activity或View;View自身id匹配或id为-1时返回自身,否则从子View中查找
     * @param source activity/view
     * @param viewId 目标view的id
     * @return 目标view
     */
    @Nullable
    @CheckResult
    public static <T extends View> T findView(Object source, @IdRes int viewId) {
        // Activity is tested before View, so an Activity always searches its whole window. The
        // instanceof tests already reject null, so the extra null checks change nothing. Any other
        // source type, such as a Fragment or a Dialog, falls through and returns null.
        if (source != null && source instanceof Activity) {
            return ((Activity) source).findViewById(viewId);
        } else if (source != null && source instanceof View) {
            View sourceView = (View) source;
            // A View source returns itself when its own id matches or when viewId is View.NO_ID
            // (-1). For example, findView(itemView, View.NO_ID) yields itemView itself and does
            // not search its children. A non-matching id is searched in the subtree through
            // findViewById.
            if (sourceView.getId() == viewId || viewId == View.NO_ID) {
                // This is an unchecked cast: the real type check happens where the caller assigns
                // the result, not here.
                return (T) sourceView;
            } else {
                return sourceView.findViewById(viewId);
            }
        }
        // A null source, or a source that is neither an Activity nor a View, gives null, which
        // every helper below treats as "nothing to do".
        return null;
    }

    /**
     * 查找View,支持Activity或View;View自身id匹配或id为-1时返回自身,否则从子View中查找
     * @param source activity/view
     * @param viewId 目标view的id
     * @return 目标view
     */
    @Nullable
    @CheckResult
    public static <T extends View> T getView(Object source, @IdRes int viewId) {
        // Same lookup as findView, branch for branch; getText is the caller in this class that
        // uses this name.
        if (source != null && source instanceof Activity) {
            return ((Activity) source).findViewById(viewId);
        } else if (source != null && source instanceof View) {
            View sourceView = (View) source;
            if (sourceView.getId() == viewId || viewId == View.NO_ID) {
                return (T) sourceView;
            } else {
                return sourceView.findViewById(viewId);
            }
        }
        return null;
    }

    /**
     * TextView.append adds to the existing text instead of replacing it.
     */
    public static void append(Object view, @IdRes int viewId, CharSequence text) {
        TextView textView = findView(view, viewId);
        if (textView != null) {
            textView.append(text);
        }
    }

    /**
     * The text is handed to HanziFantiUtils.appendFt along with the found TextView; nothing is
     * done if the lookup fails.
     */
    public static void appendFt(Object view, @IdRes int viewId, CharSequence text) {
        TextView textView = findView(view, viewId);
        if (textView != null) {
            HanziFantiUtils.appendFt(textView, text);
        }
    }

    /**
     * The short overloads pass Typeface.DEFAULT, not null, so calling them resets any custom
     * typeface the view had. To keep the current typeface, call the four-argument form with tf =
     * null.
     */
    public static void setText(Object view, @IdRes int viewId, @StringRes int textResId) {
        setText(view, viewId, textResId, Typeface.DEFAULT);
    }

    public static void setText(Object view, @IdRes int viewId, @StringRes int textResId, Typeface tf) {
        TextView textView = findView(view, viewId);
        if (textView != null) {
            // A null typeface skips the typeface step entirely, and the text is still set.
            if (tf != null) textView.setTypeface(tf);
            textView.setText(textResId);
        }
    }

    /**
     * As with the resource overload, Typeface.DEFAULT replaces the current typeface.
     */
    public static void setText(Object view, @IdRes int viewId, CharSequence text) {
        setText(view, viewId, text, Typeface.DEFAULT);
    }

    public static void setText(Object view, @IdRes int viewId, CharSequence text, Typeface tf) {
        TextView textView = findView(view, viewId);
        if (textView != null) {
            if (tf != null) textView.setTypeface(tf);
            textView.setText(text);
        }
    }

    /**
     * The Ft variants differ only in handing the final set to HanziFantiUtils. They apply the same
     * Typeface.DEFAULT default and the same null-skip rule.
     */
    public static void setTextFt(Object view, @IdRes int viewId, @StringRes int textResId) {
        setTextFt(view, viewId, textResId, Typeface.DEFAULT);
    }

    public static void setTextFt(Object view, @IdRes int viewId, @StringRes int textResId, Typeface tf) {
        TextView textView = findView(view, viewId);
        if (textView != null) {
            if (tf != null) textView.setTypeface(tf);
            HanziFantiUtils.setTextFt(textView, textResId);
        }
    }

    public static void setTextFt(Object view, @IdRes int viewId, CharSequence text) {
        setTextFt(view, viewId, text, Typeface.DEFAULT);
    }

    public static void setTextFt(Object view, @IdRes int viewId, CharSequence text, Typeface tf) {
        TextView textView = findView(view, viewId);
        if (textView != null) {
            if (tf != null) textView.setTypeface(tf);
            HanziFantiUtils.setTextFt(textView, text);
        }
    }

    /**
     * unit is one of the TypedValue COMPLEX_UNIT_* constants, and the int size is widened to
     * float. For example, (COMPLEX_UNIT_SP, 14) gives 14sp.
     */
    public static void setTextSize(Object view, @IdRes int viewId, int unit, int size) {
        TextView textView = findView(view, viewId);
        if (textView != null) {
            textView.setTextSize(unit, size);
        }
    }

    public static void setTextColor(Object view, @IdRes int viewId, @ColorInt int textColor) {
        TextView textView = findView(view, viewId);
        if (textView != null) {
            textView.setTextColor(textColor);
        }
    }

    public static void setTextColorRes(Object view, @IdRes int viewId, @ColorRes int textColorRes) {
        TextView textView = findView(view, viewId);
        if (textView != null) {
            // The color resource is resolved with the TextView's own context, so callers need not
            // pass a Context.
            textView.setTextColor(ContextCompat.getColor(textView.getContext(), textColorRes));
        }
    }

    /**
     * The hint overloads follow the setText pattern: the short forms force Typeface.DEFAULT and a
     * null tf leaves the typeface alone.
     */
    public static void setHint(Object view, @IdRes int viewId, @StringRes int hintResId) {
        setHint(view, viewId, hintResId, Typeface.DEFAULT);
    }

    public static void setHint(Object view, @IdRes int viewId, @StringRes int hintResId, Typeface tf) {
        TextView textView = findView(view, viewId);
        if (textView != null) {
            if (tf != null) textView.setTypeface(tf);
            textView.setHint(hintResId);
        }
    }

    public static void setHint(Object view, @IdRes int viewId, CharSequence hint) {
        setHint(view, viewId, hint, Typeface.DEFAULT);
    }

    public static void setHint(Object view, @IdRes int viewId, CharSequence hint, Typeface tf) {
        TextView textView = findView(view, viewId);
        if (textView != null) {
            if (tf != null) textView.setTypeface(tf);
            textView.setHint(hint);
        }
    }

    public static void linkify(Object view, @IdRes int viewId) {
        TextView textView = findView(view, viewId);
        if (textView != null) {
            // Linkify.ALL scans the current text for every pattern kind that mask covers and turns
            // the matches into clickable spans. Text set afterwards is not re-scanned.
            Linkify.addLinks(textView, Linkify.ALL);
        }
    }

    /**
     * Each id is looked up separately and missing ones are skipped, so one bad id does not stop
     * the rest; an empty id list does nothing.
     */
    public static void setTypeface(Object view, Typeface typeface, @IdRes int... viewIds) {
        for (int viewId : viewIds) {
            TextView textView = findView(view, viewId);
            if (textView != null) {
                TypeFaceUtils.setTypeface(typeface, textView);
            }
        }
    }

    /**
     * The TextViews are used directly, with no lookup against the source object, and null entries
     * are skipped.
     */
    public static void setTypeface(Object view, Typeface typeface, TextView... textViews) {
        for (TextView textView : textViews) {
            if (textView != null) {
                TypeFaceUtils.setTypeface(typeface, textView);
            }
        }
    }

    public static void maxLines(Object view, @IdRes int viewId, int maxLines) {
        TextView textView = findView(view, viewId);
        if (textView != null) {
            textView.setMaxLines(maxLines);
        }
    }

    public static void minLines(Object view, @IdRes int viewId, int minLines) {
        TextView textView = findView(view, viewId);
        if (textView != null) {
            textView.setMinLines(minLines);
        }
    }

    public static void setGravity(Object view, @IdRes int viewId, int gravity) {
        View target = findView(view, viewId);
        // LinearLayout is not a TextView, so at most one of the two branches runs for a given
        // view. Any other view type is left unchanged.
        if (target != null && target instanceof TextView) {
            ((TextView) target).setGravity(gravity);
        }
        if (target != null && target instanceof LinearLayout) {
            ((LinearLayout) target).setGravity(gravity);
        }
    }

    public static void setOrientation(Object view, @IdRes int viewId, int orientation) {
        // The found view must be a LinearLayout; any other type throws ClassCastException on this
        // assignment.
        LinearLayout linearLayout = findView(view, viewId);
        if (linearLayout != null) {
            linearLayout.setOrientation(orientation);
        }
    }

    public static void setImagePath(Object view, @IdRes int viewId, Context context, String path, @DrawableRes @RawRes int placeHolder) {
        ImageView imageView = findView(view, viewId);
    }

    public static void setImagePath(Object view, @IdRes int viewId, Context context, String path, @DrawableRes @RawRes int placeHolder, boolean circle) {
        ImageView imageView = findView(view, viewId);
    }

    public static void setImageUrl(Object view, @IdRes int viewId, Context context, String path) {
        ImageView imageView = findView(view, viewId);
        // A network URL is checked first, so http or https paths never reach the File test.
        // Anything else must name an existing local file. When the path is empty, or is neither a
        // URL nor an existing file, this overload loads nothing and leaves the current image.
        if (imageView != null && !TextUtils.isEmpty(path) && URLUtil.isNetworkUrl(path)) {
            GlideUtils.with(context).load(path).into(imageView);
        } else if (imageView != null && !TextUtils.isEmpty(path) && new File(path).exists()) {
            GlideUtils.with(context).load(path).into(imageView);
        }
    }

    public static void setImageUrl(Object view, @IdRes int viewId, Context context, String path, @DrawableRes @RawRes int placeHolder) {
        ImageView imageView = findView(view, viewId);
        if (imageView != null && !TextUtils.isEmpty(path) && URLUtil.isNetworkUrl(path)) {
            GlideUtils.with(context).load(path).placeholder(placeHolder).into(imageView);
        } else if (imageView != null && !TextUtils.isEmpty(path) && new File(path).exists()) {
            GlideUtils.with(context).load(path).placeholder(placeHolder).into(imageView);
        } else if (imageView != null && placeHolder != 0) {
            GlideUtils.with(context).load(placeHolder).into(imageView);
        }
    }

    /**
     * Same branch order as the placeholder overload, with circleCrop added to every branch, the
     * placeholder-only load included. The circle flag is not read: every branch circle-crops.
     */
    public static void setImageUrl(Object view, @IdRes int viewId, Context context, String path, @DrawableRes @RawRes int placeHolder, boolean circle) {
        ImageView imageView = findView(view, viewId);
        if (imageView != null && !TextUtils.isEmpty(path) && URLUtil.isNetworkUrl(path)) {
            GlideUtils.with(context).load(path).placeholder(placeHolder).circleCrop().into(imageView);
        } else if (imageView != null && !TextUtils.isEmpty(path) && new File(path).exists()) {
            GlideUtils.with(context).load(path).placeholder(placeHolder).circleCrop().into(imageView);
        } else if (imageView != null && placeHolder != 0) {
            GlideUtils.with(context).load(placeHolder).circleCrop().into(imageView);
        }
    }

    public static void setImageResource(Object view, @IdRes int viewId, @DrawableRes @RawRes int resId) {
        ImageView imageView = findView(view, viewId);
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    public static void setImageBitmap(Object view, @IdRes int viewId, Bitmap bm) {
        ImageView imageView = findView(view, viewId);
        if (imageView != null) {
            // A null bitmap clears the ImageView's current image.
            imageView.setImageBitmap(bm);
        }
    }

    public static void setImageDrawable(Object view, @IdRes int viewId, Drawable drawable) {
        ImageView imageView = findView(view, viewId);
        if (imageView != null) {
            imageView.setImageDrawable(drawable);
        }
    }

    public static void setCompoundDrawables(Object view, @IdRes int viewId, Drawable left, Drawable top, Drawable right, Drawable bottom) {
        TextView textView = findView(view, viewId);
        if (textView != null) {
            // Drawables passed here need their bounds set beforehand (setBounds), because
            // setCompoundDrawables uses those bounds as given. A drawable without bounds is drawn
            // with zero size.
            textView.setCompoundDrawables(left, top, right, bottom);
        }
    }

    public static void setBackground(Object view, @IdRes int viewId, Drawable background) {
        View target = findView(view, viewId);
        if (target != null) {
            target.setBackground(background);
        }
    }

    public static void setBackgroundColor(Object view, @IdRes final int viewId, @ColorInt int backgroundColor) {
        View target = findView(view, viewId);
        if (target != null) {
            target.setBackgroundColor(backgroundColor);
        }
    }

    public static void setBackgroundRes(Object view, @IdRes int viewId, @DrawableRes final int backgroundRes) {
        View target = findView(view, viewId);
        if (target != null) {
            target.setBackgroundResource(backgroundRes);
        }
    }

    public static void setAlpha(Object view, @IdRes int viewId, float value) {
        View target = findView(view, viewId);
        if (target != null) {
            target.setAlpha(value);
        }
    }

    public static void setEnabled(Object view, @IdRes int viewId, boolean enabled) {
        View target = findView(view, viewId);
        if (target != null) {
            target.setEnabled(enabled);
        }
    }

    public static void setVisible(Object view, @IdRes int viewId, boolean visible) {
        View target = findView(view, viewId);
        if (target != null) {
            // false maps to GONE rather than INVISIBLE, so the view also gives up its layout
            // space. Use setVisibility to pass INVISIBLE.
            target.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static void setVisibility(Object view, @IdRes int viewId, int visibility) {
        View target = findView(view, viewId);
        if (target != null) {
            target.setVisibility(visibility);
        }
    }

    public static void setTag(Object view, @IdRes int viewId, Object tag) {
        View target = findView(view, viewId);
        if (target != null) {
            target.setTag(tag);
        }
    }

    public static void setTag(Object view, @IdRes int viewId, int key, Object tag) {
        View target = findView(view, viewId);
        if (target != null) {
            // Android requires key to be an id resource; other ints make View.setTag throw
            // IllegalArgumentException.
            target.setTag(key, tag);
        }
    }

    public static void setFocusable(Object view, @IdRes int viewId, boolean focusable) {
        View target = findView(view, viewId);
        if (target != null) {
            target.setFocusable(focusable);
        }
    }

    public static void setPadding(Object view, @IdRes int viewId, int left, int top, int right, int bottom) {
        View target = findView(view, viewId);
        if (target != null) {
            target.setPadding(left, top, right, bottom);
        }
    }

    public static void setProgress(Object view, @IdRes int viewId, int progress) {
        ProgressBar progressBar = findView(view, viewId);
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    public static void setProgress(Object view, @IdRes int viewId, int progress, int max) {
        ProgressBar progressBar = findView(view, viewId);
        if (progressBar != null) {
            // The max is set before the progress because ProgressBar clamps progress to the
            // current range. For example, with an old max of 100, setting progress 150 first would
            // store 100, and raising max to 200 afterwards would not restore 150.
            progressBar.setMax(max);
            progressBar.setProgress(progress);
        }
    }

    public static void setMax(Object view, @IdRes int viewId, int max) {
        ProgressBar progressBar = findView(view, viewId);
        if (progressBar != null) {
            progressBar.setMax(max);
        }
    }

    public static void setRating(Object view, @IdRes int viewId, float rating) {
        RatingBar ratingBar = findView(view, viewId);
        if (ratingBar != null) {
            ratingBar.setRating(rating);
        }
    }

    public static void setRating(Object view, @IdRes int viewId, float rating, int max) {
        RatingBar ratingBar = findView(view, viewId);
        if (ratingBar != null) {
            // The max goes first here too, so the rating is converted against the new range rather
            // than the old one.
            ratingBar.setMax(max);
            ratingBar.setRating(rating);
        }
    }

    public static void setChecked(Object view, @IdRes int viewId, boolean checked) {
        // Only views that implement Checkable work here, such as CheckBox or Switch; any other
        // type fails on this assignment.
        Checkable checkable = findView(view, viewId);
        if (checkable != null) {
            checkable.setChecked(checked);
        }
    }

    public static void setSelected(Object view, @IdRes int viewId, boolean selected) {
        View target = findView(view, viewId);
        if (target != null) {
            target.setSelected(selected);
        }
    }

    public static void setOnClickListener(Object view, @IdRes int viewId, View.OnClickListener listener) {
        View target = findView(view, viewId);
        if (target != null) {
            target.setOnClickListener(listener);
        }
    }

    public static void setOnCheckedChangeListener(Object view, @IdRes int viewId, CompoundButton.OnCheckedChangeListener listener) {
        // The listener can only be attached to a CompoundButton, so a plain Checkable view that is
        // not a CompoundButton throws ClassCastException here.
        CompoundButton compoundButton = findView(view, viewId);
        if (compoundButton != null) {
            compoundButton.setOnCheckedChangeListener(listener);
        }
    }

    public static void setOnTouchListener(Object view, @IdRes int viewId, View.OnTouchListener listener) {
        View target = findView(view, viewId);
        if (target != null) {
            target.setOnTouchListener(listener);
        }
    }

    public static void setOnLongClickListener(Object view, @IdRes int viewId, View.OnLongClickListener listener) {
        View target = findView(view, viewId);
        if (target != null) {
            target.setOnLongClickListener(listener);
        }
    }

    public static void setOnFocusChangeListener(Object view, @IdRes int viewId, View.OnFocusChangeListener listener) {
        View target = findView(view, viewId);
        if (target != null) {
            target.setOnFocusChangeListener(listener);
        }
    }

    public static void setOnKeyListener(Object view, @IdRes int viewId, View.OnKeyListener listener) {
        View target = findView(view, viewId);
        if (target != null) {
            target.setOnKeyListener(listener);
        }
    }

    public static void setKeyListener(Object view, @IdRes int viewId, KeyListener listener) {
        TextView textView = findView(view, viewId);
        if (textView != null) {
            textView.setKeyListener(listener);
        }
    }

    public static CharSequence getText(Object view, @IdRes int viewId) {
        TextView textView = getView(view, viewId);
        // getText is read twice, once for the null check and once for the return.
        if (textView != null && textView.getText() != null) {
            return textView.getText();
        }
        // "" stands for both a missing view and null text, so callers can chain calls like
        // toString() without a null check.
        return "";
    }

    public static boolean getVisible(Object view, @IdRes int viewId, boolean visible) {
        View target = findView(view, viewId);
        // Only VISIBLE counts as true; INVISIBLE, GONE and a missing view all return false.
        if (target != null && target.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    public static int getVisibility(Object view, @IdRes int viewId) {
        View target = findView(view, viewId);
        if (target != null) {
            return target.getVisibility();
        }
        // A missing view reports GONE, which a caller cannot tell apart from a view that is really
        // GONE.
        return View.GONE;
    }

    public static Object getTag(Object view, @IdRes int viewId) {
        View target = findView(view, viewId);
        if (target != null && target.getTag() != null) {
            return target.getTag();
        }
        // "" is returned both when the view is missing and when the tag is null. A caller cannot
        // tell these apart from a tag that really is "".
        return "";
    }

    public static Object getTag(Object view, @IdRes int viewId, int key) {
        View target = findView(view, viewId);
        if (target != null && target.getTag(key) != null) {
            // The keyed lookup uses the same "" fallback as the unkeyed getTag.
            return target.getTag(key);
        }
        return "";
    }

    public static boolean isSelected(Object view, @IdRes int viewId) {
        View target = findView(view, viewId);
        if (target != null) {
            return target.isSelected();
        }
        // A missing view reads as not selected.
        return false;
    }
}
