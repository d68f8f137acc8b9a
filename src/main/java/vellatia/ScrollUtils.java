package vellatia;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import java.lang.reflect.Field;

/**
 * Static helpers that decide whether a scrollable view sits at its top or bottom edge, and that
 * scroll views to their end. The private constructor blocks instantiation.
 */
public class ScrollUtils {
    private ScrollUtils() {
    }

    /**
     * 检查View是否已经是位于顶部
     */
    public static boolean isViewAtTop(View view) {
        // A null view counts as not at top. Only the view's own scroll offset is checked, not the
        // offset of any content inside it.
        return view != null && view.getScrollY() == 0;
    }

    /**
     * 检查ListView控件是否已经是位于顶部
     */
    public static boolean isListAtTop(AbsListView listView) {
        if (listView != null) {
            // With no children this stays 0, so an empty list counts as at top whenever its first
            // visible position is 0.
            int firstChildTop = 0;
            int childCount = listView.getChildCount();
            if (childCount > 0) {
                // Padding is subtracted because a fully scrolled-up first child rests at the
                // padding edge. For example, padding 16 and child top 16 give 0.
                firstChildTop = listView.getChildAt(0).getTop() - listView.getPaddingTop();
            }
            return listView.getFirstVisiblePosition() == 0 && firstChildTop == 0;
        }
        return false;
    }

    /**
     * 检查RecyclerView控件是否已经到达顶部
     */
    public static boolean isRecyclerAtTop(RecyclerView recycler) {
        if (recycler != null) {
            RecyclerView.LayoutManager layoutManager = recycler.getLayoutManager();
            // Without a layout manager or without items there is nothing to scroll, so both count
            // as at top.
            if (layoutManager == null) {
                return true;
            } else if (layoutManager.getItemCount() == 0) {
                return true;
            } else if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager llm = (LinearLayoutManager) layoutManager;

                int firstChildTop = 0;
                if (recycler.getChildCount() > 0) {
                    View firstChild = recycler.getChildAt(0);

                    // If our first item is at least as tall as the
                    // RecyclerView, rely on the scroll check
                    if (firstChild != null
                            && firstChild.getMeasuredHeight() >= recycler
                            .getMeasuredHeight()) {
                        // Below ICE_CREAM_SANDWICH the scroll offset must also be zero or less for
                        // the view to count as at top.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            return !ViewCompat.canScrollVertically(recycler, -1)
                                    && recycler.getScrollY() <= 0;
                        } else {
                            return !ViewCompat.canScrollVertically(recycler, -1);
                        }
                    }

                    // Otherwise our first view is smaller than the RecyclerView
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) firstChild.getLayoutParams();
                    // Accounting for margins and item decoration insets
                    firstChildTop = firstChild.getTop() - layoutParams.topMargin
                            - getDecorInsetTop(layoutParams) - recycler.getPaddingTop();
                }

