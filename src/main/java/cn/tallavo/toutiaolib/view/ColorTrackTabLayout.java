/*
 * Lets callers give every tab the same left and right padding. setTabPadding stores the values and
 * applies them to the tab views already in the strip. Once a padding has been set, addTab applies
 * it to each tab added later. The top and bottom padding of each tab view are kept.
 */
package cn.tallavo.toutiaolib.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 可统一设置每个标签左右内边距的 TabLayout
 */
public class ColorTrackTabLayout extends TabLayout {

    /**
     * Stays false until setTabPadding is first called, so tabs added earlier keep the layout's own
     * padding.
     */
    private boolean paddingSet;
    private int tabPaddingLeft;
    private int tabPaddingRight;

    public ColorTrackTabLayout(Context context) {
        super(context);
    }

    public ColorTrackTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorTrackTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTabPadding(int left, int right) {
        tabPaddingLeft = left;
        tabPaddingRight = right;
        paddingSet = true;
        // The first child of TabLayout is the strip that holds one view per tab, in tab order.
        ViewGroup tabStrip = (ViewGroup) getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            applyPadding(tabStrip.getChildAt(i));
        }
    }

    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        // 构造过程中也会加标签，那时还没有设置过内边距
        if (paddingSet) {
            ViewGroup tabStrip = (ViewGroup) getChildAt(0);
            // After super.addTab, the new tab's view sits at index position in the strip.
            applyPadding(tabStrip.getChildAt(position));
        }
    }

    private void applyPadding(View tabView) {
        // Null when the strip has no view at that index.
        if (tabView != null) {
            tabView.setPadding(tabPaddingLeft, tabView.getPaddingTop(), tabPaddingRight, tabView.getPaddingBottom());
        }
    }
}
