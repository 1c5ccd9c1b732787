package cn.drabevex.easyandroid.view.recyclerview.baseadapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.easyandroid.bind.ViewFindUtils;

/**
 * A row of {@link CommonAdapter}; the setters look the view up by id in the row
 * (see {@link ViewFindUtils}), and a missing view is skipped.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    public ViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Keeps the view's typeface, so one set with {@link #setTypeface} before stays.
     */
    public ViewHolder setText(int viewId, CharSequence text) {
        // Each setter returns this, so calls on one row can be chained.
        ViewFindUtils.setText(itemView, viewId, text, null);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int textColor) {
        ViewFindUtils.setTextColor(itemView, viewId, textColor);
        return this;
    }

    /**
     * One typeface is applied to every id given.
     */
    public ViewHolder setTypeface(Typeface typeface, int... viewIds) {
        ViewFindUtils.setTypeface(itemView, typeface, viewIds);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        ViewFindUtils.setOnClickListener(itemView, viewId, listener);
        return this;
    }

    /**
     * The placeholder is a drawable resource passed on as given.
     */
    public ViewHolder setImageUrl(int viewId, Context context, String url, int placeHolder) {
        ViewFindUtils.setImageUrl(itemView, viewId, context, url, placeHolder);
        return this;
    }
}
