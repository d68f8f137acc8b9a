/*
 * A RecyclerView that sets up its own layout manager and one divider decoration from XML
 * attributes during construction. The attribute values are read once into fields.
 * setupLayoutManager then picks a grid or staggered grid for the given span count and orientation,
 * and setupItemDecoration adds a divider drawn with either a drawable or a plain color.
 */
package cn.tallavo.toutiaolib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

import vellatia.DensityUtils;
import vellatia.DividerDecoration;
import vellatia.R;

public class DivRecyclerView extends RecyclerView {

    private Context context;

    private DividerDecoration itemDecoration;
    private LayoutManager layoutManager;

    private int dividerColor;

    /**
     * This initial value is always overwritten in the constructor, whose fallback is 1dp converted
     * to pixels.
     */
    private int dividerSize = 1;

    private Drawable dividerDrawable;

    /**
     * Used as the span count by both layout managers; 1 gives a plain single-column or single-row
     * list.
     */
    private int numColumns = 1;
    /**
     * The rvOrientation integer goes unchanged to GridLayoutManager or StaggeredGridLayoutManager,
     * so it must use their shared VERTICAL and HORIZONTAL values.
     */
    private int orientation = LinearLayoutManager.VERTICAL;
    private int dividerMarginLeft;
    private int dividerMarginRight;
    private boolean useStaggerLayout;

    public DivRecyclerView(Context context) {
        this(context, null);
    }

    public DivRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DivRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DivRecyclerView);

        dividerColor = a.getColor(R.styleable.DivRecyclerView_dividerColor, Color.parseColor("#ffd8d8d8"));
        dividerSize = a.getDimensionPixelSize(R.styleable.DivRecyclerView_dividerSize,
            DensityUtils.dp2px(context, 1));
        dividerDrawable = a.getDrawable(R.styleable.DivRecyclerView_dividerDrawable);
        useStaggerLayout = a.getBoolean(R.styleable.DivRecyclerView_useStaggerLayout, useStaggerLayout);
        numColumns = a.getInt(R.styleable.DivRecyclerView_numColumns, numColumns);
        orientation = a.getInt(R.styleable.DivRecyclerView_rvOrientation, orientation);
        dividerMarginLeft = a.getDimensionPixelSize(R.styleable.DivRecyclerView_dividerMarginLeft, 0);
        dividerMarginRight = a.getDimensionPixelSize(R.styleable.DivRecyclerView_dividerMarginRight, 0);

        a.recycle();

        setupLayoutManager();
        setupItemDecoration();
    }

    private void setupLayoutManager() {
        if (!useStaggerLayout) {
            // GridLayoutManager's two-argument constructor is already vertical; the horizontal
            // case passes orientation explicitly with reverse layout off.
            if (orientation == LinearLayoutManager.VERTICAL) {
                layoutManager = new GridLayoutManager(context, numColumns);
            } else {
                layoutManager = new GridLayoutManager(context, numColumns, orientation, false);
            }
        } else {
            // staggered grid view
            layoutManager = new StaggeredGridLayoutManager(numColumns, orientation);
        }

        setLayoutManager(layoutManager);
    }

    private void setupItemDecoration() {
        // A divider drawable, when given, wins over dividerColor; size and side margins apply in
        // both cases.
        if (dividerDrawable == null) {
            itemDecoration = new DividerDecoration(context, orientation, dividerColor, dividerSize,
                dividerMarginLeft, dividerMarginRight);
        } else {
            itemDecoration = new DividerDecoration(context, orientation, dividerDrawable,
                dividerSize, dividerMarginLeft, dividerMarginRight);
        }
        addItemDecoration(itemDecoration);
    }

}
