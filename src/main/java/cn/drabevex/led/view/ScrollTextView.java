/*
 * Scrolls one line of text across a SurfaceView on a background thread, drawing it either as plain
 * text or, when the font type is "led.ttf", as a bitmap of round dots sampled from the rendered
 * text. surfaceCreated starts the frame loop and surfaceDestroyed stops it. The setters change
 * paint or layout state and then call measureVarious, which recomputes text width, baseline and
 * the dot bitmap on an io thread. The loop reads those volatile results each frame. The direction
 * picks leftward scrolling, rightward scrolling or a paused, centred line.
 */
package cn.drabevex.led.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.character.TypeFaceUtils;
import cn.drabevex.easyandroid.util.res.DimenUtils;
import cn.drabevex.led.R;
import cn.drabevex.led.util.LEDUitls;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 滚动公告Surfaceview
 */
public class ScrollTextView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Shared by plain-text drawing and by generateLedBitmap, which sets its colour per dot before
     * drawing circles.
     */
    private Paint mPaint = null;

    /**
     * Written from the main thread and read by the loop thread, so it is volatile and the loop
     * sees the change on its next check.
     */
    private volatile boolean mStopScroll = false;
    /**
     * True only after setDirection(0): the text is drawn centred and the loop sleeps instead of
     * moving.
     */
    private boolean mPauseScroll = false;
    private boolean isLeft = true;

    /**
     * Pixels added to mTextX per frame. setSpeed maps 1, 2 and 3 to 5, 10 and 15.
     */
    private int mSpeed = 4;

    private String mText = "";
    private float mTextSize = 20;

    private int mTextColor;
    private int mBackgroundColor;
    private int mViewWidth = 0, mViewHeight = 0;

    private volatile float mTextWidth = 0;
    private volatile float mTextHeight = 0;
    /**
     * Scroll offset. getTextX draws at mViewWidth - mTextX in left mode and at mTextX in right
     * mode.
     */
    private float mTextX = 0;
    private volatile float mTextY = 0;

    /**
     * Full travel so the text enters at one edge and leaves at the other, e.g. 1080 + 500 = 1580.
     */
    private volatile float mViewWidthPlusTextLength = 0;

    private SurfaceHolder mSurfaceHolder;

    private ScheduledExecutorService mScheduledExecutorService;
    private String mFontType = "normal";

    private volatile Bitmap mBitmap;
    private final static int TEXTURE_MAX = 2048;
    /**
     * Dot centres for the current LED bitmap, cleared and rebuilt by generateDrawable.
     */
    private List<Point> circlePoint = new ArrayList<>();

    /**
     * Dot centres sit 2 * (mLedRadius + mLedSpace / 2) apart, e.g. radius 5 and space 2 give 12
     * px.
     */
    private int mLedSpace = 2;
    private int mLedRadius = 5;

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.ScrollTextView);
        mSpeed = typedArray.getInteger(R.styleable.ScrollTextView_scrollSpeed,
                mSpeed);
        String text = typedArray.getString(R.styleable.ScrollTextView_text);
        mText = text != null ? text : mText;
        mTextColor = typedArray.getColor(R.styleable.ScrollTextView_text_color, Color.WHITE);
        mTextSize = typedArray.getDimension(R.styleable.ScrollTextView_text_size, mTextSize);
        mBackgroundColor = typedArray.getColor(R.styleable.ScrollTextView_scroll_background, Color.BLACK);

        mPaint = new Paint();
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(mTextSize);
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);

        // A translucent surface lets a transparent background colour show what lies behind the
        // view.
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setKeepScreenOn(true);

        // Recycled only after every attribute has been read.
        typedArray.recycle();
    }

    public ScrollTextView(Context context) {
        this(context, null);
    }

    /**
     * Stores the spec sizes used for scroll bounds and centring. When the layout height is
     * WRAP_CONTENT, the height becomes the font height. When neither dimension wraps, only super's
     * measurement applies.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The single-line font height, used as the measured height when the layout height is
        // WRAP_CONTENT.
        int fontHeight = getFontHeight(mTextSize);

        mViewWidth = MeasureSpec.getSize(widthMeasureSpec);
        mViewHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT
                && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(mViewWidth, fontHeight);
            mViewHeight = fontHeight;
        } else {
            if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                setMeasuredDimension(mViewWidth, mViewHeight);
            } else if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                setMeasuredDimension(mViewWidth, fontHeight);
                mViewHeight = fontHeight;
            }

        }

    }

    /**
     * Clears mStopScroll so a surface that is created again starts scrolling again.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mStopScroll = false;
        mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // A single-thread executor runs the task once after 100 ms. run() then loops until
        // mStopScroll is set or the thread is interrupted, so the fixed rate never fires a second
        // time while the loop runs.
        mScheduledExecutorService.scheduleAtFixedRate(new ScrollTextThread(), 100L, 100L, TimeUnit.MILLISECONDS);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format,
                               int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mStopScroll = true;
        // shutdownNow interrupts the loop, and mStopScroll ends it if the interrupt is lost.
        mScheduledExecutorService.shutdownNow();
    }

    /**
     * Uses a fresh Paint with only the size set, so the result ignores mPaint's typeface. ascent
     * is negative, so descent - ascent is positive and is rounded up.
     */
    private int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    public void setText(String text) {
        // Clears the stop flag, but it does not restart a loop that has already ended.
        mStopScroll = false;
        // Right mode shows the characters reversed, so the text is held reversed while isLeft is
        // false. getText gives it back as typed.
        mText = isLeft ? text : getReverseText(text);
        // Remeasures so the width and the LED bitmap match the new text.
        measureVarious();
    }

    public String getText() {
        return isLeft ? mText : getReverseText(mText);
    }

    /**
     * Measures once, then draws with no delay of its own. Only pause mode sleeps between frames.
     */
    class ScrollTextThread implements Runnable {
        public void run() {
            measureVarious();
            while (!mStopScroll && !Thread.currentThread().isInterrupted()) {
                drawNext();
            }
        }
    }

    /**
     * Holds the same lock as generateDrawable, so no frame is drawn while the dots are being
     * painted with mPaint.
     */
    private synchronized void draw(float textX, float textY) {
        Canvas canvas = mSurfaceHolder.lockCanvas();
        // lockCanvas gives null when the surface is not available. The frame is skipped and
        // nothing is posted.
        if (canvas == null)
            return;
        canvas.drawColor(mBackgroundColor);

        if ("led.ttf".equals(mFontType)) {
            if (mBitmap != null) {
                // The dot bitmap is centred vertically, and textY is not used in this mode.
                canvas.drawBitmap(mBitmap, textX, (mViewHeight - mTextHeight) / 2, mPaint);
            }
        } else {
            canvas.drawText(mText, textX, textY, mPaint);
        }

        // Every canvas that is locked must be posted, or later lockCanvas calls fail.
        mSurfaceHolder.unlockCanvasAndPost(canvas);
    }

    /**
     * Centres the baseline in a bitmap of font height. For height 60, ascent -46 and descent 12:
     * py = 30, descentPlusAscent = -34, baseline = 30 + 17 = 47.
     */
    private Bitmap renderText(CharSequence text, Paint paint) {
        // Sized from the measured text width and font height. An empty mText measures 0 wide, and
        // its bitmap is 1 pixel wide and blank.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) Math.ceil(mTextWidth)), (int) Math.ceil(mTextHeight), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // 计算baseline
        int py = canvas.getHeight() / 2;
        float descentPlusAscent = paint.descent() + paint.ascent();
        int baseline = (int) ((py) - descentPlusAscent / 2);

        // 在canvas上绘制文字
        canvas.drawText(text.toString(), 0, baseline, paint);
        return bitmap;
    }

    /**
     * Clears the old grid first, because measurePoint only appends to it.
     */
    private synchronized Bitmap generateDrawable(Bitmap bitmap) {
        if (bitmap != null) {
            release();
            measureBitmap(bitmap);
            return generateLedBitmap(bitmap);
        }

        return null;
    }

    //生成led效果bitmap
    private Bitmap generateLedBitmap(Bitmap bitmap) {
        // The target has the same size as the source. A grid point becomes a circle only if
        // getDotColor is nonzero, and mTextColor replaces the sampled colour unless it is 0.
        Bitmap targetBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(targetBitmap);

        for (Point point : circlePoint) {
            int pixel = getDotColor(bitmap, point.x, point.y);

            if (pixel != 0) {
                if (mTextColor != 0) {
                    pixel = mTextColor;
                }
                mPaint.setColor(pixel);
                canvas.drawCircle(point.x, point.y, mLedRadius, mPaint);
            }
        }

        return targetBitmap;
    }

    /**
     * Samples one radius to the left. Out-of-range points give 0, and because the comparisons are
     * strict, row 0 and column 0 are never read.
     */
    private int getPixelLeft(Bitmap bitmap, int x, int y) {
        if ((x - mLedRadius) > 0
                && (x - mLedRadius) < bitmap.getWidth()
                && y > 0 && y < bitmap.getHeight()) {
            return bitmap.getPixel(x - mLedRadius, y);
        }

        return 0;
    }

    private int getPixelTop(Bitmap bitmap, int x, int y) {
        if ((y - mLedRadius) > 0
                && (y - mLedRadius) < bitmap.getHeight()
                && x > 0 && x < bitmap.getWidth()) {
            return bitmap.getPixel(x, y - mLedRadius);
        }

        return 0;
    }

    private int getPixelRight(Bitmap bitmap, int x, int y) {
        if ((x + mLedRadius) > 0
                && (mLedRadius + x) < bitmap.getWidth()
                && y > 0 && y < bitmap.getHeight()) {
            return bitmap.getPixel(x + mLedRadius, y);
        }

        return 0;
    }

    private int getPixelBottom(Bitmap bitmap, int x, int y) {
        if ((y + mLedRadius) > 0
                && (mLedRadius + y) < bitmap.getHeight()
                && x > 0 && x < bitmap.getWidth()) {
            return bitmap.getPixel(x, y + mLedRadius);
        }

        return 0;
    }

    private int getPixelCenter(Bitmap bitmap, int x, int y) {
        if (y > 0 && y < bitmap.getHeight()
                && x > 0 && x < bitmap.getWidth()) {
            return bitmap.getPixel(x, y);
        }

        return 0;
    }

    /**
     * Samples the centre and four points one radius away. A dot is lit when at least two are
     * nonzero. Each channel is summed over all five and divided by 5, so two opaque samples alone
     * give alpha 510 / 5 = 102.
     */
    private int getDotColor(Bitmap bitmap, int x, int y) {
        if (bitmap == null) {
            return 0;
        }

        int pixelLeft = getPixelLeft(bitmap, x, y);
        int pixelTop = getPixelTop(bitmap, x, y);
        int pixelRight = getPixelRight(bitmap, x, y);
        int pixelBottom = getPixelBottom(bitmap, x, y);
        int pixelCenter = getPixelCenter(bitmap, x, y);

        //统计led点上下左右及圆心处有颜色的采样点个数
        int count = 0;
        if (pixelLeft != 0) {
            count++;
        }
        if (pixelTop != 0) {
            count++;
        }
        if (pixelRight != 0) {
            count++;
        }
        if (pixelBottom != 0) {
            count++;
        }
        if (pixelCenter != 0) {
            count++;
        }

        //有两个及以上采样点有颜色时填入平均颜色值，否则不填入该led点
        if (count >= 2) {
            int a = Color.alpha(pixelLeft) + Color.alpha(pixelTop) +
                    Color.alpha(pixelRight) + Color.alpha(pixelBottom) +
                    Color.alpha(pixelCenter);

            int red = Color.red(pixelLeft) + Color.red(pixelTop) +
                    Color.red(pixelRight) + Color.red(pixelBottom) +
                    Color.red(pixelCenter);

            int green = Color.green(pixelLeft) + Color.green(pixelTop) +
                    Color.green(pixelRight) + Color.green(pixelBottom) +
                    Color.green(pixelCenter);

            int blue = Color.blue(pixelLeft) + Color.blue(pixelTop) +
                    Color.blue(pixelRight) + Color.blue(pixelBottom) +
                    Color.blue(pixelCenter);

            return Color.argb(a / 5, red / 5, green / 5, blue / 5);
        }

        return 0;
    }

    private void measureBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        measurePoint(width, height);
    }

    /**
     * Fills the grid column by column. For space 6 and height 60, y runs 6, 18, 30, 42, 54; then
     * 66 > 60 moves x on by 12. The first point is added before any check, so a zero-sized bitmap
     * still gets one point.
     */
    private void measurePoint(int width, int height) {
        //间隔
        int space = mLedRadius + (mLedSpace / 2);
        int x = space, y = space;

        while (true) {
            circlePoint.add(new Point(x, y));
            y += (space * 2);

            if (y > height) {
                x += (space * 2);
                if (x > width) {
                    break;
                }
                y = space;
            }
        }
    }

    /**
     * Leaves the grid empty until the next generateDrawable rebuilds it.
     */
    public void release() {
        circlePoint.clear();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Copies the visibility of the changed view, which may be an ancestor, onto this view.
        setVisibility(visibility);
    }

    /**
     * Work runs on an io thread and is published through volatile fields that the loop reads.
     * Errors are only logged, and the subscription is not kept.
     */
    private void measureVarious() {
        Observable.just(1)
                .map(new Function<Integer, Object>() {
                    @Override
                    public Object apply(Integer integer) throws Throwable {
                        mTextWidth = mPaint.measureText(mText);// 文字的长度
                        mTextHeight = getFontHeight(mTextSize);
                        mViewWidthPlusTextLength = mViewWidth + mTextWidth;

                        if ("led.ttf".equals(mFontType)) {

                            // In LED mode mTextY is left unchanged, since draw positions the
                            // bitmap itself.
                            mBitmap = generateDrawable(renderText(mText, mPaint));
                        } else {
                            // Centres the font box. For top -55, bottom 15 and view height 100:
                            // box 70, y = 35 - 15 = 20, mTextY = 70.
                            Paint.FontMetrics fm = mPaint.getFontMetrics();
                            float boxHeight = fm.bottom - fm.top;
                            float y = boxHeight / 2 - fm.bottom;
                            mTextY = mViewHeight / 2.0f + y;// 绘制文本垂直居中
                        }
                        return 0L;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Throwable {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        LogUtils.e(throwable, throwable.getMessage());
                    }
                });
    }

    private void drawNext() {
        // Draws at the current offset first, so the first frame shows the starting position.
        draw(getTextX(), mTextY);
        advanceTextX();
    }

    /**
     * When paused, the line is centred, and text wider than the view is clipped evenly: view 1080
     * and text 1500 give -210.
     */
    private float getTextX() {
        if (mPauseScroll) {
            if (mTextWidth <= mViewWidth) {
                return (mViewWidth - mTextWidth) / 2;
            } else {
                return -((mTextWidth - mViewWidth) / 2);
            }
        } else {
            return isLeft ? mViewWidth - mTextX : mTextX;
        }
    }

    /**
     * Sleeping while paused stops the loop from redrawing without pause.
     */
    private void advanceTextX() {
        if (mPauseScroll) {
            LEDUitls.sleep(500);
        } else {
            mTextX += mSpeed;
            if (isLeft) {
                // Left mode wraps once the text has fully left the left edge, restarting at the
                // right edge.
                if (mTextX > mViewWidthPlusTextLength) {
                    mTextX = 0;
                }
            } else {
                if (mTextX >= mViewWidth) {
                    // Right mode restarts at -mTextWidth, just off the left edge, once x reaches
                    // the right edge.
                    mTextX = -(mViewWidthPlusTextLength - mViewWidth);
                }
            }
        }
    }

    /**
     * 1 scrolls left, 0 pauses centred, 2 scrolls right. Any other value is ignored.
     */
    public void setDirection(int direction) {
        if (direction == 1) {
            if (!isLeft) {
                // The text held reversed for right mode is put back in typed order.
                isLeft = true;
                // With isLeft already true, setText stores the text unchanged.
                setText(getReverseText(mText));
            }

            isLeft = true;
            mTextX = 0;
            mPauseScroll = false;
        } else if (direction == 0) {
            mPauseScroll = true;

            // Remeasures so the centred position uses the current text width.
            measureVarious();
        } else if (direction == 2) {
            // Read in typed order before isLeft changes how getText interprets mText.
            String text = getText();
            isLeft = false;
            // Starts just off the left edge, the same point advanceTextX wraps to.
            mTextX = -(mViewWidthPlusTextLength - mViewWidth);
            mPauseScroll = false;

            // setText reverses the typed text once, so choosing right again keeps it as shown.
            setText(text);
        }
    }

    private String getReverseText(String text) {
        return new StringBuilder(text).reverse().toString();
    }

    /**
     * Any other value keeps the current speed.
     */
    public void setSpeed(int speed) {
        if (speed == 1) {
            mSpeed = 5;
        } else if (speed == 2) {
            mSpeed = 10;
        } else if (speed == 3) {
            mSpeed = 15;
        }
    }

    public void setViewBackground(int color) {
        // The argument is a colour resource id, not a colour value.
        mBackgroundColor = getResources().getColor(color);
        measureVarious();
    }

    public void setTextColor(int textColor) {
        mTextColor = getResources().getColor(textColor);
        mPaint.setColor(mTextColor);
        measureVarious();
    }

    /**
     * Only the five listed sizes change the dot size, and other sizes keep the previous dots. The
     * paint size is 3 times the value in sp, so 24 becomes 72 sp.
     */
    public void setTextSize(int textSize) {
        switch (textSize) {
            case 72:
                mLedRadius = 6;
                mLedSpace = 2;
                break;
            case 64:
                mLedRadius = 5;
                mLedSpace = 2;
                break;
            case 48:
                mLedRadius = 4;
                mLedSpace = 2;
                break;
            case 36:
                mLedRadius = 3;
                mLedSpace = 2;
                break;
            case 24:
                mLedRadius = 4;
                mLedSpace = 1;
                break;
        }

        mTextSize = DimenUtils.sp2px(getContext(), textSize * 3.0f);
        mPaint.setTextSize(mTextSize);
        measureVarious();
    }

    /**
     * "led.ttf" keeps the default typeface and switches draw to the dot bitmap. Any name other
     * than "normal" is loaded as an asset font.
     */
    public void setFontType(String fontType) {
        mFontType = fontType;
        boolean isNormalFont = "normal".equals(fontType);

        if (isNormalFont || "led.ttf".equals(fontType)) {
            mPaint.setTypeface(Typeface.DEFAULT);
        } else {
            mPaint.setTypeface(TypeFaceUtils.createFromAsset(getContext(), fontType));
        }
        measureVarious();
    }

}
