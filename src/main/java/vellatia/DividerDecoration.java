/*
 * Draws dividers between RecyclerView items for a linear layout. getItemOffsets reserves size
 * pixels after each item: below it when vertical, to its right otherwise. onDraw paints into that
 * gap with a colour or a drawable, depending on which constructor was used. marginLeft and
 * marginRight inset each divider from the list's edges.
 */
package vellatia;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线：竖向列表画在每项下方，横向列表画在每项右侧，可用颜色或图片
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Compared with LinearLayoutManager.VERTICAL; any other value is treated as horizontal.
     */
    private int orientation;
    /**
     * Divider thickness in pixels, used both for the reserved gap and for the painted rect.
     */
    private int size;
    private int marginLeft;
    private int marginRight;
    /**
     * Set only by the colour constructor.
     */
    private Paint paint;
    /**
     * Set only by the drawable constructor; when present it is drawn instead of the paint.
     */
    private Drawable drawable;

    public DividerDecoration(Context context, int orientation, int color, int size, int marginLeft, int marginRight) {
        this.orientation = orientation;
        this.size = size;
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
    }

    public DividerDecoration(Context context, int orientation, Drawable drawable, int size, int marginLeft, int marginRight) {
        this.orientation = orientation;
        this.size = size;
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
        this.drawable = drawable;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Every item, the last included, gets the gap after it.
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        // Every divider gets the same horizontal extent, inside the parent's padding and the
        // margins.
        int left = parent.getPaddingLeft() + marginLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - marginRight;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts below the child's bottom margin and follows its translation, so dividers move
            // with animated items. A child with bottom 300, margin 8 and no translation gets a
            // divider from 308 to 308 + size.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            drawDivider(c, left, top, right, top + size);
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        // 横向时左右边距用在分割线的上下两端
        int top = parent.getPaddingTop() + marginLeft;
        int bottom = parent.getHeight() - parent.getPaddingBottom() - marginRight;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Same rule on the x axis: right edge plus right margin plus translation.
            int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
            drawDivider(c, left, top, left + size, bottom);
        }
    }

    private void drawDivider(Canvas c, int left, int top, int right, int bottom) {
        if (drawable != null) {
            drawable.setBounds(left, top, right, bottom);
            drawable.draw(c);
        } else {
            c.drawRect(left, top, right, bottom, paint);
        }
    }
}
