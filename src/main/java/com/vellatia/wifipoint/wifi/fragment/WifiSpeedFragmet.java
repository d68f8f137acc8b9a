/*
 * Runs a ten-second Wi-Fi download speed test and shows its result. The ok button toggles the run:
 * startMeasure starts SpeedMeasure and begins a chain of MSG_MEASURE ticks on the handler, one
 * every 500 ms. Each tick turns the byte difference since the last tick into a gauge angle with
 * toAngle, and shows the average speed so far through formatSpeed. After the twentieth tick, a
 * second click or an error, stopMeasure reads the final speed and posts showResult. The tick chain
 * shares its state through measuring, tickCount and lastBytes.
 */
package com.vellatia.wifipoint.wifi.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import vellatia.AdDialogs;
import vellatia.AdSdk;
import vellatia.Analytics;
import vellatia.BaseFragment2;
import vellatia.SpeedMeasure;
import vellatia.WifiController;
import vellatia.WifiLog;

import com.vellatia.wifipoint.R;
import com.vellatia.wifipoint.wifi.speed.WiFiMeterView;

import java.text.DecimalFormat;

/**
 * Wi-Fi网速测试页
 */
public class WifiSpeedFragmet extends BaseFragment2 implements View.OnClickListener,
        SpeedMeasure.ErrorListener {

    private static final String TAG = "SpeedFragment";
    private static final boolean DEBUG = true;

    /**
     * Counts the ticks of the current run; it is set back to 0 only in stopMeasure.
     */
    int tickCount = 0;
    private WiFiMeterView progressView;
    private Button okBtn;

    private Button recommendBtn;
    private TextView tvRemainTime;
    private SpeedMeasure speedTester;

    private View resultLayout;

    private TextView tvSpeed;
    private TextView tvSpeedUnit;
    private LinearLayout noWifiLayout;
    private Button openWifiBtn;

    private TextView tvSpeedDesc;
    private String[] speedHints;
    /**
     * Bytes per second read at the last stop; it stays -1 until then, and showResult treats any
     * value of 0 or less as a failed test.
     */
    private long finalSpeed = -1;
    /**
     * Byte total seen at the previous tick, so each tick's difference is what was downloaded in
     * the last 500 ms.
     */
    private long lastBytes;
    /**
     * True between startMeasure and stopMeasure; it decides whether the ok button starts or stops,
     * and once false it turns any tick already queued into a no-op.
     */
    private boolean measuring = false;

    public static final int MSG_MEASURE = 255;
    /**
     * Created without a Looper argument, so it binds to the looper of the thread that builds the
     * fragment; ticks, the delayed re-enable, showResult and error handling all run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handleMeasureMessage(msg);
        }
    };

    /**
     * Returns the number text and its unit. inBit multiplies by 8 and drops "B/S", so the unit is
     * bare "M" or "K". For example, 2,000,000 bytes gives ("1.9", "MB/S"), and with inBit it
     * becomes 16,000,000, which gives ("15.3", "M").
     */
    public static Pair<String, String> formatSpeed(long speedInByte, boolean inBit) {
        DecimalFormat format = new DecimalFormat("#0.0");
        String suffix;
        if (inBit) {
            speedInByte *= 8;
            suffix = "";
        } else {
            suffix = "B/S";
        }
        
        // The cut-off of 999 K, which is 1,022,976, means the whole-K branch below never shows
        // more than "999".
        if (speedInByte > 1024 * 999) {
            return new Pair<String, String>(format.format(speedInByte / 1024f / 1024f), "M" + suffix);
        } else if (speedInByte >= 10 * 1024) {
            // From 10 K upward, integer division drops the fraction: 20,000 gives "19". Below
            // that, one decimal place is shown, so 500 gives "0.5".
            return new Pair<String, String>(String.format("%d", speedInByte / 1024), "K" + suffix);
        } else if (speedInByte > 102) {
            return new Pair<String, String>(format.format(speedInByte / 1024F), "K" + suffix);
        } else if (speedInByte > 0) {
            return new Pair<String, String>("0", "K" + suffix);
        } else {
            return new Pair<String, String>("0", "K" + suffix);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.wifi_speed_layout, container, false);

        // Built with the fragment as its ErrorListener; onDestroyView stops it and clears that
        // listener.
        speedTester = new SpeedMeasure(this);
        initViews();
        return rootView;
    }

    public void initViews() {
        progressView = (WiFiMeterView) findView(R.id.progress_view);
        okBtn = (Button) findView(R.id.ok_btn);
        recommendBtn = (Button) findView(R.id.recommend_btn);

        tvRemainTime = (TextView) findView(R.id.speed_time);
        // result
        resultLayout = findView(R.id.result_layout);
        tvSpeed = (TextView) findView(R.id.tv_small_speed);
        tvSpeedUnit = (TextView) findView(R.id.tv_small_speed_unit);

        tvSpeedDesc = (TextView) findView(R.id.speed_desc);
        openWifiBtn = (Button) findView(R.id.open_wifi);
        noWifiLayout = (LinearLayout) findView(R.id.no_wifi);
        openWifiBtn.setOnClickListener(this);
        // speedHintFor reads indexes 0 to 3, so this array needs at least four entries.
        speedHints = getResources().getStringArray(R.array.wifimgr_speed_hint);

        okBtn.setOnClickListener(this);
        recommendBtn.setOnClickListener(this);

        btnPanel = findView(R.id.btn_panel);

    }


    /**
     * Calls onResume and onPause directly, so the connection check, the ad check and the
     * page-start and page-end analytics also run when the page is shown or hidden by paging.
     */
    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        if (isVisible) {
            onResume();
        } else {
            onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (WifiController.getInstance(activity).isConnected()) {
            noWifiLayout.setVisibility(View.GONE);
        } else {
            // The layout shown here holds openWifiBtn, and onClick finishes the activity when that
            // button is clicked.
            noWifiLayout.setVisibility(View.VISIBLE);
        }
        if (AdSdk.isEnabled()) {
            recommendBtn.setVisibility(View.VISIBLE);
        } else {
            recommendBtn.setVisibility(View.GONE);
        }

        Analytics.onPageStart(getActivity(), TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPageEnd(getActivity(), TAG);
    }

    private View btnPanel;

    private void startMeasure() {
        WifiLog.info(TAG, "startMeasure: " + System.currentTimeMillis());
        // Dropping pending ticks first keeps a restart from running two tick chains at once, which
        // would double both the tick rate and the countdown.
        handler.removeMessages(MSG_MEASURE);
        
        //测速过程中，按钮字体变成白色，背景色改成透明
        okBtn.setTextColor(getResources().getColor(R.color.common_white));
        btnPanel.setBackgroundColor(Color.TRANSPARENT);
        okBtn.setText(R.string.common_cancel);
        recommendBtn.setVisibility(View.GONE);
        tvSpeedDesc.setVisibility(View.GONE);
        tvRemainTime.setVisibility(View.VISIBLE);
        
        //初始填写的是10秒，后面会变的
        tvRemainTime.setText("剩余测试时间：10s");
        
        progressView.reset();
        // Resetting to 0 makes the first tick measure from the start of this run.
        lastBytes = 0;
        speedTester.start(activity);
        measuring = true;
        // The first tick runs at once; each later tick schedules the next one 500 ms ahead.
        handler.sendEmptyMessage(MSG_MEASURE);
        // The button now reads cancel and stays disabled for 2 s, so a run cannot be stopped in
        // its first two seconds.
        okBtn.setEnabled(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                okBtn.setEnabled(true);
            }
        }, 2000);
    }

    public void stopMeasure() {
        WifiLog.info(TAG, "stopMeasure: " + System.currentTimeMillis());
        // Removing pending ticks and clearing measuring together end the chain; a tick already
        // taken off the queue returns at its measuring check.
        handler.removeMessages(MSG_MEASURE);
        measuring = false;
        speedTester.stop();
        finalSpeed = speedTester.getDownloadStats().getSpeed();
        // The gauge settles on the run's overall speed rather than on the rate from the last tick.
        progressView.setTargetValue(toAngle(finalSpeed));
        tickCount = 0;
        // showResult runs as a later message on the handler, after stopMeasure has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showResult();
            }
        });
    }

    private void showResult() {
        okBtn.setText(R.string.start_wifi_speed_test);
        // Both branches hide recommendBtn; the ad check only decides whether the "ssad" event is
        // logged.
        if (AdSdk.isEnabled()) {
            Analytics.onEvent(activity, "ssad");
            recommendBtn.setVisibility(View.GONE);
        } else {
            recommendBtn.setVisibility(View.GONE);
        }
        tvSpeedDesc.setVisibility(View.VISIBLE);
        tvRemainTime.setVisibility(View.GONE);
        if (finalSpeed > 0) {
            Pair<String, String> speedPair = formatSpeed(finalSpeed, false);
            tvSpeed.setText(speedPair.first);
            tvSpeedUnit.setText(speedPair.second);
            SpannableStringBuilder sb = new SpannableStringBuilder();
            // The hint is picked from whole KB/s, then the bit rate is appended. For 150,000 B/s,
            // 146 K picks speedHints[2], and 1,200,000 bits becomes "1.1M".
            sb.append(speedHintFor((int) (finalSpeed / 1024)));
            sb.append("，相当于");
            int idx = sb.length();
            speedPair = formatSpeed(finalSpeed, true);
            sb.append(speedPair.first);
            sb.append(speedPair.second);
            int len = sb.length();
            // idx and len bracket the bit-rate text exactly; with SPAN_EXCLUSIVE_EXCLUSIVE the
            // appended "带宽" does not take the colour.
            sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)), idx, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append("带宽");
            tvSpeedDesc.setText(sb);
            AdDialogs.showSpeedAd(activity);
        } else {
            // Reached for 0 or the initial -1; tvSpeedUnit keeps whatever it showed last.
            tvSpeed.setText(String.valueOf(0));
            tvSpeedDesc.setText(R.string.wifi_speed_failed_line1);
        }
    }

    /**
     * Thresholds are in KB/s: 200 or more picks index 3, 100–199 picks 2, 50–99 picks 1, and
     * anything lower, negatives included, picks 0.
     */
    private String speedHintFor(int speed) {
        if (speed >= 200) {
            return speedHints[3];
        } else if (speed >= 100) {
            return speedHints[2];
        } else if (speed >= 50) {
            return speedHints[1];
        } else {
            return speedHints[0];
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null token removes every pending message and Runnable, including the tick chain, the
        // button re-enable and a posted showResult, so none of them runs after the view is gone.
        handler.removeCallbacksAndMessages(null);
        speedTester.stop();
        speedTester.clearListener();
    }

    /**
     * Only clears the flag, which ends the tick chain at the next tick; it does not stop
     * speedTester, reset tickCount or show a result.
     */
    public void cancelMeasure() {
        if (measuring) {
            measuring = false;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == okBtn) {
            if (measuring) {
                stopMeasure();
            } else {
                Analytics.onEvent(activity, "speedt");
                startMeasure();
            }
        } else if (v == recommendBtn) {
            // 推荐按钮点击无操作
        } else if (v == openWifiBtn) {
            getActivity().finish();
        }
    }

    @Override
    public void onError(Exception e) {
        WifiLog.info(TAG, "error: " + e.getMessage());
        // Posting makes stopMeasure and its view updates run on the handler's thread instead of on
        // the thread that reported the error.
        handler.post(new Runnable() {
            @Override
            public void run() {
                stopMeasure();
            }
        });
    }

    /**
     * Maps KB/s onto the gauge in bands of 45° each: 0–64, 64–128, 128–256, 256–512 and 512–1024
     * K. So 1 M reaches 225°, and past that the angle grows 45° per 4096 K with no upper clamp.
     * For example, 200,000 B/s becomes 195 K, which gives 90 + 67 × 45 / 128 ≈ 113.6°.
     */
    private float toAngle(long speed) {
        float angle;
        // A compound assignment with a float casts the result back to long, so kilobytes are
        // truncated: 1,500 becomes 1.
        speed /= 1024f;// k/s
        if (speed > 1024) {// > 1m
            angle = 225 + (speed - 1024) * 45f / 4096;
        } else if (speed > 512) {
            angle = 180 + (speed - 512) * 45f / 512;
        } else if (speed > 256) {
            angle = 135 + (speed - 256) * 45f / 256;
        } else if (speed > 128) {
            angle = 90 + (speed - 128) * 45f / 128;
        } else if (speed > 64) {
            angle = 45 + (speed - 64) * 45f / 64;
        } else {
            angle = speed * 45f / 64;
        }
        // DEBUG is a constant true, so every conversion is logged.
        if (DEBUG) {
            WifiLog.info(TAG, "speed : " + speed + "  ---  " + angle + "  :" + tickCount);
        }
        return angle;
    }

    public void handleMeasureMessage(Message msg) {
        switch (msg.what) {
            case MSG_MEASURE:
                if (!measuring) {
                    return;
                }

                // 每500ms刷新一次，共20次（10秒）
                tickCount++;
                if (tickCount < 20) {
                    // Adding 0.5 before the int cast rounds half-seconds up. Tick 1 gives 9.5 +
                    // 0.5, shown as 10s; tick 2 gives 9.5, shown as 9s; tick 19 shows 1s.
                    tvRemainTime.setText("剩余时间：" + (int) (((float) (20 - tickCount) / 2) + 0.5f) + "s");
                    long cur = speedTester.getDownloadStats().bytes;
                    // Adding 1 keeps the divisor non-zero when no time has passed yet.
                    long msSpent = speedTester.getDownloadStats().elapsedMs + 1;
                    // The gauge shows the rate over the last 500 ms, doubled to bytes per second,
                    // while the text shows the average since the start. For example, bytes going
                    // from 500,000 to 600,000 give 200,000 B/s on the gauge, and 600,000 × 1000 /
                    // 5000 ms gives 120,000, shown as "117" KB/S.
                    long bytesPerSecond = (cur - lastBytes) * 2;
                    lastBytes = cur;
                    float angle = toAngle(bytesPerSecond);
                    progressView.setTargetValue(angle);

                    Pair<String, String> speedPair = formatSpeed(cur * 1000 / msSpent, false);
                    tvSpeed.setText(speedPair.first);
                    tvSpeedUnit.setText(speedPair.second);
                    handler.sendEmptyMessageDelayed(MSG_MEASURE, 500);
                } else {
                    // The twentieth tick comes 19 × 500 = 9,500 ms after the first, immediate one,
                    // so the run ends about ten seconds after it starts.
                    tvRemainTime.setText("剩余时间：0s");
                    stopMeasure();
                }
        }
    }
}