                // At the top when first visible position == 0 && our top side is 0
                if (llm.findFirstVisibleItemPosition() < 1 && firstChildTop == 0) {
                    return true;
                }
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager slm = (StaggeredGridLayoutManager) layoutManager;
                // Only the first element of the array returned by findFirstVisibleItemPositions is compared, and it must be
                // below 1.
                int[] itemCount = slm.findFirstVisibleItemPositions(null);
                return itemCount[0] < 1;
            }
        }
        return false;
    }

    /**
     * 通过反射读取LayoutParams中装饰偏移的top值，失败时返回0
     */
    private static int getDecorInsetTop(RecyclerView.LayoutParams layoutParams) {
        int top;
        try {
            // The inset rect is read by reflection from the field named "mDecorInsets". Any failure,
            // including a null rect, is caught and yields 0, so the caller then computes the top
            // without the inset.
            Field declaredField = RecyclerView.LayoutParams.class.getDeclaredField("mDecorInsets");
            declaredField.setAccessible(true);
            top = ((Rect) declaredField.get(layoutParams)).top;
        } catch (Exception e) {
            e.printStackTrace();
            top = 0;
        }
        return top;
    }

    /**
     * 检查ScrollParentLayout是否位于顶部，并且其内容也位于顶部
     */
    public static boolean isScrollParentAtTop(ScrollParentLayout layout) {
        // A null layout returns false through the short-circuit, before isContentAtTop is called.
        // Both the layout and its content must be at top.
        return isViewAtTop(layout) && layout.isContentAtTop();
    }

    /**
     * 检查ScrollView的内容是否已经是滚动到最底部了
     */
    public static boolean isScrollViewAtBottom(ScrollView scroll) {
        // The ScrollView must have a child. The test needs exact equality: scrollY 600 plus height
        // 1000 minus zero padding equals a child height of 1600.
        if (scroll != null
                && ((scroll.getScrollY()
                + scroll.getMeasuredHeight()
                - scroll.getPaddingTop()
                - scroll.getPaddingBottom())
                == scroll.getChildAt(0).getMeasuredHeight())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 检查WebView显示的内容是否已经是滚动到最底部了
     */
    public static boolean isWebViewAtBottom(WebView webview) {
        // Content height is scaled into screen pixels before an exact float comparison. For
        // example, 500 at scale 2.0 equals scrollY 200 plus height 800.
        if (webview != null
                && (webview.getContentHeight() * webview.getScale())
                == (webview.getScrollY() + webview.getMeasuredHeight())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 检查ListView控件是否已经滚到底部
     *
     * @param listView 控件
     */
    public static boolean isListAtBottom(AbsListView listView) {
        // Returns false for a null list, a missing adapter, no children, or a last visible
        // position other than the last adapter index.
        if (listView == null
                || listView.getAdapter() == null
                || listView.getChildCount() <= 0
                || listView.getLastVisiblePosition() != listView.getAdapter().getCount() - 1) {
            return false;
        }

        final View lastChild = listView.getChildAt(listView.getChildCount() - 1);
        // Inside a ScrollParentLayout, on-screen bottoms are compared, so the parent's visible
        // area decides whether the last row is fully shown.
        ScrollParentLayout scrollParent = findScrollParent(listView);
        final boolean isInScrollParent;
        if (scrollParent != null) {
            final int[] location = new int[2];
            lastChild.getLocationOnScreen(location);
            int childY = location[1];
            final int bottom = childY + lastChild.getMeasuredHeight();

            scrollParent.getLocationOnScreen(location);
            final int parentY = location[1];
            final int parentHeight = scrollParent.getMeasuredHeight();
            final int maxBottom = parentY + parentHeight;
            // The list's bottom padding must also fit. For example, a child bottom of 1900 plus
            // padding 20 fits under a parent bottom of 1920.
            isInScrollParent = bottom + listView.getPaddingBottom() <= maxBottom;
        } else {
            // Without a scroll parent, the last child must end within the list's own measured
            // height.
            isInScrollParent = lastChild.getBottom() <= listView.getMeasuredHeight();
        }

        return isInScrollParent;
    }

    /**
     * 检查RecyclerView控件是否已经满滚到底部
     *
     * @param recycler 控件对象
     */
    public static boolean isRecyclerAtBottom(RecyclerView recycler) {
        if (recycler != null) {
            RecyclerView.LayoutManager layoutManager = recycler.getLayoutManager();
            // An empty recycler or one without a layout manager counts as not at bottom here,
            // while isRecyclerAtTop treats both as at top.
            if (layoutManager == null || layoutManager.getItemCount() == 0) {
                return false;
            } else if (layoutManager instanceof LinearLayoutManager) {
                // With no children the index is -1, getChildAt returns null, and the position
                // check below decides.
                View lastChild = recycler.getChildAt(recycler.getChildCount() - 1);
                // If our last item is at least as tall as the
                // RecyclerView, rely on the scroll check
                if (lastChild != null
                        && lastChild.getMeasuredHeight() >= recycler.getMeasuredHeight()) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        return !ViewCompat.canScrollVertically(recycler, 1)
                                && recycler.getScrollY() >= 0;
                    } else {
                        return !ViewCompat.canScrollVertically(recycler, 1);
                    }

                } else {
                    // Otherwise it's smaller than our RecyclerView,
                    // check the last visible position
                    LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
                    // Our last item is visible
                    if (llm.findLastVisibleItemPosition() == (llm.getItemCount() - 1)) {
                        ScrollParentLayout scrollParent = findScrollParent(recycler);
                        if (scrollParent != null) {
                            View lastView = llm.findViewByPosition(llm.findLastVisibleItemPosition());
                            if (lastView != null) {
                                // Checking if last item is inside of it's
                                // parent
                                final int[] location = new int[2];
                                lastView.getLocationOnScreen(location);
                                int childY = location[1];
                                final int bottom = childY
                                        + lastView.getMeasuredHeight();

                                scrollParent.getLocationOnScreen(location);
                                final int parentY = location[1];
                                final int parentHeight = scrollParent
                                        .getMeasuredHeight();
                                final int maxBottom = parentY + parentHeight;
                                // Even when the last item is laid out, it must end within the
                                // scroll parent's on-screen bounds.
                                return bottom <= maxBottom;
                            } else {
                                // If no view is found for that position, the recycler counts as at
                                // bottom.
                                return true;
                            }
                        } else {
                            return true;
                        }
                    } else {
                        return false;
                    }
                }

            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager slm = (StaggeredGridLayoutManager) layoutManager;
                // Our arrays for values
                int[] into = slm.findLastVisibleItemPositions(null);
                int lastItem = slm.getItemCount() - 1;

                for (int i : into) {
                    if (i == lastItem) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 将ScrollView滚动到底部
     */
    public static void scrollScrollViewToBottom(final ScrollView scroll) {
        if (scroll != null) {
            // Posting runs the scroll on a later pass of the view's message queue, after the
            // current layout has been handled.
            scroll.post(new Runnable() { // 投递到消息队列中执行
                @Override
                public void run() {
                    scroll.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        }
    }

    /**
     * 将ListView内容滚动到列表底部
     *
     * @param listView 控件对象
     */
    public static void scrollListToBottom(final AbsListView listView) {
        // At least one item is required. The count is read again inside run, so it reflects the
        // adapter at the time the scroll runs.
        if (listView != null && listView.getAdapter() != null
                && listView.getAdapter().getCount() > 0) {
            listView.post(new Runnable() { // 投递到消息队列中执行
                @Override
                public void run() {
                    // 选择列表中的最后一行
                    listView.setSelection(listView.getAdapter().getCount() - 1);
                }
            });
        }
    }

    /**
     * 将RecyclerView滚动到底部，以显示内容的最后一项内容
     */
    public static void scrollRecyclerToBottom(final RecyclerView recycler) {
        // At least one item is required. scrollToPosition receives the last index as read when the runnable
        // executes.
        if (recycler != null && recycler.getAdapter() != null
                && recycler.getAdapter().getItemCount() > 0) {
            recycler.post(new Runnable() { // 投递到消息队列中执行
                @Override
                public void run() {
                    // 滚动到最后一项
                    recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
                }
            });
        }
    }

    /**
     * 向上遍历View的父控件，返回找到的第一个ScrollParentLayout，找不到时返回null
     */
    public static ScrollParentLayout findScrollParent(View parent) {
        ScrollParentLayout scrollParent = null;
        // The search starts at the view's parent, so the view itself never matches. The argument
        // must be non-null.
        for (ViewParent child = parent.getParent(); child != null; child = child.getParent()) {
            if (child instanceof ScrollParentLayout) {
                // Found it!
                scrollParent = (ScrollParentLayout) child;
                break;
            }
        }
        return scrollParent;
    }

    /**
     * 获取手机屏幕的高度
     */
    public static int getScreenHeight(Context context) {
        // Returns the default display's height in pixels, as reported by its metrics.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics(); // 创建了一张白纸
        // 给白纸设置宽高
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }
}
