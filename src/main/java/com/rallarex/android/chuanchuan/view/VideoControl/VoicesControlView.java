/*
 * Hold-to-record voice control whose check box both starts recording on press and toggles playback
 * afterwards. Pressing checks the box and starts a 60-second recording countdown; release or
 * cancel unchecks it and ends the recording through the timer's finish steps. A recording over two
 * seconds is reset after 500 ms and the adapter is asked to set up playback, while a shorter one
 * is reset at once with a toast. Recording length is kept twice: currentTime is zeroed by onReset,
 * while voiceTime survives for getRECTime. cdTimer is shared by both phases, and setAdapter must
 * come before any touch.
 */
package com.rallarex.android.chuanchuan.view.VideoControl;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.konggeek.android.common.utils.PrintUtil;
import com.rallarex.android.chuanchuan.R;

public class VoicesControlView extends LinearLayout {
    private CountDownTimer cdTimer;//语音播放计时器

    private CheckBox stratCb;//播放语音选择CheckBox
    private LinearLayout timeLayout;//语音播放时间容器
    private TextView timerTv;//语音播放计时显示
    private int currentTime = 0;//录制的语音时长
    private int voiceTime = 0;//录制的语音时长，重置后仍保留
    private long remainTime;//控制语音的剩余时长（毫秒）
    private VideoControlAdapter adapter;//视频控制适配器
    private boolean isEnd = false;//控制刚录制语音完成之后语音不播放


    public VoicesControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreateView(context);
    }

    public VoicesControlView(Context context) {
        super(context);
        onCreateView(context);
    }

    private void onCreateView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_voice_bottom, this);
        timeLayout = (LinearLayout) findViewById(R.id.time_layout);
        stratCb = (CheckBox) findViewById(R.id.voice);
        timerTv = (TextView) findViewById(R.id.time);
        stratCb.setOnTouchListener(touchListener);
        timerTv.setText("00:00/00:00");
        stratCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    adapter.playStratOnChange(isChecked);
                    timeLayout.setVisibility(View.VISIBLE);
                    // Playback counts down from remainTime with 1 ms ticks; each tick stores the
                    // remaining time so unchecking and rechecking resumes rather than restarting.
                    cdTimer = new CountDownTimer(remainTime, 1) {//开始播放

                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Elapsed time is total minus remaining: currentTime 8000 with 5500
                            // left gives 2500, shown as "00:02/00:08".
                            int time = (int) (currentTime - millisUntilFinished);
                            timerTv.setText(formatTime(time / 1000) + "/"
                                    + formatTime(currentTime / 1000));
                            remainTime = millisUntilFinished;
                        }

                        @Override
                        public void onFinish() {
                            //播放完成
                            stratCb.setChecked(false);
                            timerTv.setText("00:00/" + formatTime(currentTime / 1000));//总时间
                            // Restoring the full length lets the next check replay from the start.
                            remainTime = currentTime;
                            adapter.playEnd();
                        }
                    }.start();
                } else {
                    adapter.playStratOnChange(isChecked);
                    cdTimer.cancel();
                }
            }
        });
    }

    public void setAdapter(VideoControlAdapter adapter) {
        this.adapter = adapter;
    }

    public void onRECStrat(int totalSecond) {
        adapter.RECStrat();
        timerTv.setText("00:00/" + formatTime(totalSecond));//录制语音时间
        final int total = totalSecond * 1000;
        cdTimer = new CountDownTimer(total, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Adding one second makes the first tick count as one second: total 60000 with
                // 59900 left gives 1100 ms.
                currentTime = (int) (total - millisUntilFinished) + 1000;
                // Recording ticks update no label; only currentTime and its copy voiceTime change.
                voiceTime = currentTime;
            }

            @Override
            public void onFinish() {
                isEnd = true;
                adapter.RECEnd();
                // At least 3000 ms is needed, since integer division turns 2999 into 2.
                if (currentTime / 1000 > 2) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // Resetting before adapter.initPlay zeroes currentTime, so after this
                            // only voiceTime holds the recorded length.
                            onReset();
                            adapter.initPlay();
                        }
                    }, 500);
                } else {
                    onReset();
                    PrintUtil.ToastMakeText("录制的太短了");
                }
            }
        };
        cdTimer.start();

    }

    private OnTouchListener touchListener = new OnTouchListener() {

        /**
         * 按住开始录制，抬起或取消时结束录制
         */

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Once recording has ended, returning false lets the CheckBox toggle normally, which
            // drives playback through the listener.
            if (isEnd) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN://手指按压 触发语音录制
                    //DOWN后直接显示语音时间
                    timerTv.setText("00:00/"+formatTime(currentTime/1000));
                    // Checking the box runs the playback listener first; onRECStrat then replaces
                    // cdTimer, so the field ends up holding the recording countdown.
                    stratCb.setChecked(true);
                    onRECStrat(60);
                    break;
                case MotionEvent.ACTION_UP://手指抬起 完成语音录制
                    // Unchecking calls playStratOnChange(false) and cancels cdTimer, here the
                    // recording timer, before onRECEnd runs the finish steps.
                    stratCb.setChecked(false);
                    onRECEnd();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    stratCb.setChecked(false);
                    onRECEnd();
                    break;
            }
            return true;
        }
    };

    public void onRECEnd() {
        if (isEnd) {
            return;
        }
        // The null check lets a release arrive when no timer is held, such as right after onReset,
        // without throwing.
        if (cdTimer != null) {
            cdTimer.cancel();
            cdTimer.onFinish();
        }
    }

    /**
     * Unlike VoiceControlView, this reset leaves the label, remainTime and voiceTime untouched.
     */
    public void onReset() {
        if (cdTimer != null) {
            cdTimer.cancel();
            cdTimer = null;
        }
        currentTime = 0;
        isEnd = false;
    }

    /**
     * 初始化语音的播放显示
     */
    public void initPlay() {
        stratCb.setVisibility(View.VISIBLE);
        timerTv.setText("00:00/" + formatTime(currentTime / 1000));
        remainTime = currentTime;
    }

    /**
     * Same minutes-and-seconds formatting as VoiceControlView, e.g. 125 gives "02:05".
     */
    public static String formatTime(int second) {
        int mm = second / 60;
        second = second - mm * 60;
        return String.format("%02d", mm) + ":" + String.format("%02d", second);
    }

    public boolean isREC() {
        PrintUtil.log("---------currentTime---------" + currentTime);
        // True whenever currentTime is zero, which includes after the delayed reset that follows a
        // finished recording.
        return (currentTime <= 0);
    }

    public String getRECTime() {
        // Reports whole seconds from voiceTime, e.g. 4700 ms gives "4", and keeps the value across
        // onReset.
        return String.valueOf(voiceTime / 1000);
    }
}
