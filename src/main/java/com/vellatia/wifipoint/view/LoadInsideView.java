/*
 * Overlay with two states. The loading state shows a spinner and text, and the error state shows
 * an error frame with retry and network-settings buttons. showLoading and showError switch the
 * same child views between those states. Retry clicks go to a RefreshListener, and the other
 * button opens Wi-Fi settings. Child views are bound in onFinishInflate, so the view must be built
 * from XML.
 */
package com.vellatia.wifipoint.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import vellatia.CommonUtils;

import com.vellatia.wifipoint.R;
import com.wang.avi.AVLoadingIndicatorView;

public class LoadInsideView extends FrameLayout implements View.OnClickListener {

    private AVLoadingIndicatorView progressIndicator;
    private FrameLayout errorFrame;
    private TextView loadingText;
    private Button refreshButton;
    private LinearLayout progressLayout;
    private Button openNetworkButton;

    private RefreshListener refreshListener;

    /**
     * Inflates nothing. The layout and the child lookups happen only on the XML path.
     */
    public LoadInsideView(Context context) {
        super(context);
    }

    public LoadInsideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.loadinside_layout, this);
    }

    /**
     * Runs after the XML constructor has inflated loadinside_layout, so every lookup here finds
     * its child. The show and set methods all rely on these fields.
     */
    @Override
    protected void onFinishInflate() {
        progressLayout = findViewById(R.id.progress_ll);
        errorFrame = findViewById(R.id.error_frame);
        loadingText = findViewById(R.id.loading_text);

        refreshButton = findViewById(R.id.refresh);
        progressIndicator = findViewById(R.id.progress);

        openNetworkButton = findViewById(R.id.open_network);
        openNetworkButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);

        super.onFinishInflate();
    }

    /**
     * Both states also make the whole view visible, so callers need no separate setVisibility
     * call.
     */
    public void showLoading() {
        setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.GONE);
        openNetworkButton.setVisibility(View.GONE);
        errorFrame.setVisibility(View.GONE);
        progressIndicator.setVisibility(View.VISIBLE);
        loadingText.setText(R.string.loading);
        progressIndicator.show();
    }

    public void showError() {
        setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.VISIBLE);
        openNetworkButton.setVisibility(View.VISIBLE);
        progressIndicator.setVisibility(View.GONE);
        errorFrame.setVisibility(View.VISIBLE);
        loadingText.setText(R.string.network_error);
        // The indicator is hidden as well as set to GONE, so it stops and does not just disappear.
        progressIndicator.hide();
    }

    public void setBtnText(int resId) {
        refreshButton.setText(resId);
    }

    public void setLoadingText(int resId) {
        loadingText.setText(resId);
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Any state other than visible stops the indicator. The null check covers calls made before
     * onFinishInflate binds it.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != VISIBLE && progressIndicator != null) {
            progressIndicator.hide();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == refreshButton) {
            // With no listener set, retry clicks do nothing.
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        } else if (v == openNetworkButton) {
            CommonUtils.openWifiSettings(getContext());
        }
    }

    public interface RefreshListener {
        public void onRefresh();
    }
}
