/*
 * Countdown view that keeps the remaining time as a total of seconds and renders it as six
 * single-digit TextViews. setTime validates the input, sets the total and redraws, but does not
 * start counting. start posts mTick on a main-looper Handler. Each tick takes off one second,
 * redraws and reposts itself while time remains.
 */
package dalrivan.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrivan.R;

/**
 * 倒计时控件，显示 时:分:秒，每秒减一，到 00:00:00 停止。
 */
public class RushBuyCountDownTimerView extends LinearLayout {

    private TextView tvHourDecade;
    private TextView tvHourUnit;
    private TextView tvMinDecade;
    private TextView tvMinUnit;
    private TextView tvSecDecade;
    private TextView tvSecUnit;

    private long mSeconds;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Decrementing first and checking again afterwards means the tick that reaches zero still
     * draws 00:00:00 and then posts nothing further.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mSeconds > 0) {
                mSeconds--;
                showTime();
            }
            if (mSeconds > 0) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public RushBuyCountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_countdowntimer, this);
        tvHourDecade = (TextView) findViewById(R.id.tv_hour_decade);
        tvHourUnit = (TextView) findViewById(R.id.tv_hour_unit);
        tvMinDecade = (TextView) findViewById(R.id.tv_min_decade);
        tvMinUnit = (TextView) findViewById(R.id.tv_min_unit);
        tvSecDecade = (TextView) findViewById(R.id.tv_sec_decade);
        tvSecUnit = (TextView) findViewById(R.id.tv_sec_unit);
    }

    /**
     * 小时 0-99，分、秒 0-59，超出范围抛出 IllegalArgumentException
     */
    public void setTime(long hour, long min, long sec) {
        if (hour < 0 || hour > 99 || min < 0 || min > 59 || sec < 0 || sec > 59) {
            throw new IllegalArgumentException("时间格式错误: " + hour + ":" + min + ":" + sec);
        }
        // For example, 1, 2, 3 gives 3723 seconds; the limits cap the total at 359999.
        mSeconds = hour * 3600 + min * 60 + sec;
        showTime();
    }

    /**
     * 开始倒计时，之前的计时被取消
     */
    public void start() {
        // Removing any pending tick first keeps a second call to start from running two chains
        // that would count two seconds per second.
        mHandler.removeCallbacks(mTick);
        if (mSeconds > 0) {
            mHandler.postDelayed(mTick, 1000);
        }
    }

    private void showTime() {
        long hour = mSeconds / 3600;
        // With 3723 seconds this gives hour 1, min 123 / 60 = 2 and sec 3, drawn as the digits 0 1
        // 0 2 0 3; hours stay two digits because setTime caps them at 99.
        long min = mSeconds % 3600 / 60;
        long sec = mSeconds % 60;
        tvHourDecade.setText(String.valueOf(hour / 10));
        tvHourUnit.setText(String.valueOf(hour % 10));
        tvMinDecade.setText(String.valueOf(min / 10));
        tvMinUnit.setText(String.valueOf(min % 10));
        tvSecDecade.setText(String.valueOf(sec / 10));
        tvSecUnit.setText(String.valueOf(sec % 10));
    }
}
