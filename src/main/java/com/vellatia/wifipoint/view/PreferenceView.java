/*
 * A settings row built from XML attributes: title, summary, icon and an optional switch. The type
 * attribute picks the trailing widget: "switch" shows a toggle, "none" shows nothing and any other
 * value shows the arrow. The row intercepts every touch and handles it in performClick, which
 * either calls a click listener or flips the switch and notifies an OnPreferenceChangeListener. A
 * switch row enables or disables the rows registered on it through setDependence each time it is
 * checked or unchecked.
 */
package com.vellatia.wifipoint.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellatia.wifipoint.R;

import java.util.HashSet;

/**
 * 通用设置项控件
 */
public class PreferenceView extends LinearLayout {

    protected static final boolean VISIBLE_BY_DEFAULT = true;
    public static final String TYPE_NONE = "none";
    public static final String TYPE_NORMAL = "normal";
    public static final String TYPE_SWITCH = "switch";
    public static final String TYPE_ICON = "icon";

    protected View normalPanel;
    protected ImageView icon;

    protected TextView newTipView;
    protected TextView countTipView;

    /**
     * No attribute sets this, so it stays false unless a subclass sets it before onFinishInflate,
     * for example in initialize().
     */
    protected boolean showDetailIcon;
    protected ImageView detailIcon;
    /**
     * Kept here rather than on View so that performClick decides when it fires.
     */
    private OnClickListener clickListener = null;
    protected TextView nameView;
    protected TextView summaryView;
    protected ImageView moreIcon;
    protected SwitchCompat toggle;
    protected OnPreferenceChangeListener onPreferenceChangeListener = null;

    protected int layoutId;
    protected String title = null;
    protected String summaryText = null;

    /**
     * Holds the last text passed to setValue. setSummary does not change it.
     */
    protected String value = null;

    protected String type = null;
    protected boolean enabled;
    protected boolean isSwitch;
    protected boolean isNone;
    protected boolean showArrow;
    protected int iconResId;

    private PreferenceView dependence;
    /**
     * Rows whose enabled state follows this row's checked state. Only switch rows get entries,
     * through setDependence.
     */
    private HashSet<PreferenceView> dependents = new HashSet<PreferenceView>();
    private Resources resources = getResources();

