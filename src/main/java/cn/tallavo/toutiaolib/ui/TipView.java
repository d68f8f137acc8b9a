/*
 * A tip bar: a LinearLayout that centers one TextView and, when shown, pops the text in, waits,
 * then animates away. show sets the visible flag and runs a 500ms scale animation. When that ends,
 * a runnable on the handler calls hide after hideDelay; hide animates for 300ms, then goes GONE,
 * resets the offset, clears the flag and restores the XML text. The flag is cleared only at that
 * point, so calls to show in between are ignored.
 */
package cn.tallavo.toutiaolib.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import vellatia.DensityUtils;
import vellatia.R;

/**
 * 描述：弹出后自动收起的提示条
 */
public class TipView extends LinearLayout {

    private Context context;

    private TextView tipTextView;

    private int backgroundColor;
    private int textColor;
    private int textSize;
    private String text;

    /**
     * Milliseconds between the end of the pop-in and the start of hiding.
     */
    private int hideDelay = 1000;

    /**
     * Built with no Looper, so it binds to the thread that constructed the view and runs hide
     * there.
     */
    private Handler handler = new Handler();

    private boolean visible;

    public TipView(Context context) {
        this(context, null);
    }

    public TipView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TipView);

        // Defaults are a white bar, #666666 text and 12dp type.
        backgroundColor = a.getColor(R.styleable.TipView_tipBackgroundColor, Color.parseColor("#ffffff"));
        textColor = a.getColor(R.styleable.TipView_tipTextColor, Color.parseColor("#666666"));
        text = a.getString(R.styleable.TipView_tipText);
        textSize = a.getDimensionPixelSize(R.styleable.TipView_tipTextSize,
            DensityUtils.dp2px(context, 12.0F));

        a.recycle();

        setupViews();
    }

    private void setupViews() {
        setGravity(Gravity.CENTER);
        setBackgroundColor(backgroundColor);

        tipTextView = new TextView(context);
        tipTextView.setGravity(Gravity.CENTER);
        // The size goes straight to the paint in pixels, since TextView.setTextSize(float) would
        // read it as sp and scale it again.
        tipTextView.getPaint().setTextSize(textSize);
        tipTextView.setTextColor(textColor);
        tipTextView.setText(text);

        addView(tipTextView);
    }

    public void showWithText(String text) {
        // Empty text keeps whatever is showing, which after a hide is the XML text; if the tip is
        // already up, new text replaces it at once while show returns early.
        if (TextUtils.isEmpty(text)) {
            show();
        } else {
            tipTextView.setText(text);
            show();
        }
    }

    public void show() {
        if (visible) return;

        visible = true;
        setVisibility(View.VISIBLE);

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(tipTextView, "scaleX", 0f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(tipTextView, "scaleY", 0f, 1f);
        animatorSet.setDuration(500);
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Post hide runnable
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        hide();
                    }
                }, hideDelay);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    private void hide() {
        // The parent slides up by this view's height, not the tip itself. The parent must be a
        // ViewGroup. A tip already taken out of its parent just resets at the end.
        final ViewGroup parent = (ViewGroup) getParent();
        ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(parent,
            "translationY", 0, -getHeight());
        hideAnimator.setDuration(300);
        hideAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(View.GONE);
                if (parent != null)
                    parent.setTranslationY(0);

                visible = false;
                // text still holds the XML value, so text passed to showWithText lasts for one
                // showing only.
                tipTextView.setText(text);
            }
        });
        hideAnimator.start();
    }
}
