/*
 * Hold-to-record control with a timer label. Pressing the check box starts a 60-second recording
 * countdown, and lifting or cancelling ends it early through the same finish path. A recording
 * longer than two seconds asks the adapter to set up playback after 500 ms; after that, checking
 * the box counts down from remainTime to show play progress. One cdTimer serves recording and
 * playback in turn, and setAdapter must be called before any touch, since each phase calls the
 * adapter.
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

public class VoiceControlView extends LinearLayout{
	
	/** 录制和播放共用的计时器*/
	private CountDownTimer cdTimer;
	public CheckBox stratCb;
	private View deleteBtn;
	private TextView timerTv;
	/** 总时间*/
	private int currentTime = 0;
	/** 剩余时间*/
	private long remainTime;
	private VideoControlAdapter adapter;
	/**
	 * Set when a recording finishes; while true the touch listener steps aside so taps toggle the
	 * box for playback, and onReset clears it.
	 */
	private boolean isEnd = false;






	public VoiceControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		onCreateView(context);
	}

	public VoiceControlView(Context context){
		super(context);
		onCreateView(context);
	}
	private void onCreateView(Context context){
		LayoutInflater.from(context).inflate(R.layout.view_voice_control, this);
		stratCb = (CheckBox)findViewById(R.id.start);
		deleteBtn = findViewById(R.id.delete);
		timerTv =  (TextView)findViewById(R.id.timer);
		timerTv.setText("00:00/00:00");
		stratCb.setOnTouchListener(touchListener);
		
		stratCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				adapter.playStratOnChange(isChecked);
				if(isChecked){
					// Playback counts down from remainTime with 1 ms ticks; unchecking cancels it,
					// and remainTime keeps the last tick so the next check resumes from there.
					cdTimer = new CountDownTimer(remainTime, 1) {////开始播放
						
						@Override
						public void onTick(long millisUntilFinished) {
							// Elapsed play time is total minus remaining: with currentTime 5000
							// and 3200 ms left this gives 1800, shown as "00:01/00:05".
							int time = (int) (currentTime-millisUntilFinished);
							timerTv.setText(formatTime(time/1000)+"/"+formatTime(currentTime/1000));
							remainTime = millisUntilFinished;
						}
						
						@Override
						public void onFinish() {//播放完成
							stratCb.setChecked(false);
							timerTv.setText("00:00/"+formatTime(currentTime/1000));
							remainTime = currentTime;
								adapter.playEnd();
						}
					}.start();
				}else{
					cdTimer.cancel();
				}
			}
		});
	
		deleteBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unchecking first stops any running playback timer before the adapter handles the
				// delete.
				stratCb.setChecked(false);
				adapter.deleteOnClick(v);
				
			}
		});
	}
	/**
	 * 播放控制初始化
	 */
	public void initPlay(){
		stratCb.setVisibility(View.VISIBLE);
		deleteBtn.setVisibility(View.VISIBLE);
		timerTv.setText("00:00/"+formatTime(currentTime/1000));
		remainTime = currentTime;
	}
	public void setAdapter(VideoControlAdapter adapter){
		this.adapter = adapter;
	}
	public  void onRECStrat(int totalSecond) {
		
		adapter.RECStrat();
		timerTv.setText("00:00/"+formatTime(totalSecond));
		final int total = totalSecond*1000;
		cdTimer = new CountDownTimer(total, 100) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				// currentTime is milliseconds recorded plus one second, so the label starts at 1:
				// with total 60000 and 58500 left it becomes 2500, shown as "00:02".
				currentTime = (int) (total-millisUntilFinished)+1000;
				timerTv.setText(formatTime(currentTime/1000)+"/"+formatTime(total/1000));
			}
			
			@Override
			public void onFinish() {
				isEnd = true;
				adapter.RECEnd();
				// Integer seconds must exceed 2, so at least 3000 ms counts; 2900 gives 2 and
				// resets with a toast.
				if(currentTime/1000 > 2){
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							adapter.initPlay();
						}
					}, 500);
				}else{
					onReset();
					PrintUtil.ToastMakeText("录制的太短了");
				}
			}
		};
		cdTimer.start();

	}
	private  OnTouchListener touchListener = new OnTouchListener() {

		/**
		 * 按住开始录制，抬起或取消时结束录制
		 */

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false lets the CheckBox handle the touch itself and toggle; before that,
			// every touch is consumed so recording does not toggle the box.
			if(isEnd){
				return false;
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				onRECStrat(60);
				break;
			case MotionEvent.ACTION_CANCEL:
				onRECEnd();
				break;
			case MotionEvent.ACTION_UP:
				onRECEnd();
				break;
			}
			return true;
		}
	};
	public  void onRECEnd() {

		if(isEnd){
			return;
		}
		// Cancelling stops further ticks, then onFinish is called directly so an early release
		// runs the same end steps as a timeout.
		cdTimer.cancel();
		cdTimer.onFinish();
	}

	public void onReset(){
		if(cdTimer!=null){
			cdTimer.cancel();
			cdTimer = null;
		}
		currentTime = 0;
		timerTv.setText("00:00/00:00");
		// The delete button is hidden and currentTime zeroed, but remainTime keeps its last value.
		deleteBtn.setVisibility(View.INVISIBLE);
		isEnd = false;
	}
	/**
	 * Splits seconds into zero-padded minutes and seconds, e.g. 75 gives "01:15"; minutes are not
	 * capped at 59.
	 */
	public static String formatTime(int  second){
		int mm = second/60;
		second = second - mm*60;
		return String.format("%02d", mm)+":"+String.format("%02d", second);
	}
	public boolean isREC(){
		// True while currentTime is zero, i.e. before any recording tick or after onReset.
		return (currentTime<=0);
	}
	public String getRECTime(){
		return String.valueOf(currentTime/1000);
	}
}
