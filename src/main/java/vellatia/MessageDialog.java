/*
 * A themed dialog built from one layout whose sections are revealed by the setters: title bar,
 * scrolling message or custom content, progress row, list, and a button panel with OK and cancel.
 * Each setter turns only its own section visible, so callers compose the dialog by calling the
 * ones they need before show(). Button listeners are by default wrapped so the dialog dismisses
 * before the caller's listener runs.
 */
package vellatia;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

/**
 * 公用基础对话框
 */
public class MessageDialog extends Dialog {

    private TextView titleView;
    private FrameLayout contentContainer;
    private TextView messageView;
    private TextView cancelButton;
    private TextView okButton;
    private ImageView titleIcon;
    private ScrollView scrollView;


    /**
     * This calls Dialog's setContentView(int), which this class does not override, so the layout
     * becomes the whole dialog; the View overload below only fills the inner container.
     */
    public MessageDialog(Context context) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.bm_custom_dialog);
        titleView = findViewById(R.id.dialog_title);
        contentContainer = findViewById(R.id.content_view);
        messageView = findViewById(R.id.dialog_msg);
        cancelButton = findViewById(R.id.cancel_btn);
        okButton = findViewById(R.id.ok_btn);
        titleIcon = findViewById(R.id.title_icon);
        scrollView = findViewById(R.id.scrollview);
    }

    /**
     * Shows the whole title layout as well as the text view, so a title set here appears even
     * after setTitleVisibility hid the layout.
     */
    @Override
    public void setTitle(CharSequence title) {
        findViewById(R.id.title_layout).setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    public void setMessage(CharSequence msg) {
        scrollView.setVisibility(View.VISIBLE);
        messageView.setText(msg);
    }

    public void setMessageResId(int textResId) {
        scrollView.setVisibility(View.VISIBLE);
        messageView.setText(textResId);
    }


    /**
     * Puts the view into the inner content container, replacing any earlier one, and shows the
     * scroll view just as setMessage does; the dialog's root layout is never changed.
     */
    @Override
    public void setContentView(View view) {
        contentContainer.removeAllViews();
        contentContainer.addView(view);
        scrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the scroll view, so a message set earlier disappears while progress shows; a resid of
     * 0 or less keeps the current progress text.
     */
    public void showProgress(int resid) {
        findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        if (resid > 0) {
            ((TextView) findViewById(R.id.progess_message)).setText(resid);
        }
    }

    public void showProgressText(String text) {
        findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.progess_message)).setText(text);
    }

    public void setOkButton(int resid, View.OnClickListener listener) {
        this.setOkButton(resid, listener, true);
    }

    /**
     * With dismissAfterClick true the listener is wrapped in OkClickListener, which dismisses
     * first and tolerates null; with false, a null listener leaves the button with no handler. The
     * divider between the buttons appears only if cancel is already visible, so whichever button
     * is set second decides it.
     */
    public void setOkButton(int resid, View.OnClickListener listener, boolean dismissAfterClick) {
        findViewById(R.id.btn_pannel).setVisibility(View.VISIBLE);
        findViewById(R.id.button_divider).setVisibility(View.VISIBLE);
        okButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(dismissAfterClick ? new OkClickListener(listener) : listener);
        okButton.setText(resid);
        if (cancelButton.getVisibility() == View.VISIBLE) {
            findViewById(R.id.btn_h_divider).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btn_h_divider).setVisibility(View.GONE);
        }
    }

    public TextView getOkButton() {
        return okButton;
    }

    public void setOkButtonBackground(int resid) {
        okButton.setBackgroundResource(resid);
    }

    public void setCancelButton(int resid, View.OnClickListener listener) {
        this.setCancelButton(resid, listener, true);
    }

    /**
     * Mirrors setOkButton; here the divider depends on whether the OK button is visible.
     */
    public void setCancelButton(int resid, View.OnClickListener listener, boolean dismissAfterClick) {
        findViewById(R.id.btn_pannel).setVisibility(View.VISIBLE);
        findViewById(R.id.button_divider).setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(dismissAfterClick ? new OkClickListener(listener) : listener);
        cancelButton.setText(resid);
        if (okButton.getVisibility() == View.VISIBLE) {
            findViewById(R.id.btn_h_divider).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btn_h_divider).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the list with the message hidden, then sets single-choice mode and checks checkPos; a
     * negative checkPos leaves nothing checked. A SimpleAdapter without a binder gets one that
     * sets String data on TextViews and returns false for everything else, so SimpleAdapter's
     * default binding still handles the rest.
     */
    public ListView showList(ListAdapter adapter, int checkPos) {
        ListView list = showList(adapter);
        if (adapter instanceof SimpleAdapter) {
            SimpleAdapter sadapter = (SimpleAdapter) adapter;
            if (sadapter.getViewBinder() == null) {
                sadapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                    @Override
                    public boolean setViewValue(View view, Object data, String textRepresentation) {
                        boolean result = false;
                        if (view instanceof TextView && (data instanceof String)) {
                            ((TextView) view).setText((String) data);
                            result = true;
                        }
                        return result;
                    }
                });
            }
        }
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        if (checkPos >= 0) {
            list.setItemChecked(checkPos, true);
        }
        return list;
    }

    public ListView showList(ListAdapter adapter) {
        return showList(adapter, true);
    }

    /**
     * With visiableAll false the scroll view keeps its current visibility, so a message can show
     * together with the list.
     */
    public ListView showList(ListAdapter adapter, boolean visiableAll) {
        if (visiableAll) {
            scrollView.setVisibility(View.GONE);
        }
        ListView list = findViewById(R.id.list);
        list.setVisibility(View.VISIBLE);
        list.setAdapter(adapter);
        return list;
    }

    public void setTitleVisibility(int visibility) {
        findViewById(R.id.title_layout).setVisibility(visibility);
    }

    /**
     * Touches only the panel and its top divider; the buttons' own visibility and the divider
     * between them are left as they are.
     */
    public void setButtonsVisibility(int visibility) {
        findViewById(R.id.btn_pannel).setVisibility(visibility);
        findViewById(R.id.button_divider).setVisibility(visibility);
    }

    /**
     * Dismisses before calling through, so the dialog is already gone when the wrapped listener
     * runs.
     */
    class OkClickListener implements View.OnClickListener {
        private View.OnClickListener listener;

        public OkClickListener(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            MessageDialog.this.dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        }
    }
}