    public PreferenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PreferenceView);
        // Runs before layoutId is read so a subclass can preset a layout. Any nonzero layoutId
        // overrides prefLayout.
        initialize();
        if (layoutId == 0) {
            layoutId = typedArray.getResourceId(R.styleable.PreferenceView_prefLayout, R.layout.prefs_view);
        }
        title = typedArray.getString(R.styleable.PreferenceView_prefTitle);
        summaryText = typedArray.getString(R.styleable.PreferenceView_prefSummary);
        enabled = typedArray.getBoolean(R.styleable.PreferenceView_prefEnabled, true);
        type = typedArray.getString(R.styleable.PreferenceView_prefType);
        // Types other than "switch" and "none" get the arrow layout; this includes "normal",
        // "icon" and a missing value.
        isSwitch = TYPE_SWITCH.equals(type);
        isNone = TYPE_NONE.equals(type);
        showArrow = typedArray.getBoolean(R.styleable.PreferenceView_prefShowArrow, false);
        // -1 means no icon, because onFinishInflate shows an icon only for ids above 0.
        iconResId = typedArray.getResourceId(R.styleable.PreferenceView_prefIcon, -1);
        typedArray.recycle();
        // Inflating last means onFinishInflate finds the child views and every attribute field
        // already set.
        inflate(getContext(), layoutId, this);
    }

    protected void initialize() {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        normalPanel = findViewById(R.id.normal_panel);
        moreIcon = findViewById(R.id.more);
        nameView = findViewById(R.id.name);
        icon = findViewById(R.id.icon);
        detailIcon = findViewById(R.id.detail_icon);

        if (title != null) {
            nameView.setText(title);
            nameView.setVisibility(View.VISIBLE);
        }

        summaryView = findViewById(R.id.summary);
        // An empty summary hides the summary view instead of leaving a blank line.
        if (!TextUtils.isEmpty(summaryText)) {
            setSummary(summaryText);
        } else {
            summaryView.setVisibility(View.GONE);
        }

        toggle = findViewById(R.id.toggle);
        if (isSwitch) {
            toggle.setVisibility(View.VISIBLE);
            moreIcon.setVisibility(View.GONE);
            // Pushes the toggle's current state to any dependents so their enabled state matches
            // it.
            setChecked(isChecked());
        } else if (isNone) {
            toggle.setVisibility(View.GONE);
            moreIcon.setVisibility(View.GONE);
        } else if (showDetailIcon) {
            detailIcon.setVisibility(View.VISIBLE);
            toggle.setVisibility(View.GONE);
            moreIcon.setVisibility(View.VISIBLE);
        } else {
            toggle.setVisibility(View.GONE);
            moreIcon.setVisibility(View.VISIBLE);
        }
        if (iconResId > 0) {
            icon.setImageResource(iconResId);
            icon.setVisibility(View.VISIBLE);
        }
        // Focus stays on the row, not on the toggle. applyEnabled then sets focusable to the
        // enabled flag, so a disabled row cannot take focus.
        setFocusable(true);
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        applyEnabled();
        // A background given in XML is kept. The list item background is only a default.
        if (getBackground() == null) {
            this.setBackgroundResource(R.drawable.common_list_item_bg);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        applyEnabled();
    }

    public void setDependence(PreferenceView dependence) {
        // A row cannot depend on itself. Only switch rows record dependents; for any other row the
        // reference is stored but nothing follows its state. Registering does not change the
        // enabled state now; that happens on the next setChecked. Calling again with another
        // switch leaves this row in the earlier switch's set.
        if (dependence != this) {
            this.dependence = dependence;
            if (this.dependence != null && this.dependence.isSwitch) {
                this.dependence.dependents.add(this);
            }
        }
    }


    private void applyEnabled() {
        // nameView is not null-checked, so this needs onFinishInflate to have run. The other
        // children may be absent from a custom layout.
        nameView.setEnabled(enabled);
        if (summaryView != null) {
            summaryView.setEnabled(enabled);
        }
        if (moreIcon != null) {
            moreIcon.setEnabled(enabled);
        }
        if (toggle != null) {
            toggle.setEnabled(enabled);
        }
        setClickable(enabled);
        setFocusable(enabled);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }

    public void setChecked(boolean checked) {
        // Dependents are enabled exactly when this row is checked. Without a toggle nothing
        // changes, dependents included.
        if (toggle != null) {
            toggle.setChecked(checked);
            for (PreferenceView dependent : dependents) {
                dependent.setEnabled(checked);
            }
        }
    }

    public boolean isChecked() {
        // Returns false when the layout has no toggle.
        return toggle != null ? toggle.isChecked() : false;
    }

    public void setValue(String value) {
        this.value = value;
        summaryView.setText(value);
    }

    public void setValue(int resId) {
        setValue(resources.getString(resId));
    }

    public void setSummary(CharSequence summary) {
        if (summaryView != null) {
            // A null or empty summary hides the view. The int overload below always shows it.
            if (summary != null && summary.length() > 0) {
                summaryView.setVisibility(View.VISIBLE);
                summaryView.setText(summary);
            } else {
                summaryView.setVisibility(View.GONE);
            }
        }
    }

    public void setSummary(int summaryid) {
        if (summaryView != null) {
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(summaryid);
        }
    }

    public void setIndicator(int indiId) {
        nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, indiId, 0);
    }

    public TextView getNameView() {
        return nameView;
    }

    public void setName(CharSequence nameText) {
        nameView.setText(nameText);
    }

    public void setName(int nameid) {
        setName(resources.getString(nameid));
    }

    @Override
    public void setPressed(boolean pressed) {
        if (moreIcon != null) {
            moreIcon.setPressed(pressed);
        }
        super.setPressed(pressed);
    }

    public void setIcon(int iconId) {
        icon.setImageResource(iconId);
        icon.setVisibility(View.VISIBLE);
    }

    public void setDetailIcon(Drawable drawable) {
        // A null drawable, or an id of 0 or less in the overload below, hides the detail icon.
        if (drawable == null) {
            detailIcon.setVisibility(View.GONE);
        } else {
            detailIcon.setVisibility(View.VISIBLE);
            detailIcon.setImageDrawable(drawable);
        }
    }

    public void setDetailIcon(int iconId) {
        if (iconId <= 0) {
            detailIcon.setVisibility(View.GONE);
        } else {
            detailIcon.setVisibility(View.VISIBLE);
            detailIcon.setImageResource(iconId);
        }
    }

    public void setNewTipVisible(boolean visible) {
        newTipView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setNewTipText(CharSequence text) {
        newTipView.setText(text);
    }

    public void setCountTipVisible(boolean visible) {
        countTipView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCountTipText(CharSequence text) {
        countTipView.setText(text);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean performClick() {
        // A disabled row returns false and does nothing. A click listener takes priority, so a
        // switch row with a listener is not toggled here. Otherwise a switch flips, updates its
        // dependents through setChecked and reports the new state to the change listener as a
        // boxed Boolean.
        if (enabled) {
            Log.d(getClass().getSimpleName(), "doClick");
            if (clickListener != null) {
                clickListener.onClick(this);
            } else if (isSwitch) {
                boolean checked = !isChecked();
                setChecked(checked);
                if (onPreferenceChangeListener != null) {
                    onPreferenceChangeListener.onPreferenceChange(this, checked);
                }
            }
            return true;
        }
        return false;
    }

    public String getValue() {
        return value;
    }

    public CharSequence getText() {
        // Returns the summary as shown, which can differ from getValue after a setSummary call.
        return summaryView.getText();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void setOnPrefenceChangeListener(OnPreferenceChangeListener l) {
        onPreferenceChangeListener = l;
    }

    public interface OnPreferenceChangeListener {
        void onPreferenceChange(PreferenceView view, Object value);
    }

}
