/*
 * A text view that paints a rounded-rectangle outline over its own text. The constructor turns dp
 * defaults into pixels, lets XML attributes override them, and pads any side left at zero so the
 * text clears the border. onDraw then draws the outline, taking the current text color on each
 * draw unless followTextColor is false.
 */
package cn.tallavo.toutiaolib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import vellatia.R;

/**
 * 描述：带边框的TextView
 */
public class BorderTextView extends AppCompatTextView {

    private Paint paint = new Paint();

    private int strokeWidth;
    private int cornerRadius;
    private int strokeColor;

    private boolean followTextColor;

    private RectF strokeRect;

    public static final float DEFAULT_STROKE_WIDTH = 1f;
    public static final float DEFAULT_CORNER_RADIUS = 2f;

    public static final float DEFAULT_HORIZONTAL_PADDING = 3f;
    public static final float DEFAULT_VERTICAL_PADDING = 1f;

    public BorderTextView(Context context) {
        this(context, null);
    }

    public BorderTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        // setup default values
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            DEFAULT_STROKE_WIDTH, dm);
        // The int cast truncates: at density 1.5 the 2dp radius is exactly 3px, while the 1dp
        // stroke becomes 1px rather than 1.5.
        cornerRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            DEFAULT_CORNER_RADIUS, dm);

        // read attributes
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BorderTextView);
        // The dp-derived values are only fallbacks, so pixel sizes from XML win when present.
        strokeWidth = a.getDimensionPixelSize(R.styleable.BorderTextView_strokeWidth, strokeWidth);
        cornerRadius = a.getDimensionPixelSize(R.styleable.BorderTextView_cornerRadius, cornerRadius);
        // Transparent by default; since followTextColor defaults to true, the stroke normally
        // shows in the text color, and this value is used only when followTextColor is false.
        strokeColor = a.getColor(R.styleable.BorderTextView_strokeColor, Color.TRANSPARENT);
        followTextColor = a.getBoolean(R.styleable.BorderTextView_followTextColor, true);
        a.recycle();

        // setup rect
        strokeRect = new RectF();

        // set padding if needed
        int left = getPaddingLeft() == 0 ? (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            DEFAULT_HORIZONTAL_PADDING, dm) : getPaddingLeft();
        int right = getPaddingRight() == 0 ? (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            DEFAULT_HORIZONTAL_PADDING, dm) : getPaddingRight();
        int top = getPaddingTop() == 0 ? (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            DEFAULT_VERTICAL_PADDING, dm) : getPaddingTop();
        int bottom = getPaddingBottom() == 0 ? (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            DEFAULT_VERTICAL_PADDING, dm) : getPaddingBottom();
        // A side counts as unset when its padding is 0, so an explicit 0 in XML also gets the
        // default; at density 2 that is 6px left and right and 2px top and bottom.
        setPadding(left, top, right, bottom);
    }


    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        // The text is drawn first so the outline lands on top of it.
        super.onDraw(canvas);

        // setup stroke
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);

        // set color
        if (followTextColor && strokeColor != getCurrentTextColor()) {
            // Overwrites the field itself, so the stroke tracks the text color for the view's
            // current state on every redraw.
            strokeColor = getCurrentTextColor();
        }
        paint.setColor(strokeColor);

        // draw stroke
        strokeRect.left = strokeRect.top = (0.5f * strokeWidth);
        // Every edge sits half a stroke in, so the line stays inside the view. With a 2px stroke
        // left and top sit at 1, right and bottom at 1 less than the measured size.
        strokeRect.right = getMeasuredWidth() - (0.5f * strokeWidth);
        strokeRect.bottom = getMeasuredHeight() - (0.5f * strokeWidth);
        // The same radius is used on both axes, so the corners are circular arcs.
        canvas.drawRoundRect(strokeRect, cornerRadius, cornerRadius, paint);
    }

}
