package vellatia;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * A LinearLayout that holds scrollable content and tells whether that content is at its top.
 */
public class ScrollParentLayout extends LinearLayout {

    public ScrollParentLayout(Context context) {
        super(context);
    }

    public ScrollParentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollParentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isContentAtTop() {
        if (getChildCount() == 0) {
            return true;
        }
        View child = getChildAt(0);
        if (child instanceof RecyclerView) {
            return ScrollUtils.isRecyclerAtTop((RecyclerView) child);
        } else if (child instanceof AbsListView) {
            return ScrollUtils.isListAtTop((AbsListView) child);
        } else {
            return ScrollUtils.isViewAtTop(child);
        }
    }
}
