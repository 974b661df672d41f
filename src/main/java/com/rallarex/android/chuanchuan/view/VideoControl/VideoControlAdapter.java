/*
 * Callbacks a voice control view makes to its host: recording start and end, play toggling, delete
 * clicks, playback setup and playback completion.
 */
package com.rallarex.android.chuanchuan.view.VideoControl;

import android.view.View;

public interface VideoControlAdapter {

	/**开始录制*/
	public void RECStrat();
	/**录制结束*/
	public void RECEnd();
	/**播放*/
	public void playStratOnChange(boolean b);
	/**删除*/
	public void deleteOnClick(View v);
	/**初始化播放*/
	public void initPlay();
	/**播放完成*/
	public void playEnd();
}
