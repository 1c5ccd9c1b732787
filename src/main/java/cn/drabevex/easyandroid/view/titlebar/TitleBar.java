/*
 * Builds a title bar in code as a vertical LinearLayout. It holds a 48dp FrameLayout containing
 * the centred title, a left action slot and a right action slot, followed by a divider line.
 * Callers fill a slot by passing an Action to setLeftAction or setRightAction. setAction then
 * replaces whatever the slot held with a new TextView that shows the action's icon and text and
 * calls performAction on tap. All dp sizes go through dp(), which uses the screen density.
 */
package cn.drabevex.easyandroid.view.titlebar;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.drabevex.android.R;

/**
 * A title bar built in code: a left action, a centred title, a right action and a divider line
 * under them. Each action shows its icon and/or text and runs {@link Action#performAction} on tap.
 */
public class TitleBar extends LinearLayout {

    /**
     * The contract for a slot's content: setAction reads getDrawable and getText once, when the
     * slot is filled, and calls performAction on each tap.
     */
    public interface Action {
        /**
         * The icon's drawable resource, 0 for none.
         */
        int getDrawable();

        /**
         * The text shown next to the icon, empty for none.
         */
        String getText();

        /**
         * view is the tapped TextView that setAction built for this action.
         */
        void performAction(View view);
    }

    /**
     * Stores a fixed icon and text for an Action; subclasses supply only performAction.
     */
    public abstract static class AbstractAction implements Action {
        private final int drawable;
        private final String text;

        public AbstractAction(int drawable) {
            this.drawable = drawable;
            // Text is "" rather than null, so setAction treats the action as icon-only.
            this.text = "";
        }

        public AbstractAction(String text) {
            this.drawable = 0;
            this.text = text;
        }

        /**
         * Package-private: the public constructors give an icon-only or a text-only action, and
         * this one serves BackAction, which has both.
         */
        AbstractAction(int drawable, String text) {
            this.drawable = drawable;
            this.text = text;
        }

        @Override
        public int getDrawable() {
            return drawable;
        }

        @Override
        public String getText() {
            return text;
        }
    }

    /**
     * Closes the activity; the default icon is ic_action_back, with the word "返回".
     */
    public static class BackAction extends AbstractAction {
        private final Activity activity;

        public BackAction(Activity activity) {
            this(activity, R.drawable.ic_action_back);
        }

        public BackAction(Activity activity, int drawable) {
            // The text is read from the string resource once, at construction.
            super(drawable, activity.getString(R.string.titlebar_back));
            this.activity = activity;
        }

        @Override
        public void performAction(View view) {
            activity.finish();
        }
    }

    private final TextView titleView;
    private final FrameLayout leftLayout;
    private final FrameLayout rightLayout;
    private final View dividerLine;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // VERTICAL stacks the bar above the divider line.
        setOrientation(VERTICAL);
        setBackgroundColor(ContextCompat.getColor(context, R.color.titlebar_background));

        FrameLayout bar = new FrameLayout(context);
        // The bar's height is fixed at 48dp and does not follow its content.
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        titleView = new TextView(context);
        titleView.setTextColor(ContextCompat.getColor(context, R.color.titlebar_title_text));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        // MATCH_PARENT plus centre gravity centres the title across the whole bar, not only the
        // space left between the actions.
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Kept clear of the actions on both sides so that the title stays centred.
        titleParams.leftMargin = titleParams.rightMargin = dp(96);
        bar.addView(titleView, titleParams);
        leftLayout = new FrameLayout(context);
        // Gravity.START places the left slot at the start edge, so it follows layout direction;
        // the right slot uses END in the same way.
        bar.addView(leftLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
        rightLayout = new FrameLayout(context);
        bar.addView(rightLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));

        dividerLine = new View(context);
        dividerLine.setBackgroundColor(ContextCompat.getColor(context, R.color.titlebar_divider_line));
        // The divider's height comes from a dimension resource in pixels; hideDividerLine makes it
        // GONE, so the bar shrinks by that height.
        addView(dividerLine, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.titlebar_divider_line_height)));
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setLeftAction(Action action) {
        // The default padding is 12dp on each side, e.g. 36px at density 3.
        setLeftAction(dp(12), dp(12), action);
    }

    /**
     * paddingLeft and paddingRight are in pixels, around the action's icon and text.
     */
    public void setLeftAction(int paddingLeft, int paddingRight, Action action) {
        setAction(leftLayout, paddingLeft, paddingRight, action);
    }

    public void setRightAction(Action action) {
        setRightAction(dp(12), dp(12), action);
    }

    public void setRightAction(int paddingLeft, int paddingRight, Action action) {
        setAction(rightLayout, paddingLeft, paddingRight, action);
    }

    public void hideDividerLine() {
        dividerLine.setVisibility(GONE);
    }

    /**
     * GONE, unlike INVISIBLE, also frees the space the bar took up.
     */
    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    private void setAction(FrameLayout layout, int paddingLeft, int paddingRight, final Action action) {
        // Clearing the slot first means each call replaces the earlier action instead of adding
        // another view.
        layout.removeAllViews();
        TextView actionView = new TextView(getContext());
        actionView.setGravity(Gravity.CENTER);
        actionView.setPadding(paddingLeft, 0, paddingRight, 0);
        actionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // The pressed state is listed first because the first matching state set wins; the empty
        // set matches any state and supplies the normal colour.
        actionView.setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}},
                new int[]{ContextCompat.getColor(getContext(), R.color.easy_action_pressed_color), ContextCompat.getColor(getContext(), R.color.easy_action_color)}));
        actionView.setText(action.getText());
        // A drawable id of 0 means no icon, so only the text is shown.
        if (action.getDrawable() != 0) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), action.getDrawable());
            actionView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            // With no text, the padding is 0 so that no gap follows the icon alone.
            actionView.setCompoundDrawablePadding(TextUtils.isEmpty(action.getText()) ? 0 : dp(4));
        }
        actionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.performAction(v);
            }
        });
        // WRAP_CONTENT width lets the slot size itself to the icon, text and padding.
        layout.addView(actionView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private int dp(float dp) {
        // The float result is truncated: 12dp is 18px at density 1.5 and 36px at density 3.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
