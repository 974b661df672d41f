/*
 * Title bar with a back button. A tap runs the Runnable set through setClickRun, or, when none is
 * set, asks ActivityManager to finish.
 */
package com.rallarex.android.chuanchuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.konggeek.android.common.manager.ActivityManager;
import com.rallarex.android.chuanchuan.R;

/**
 * 白色Title，左上返回键
 */
public class BackWhiteView extends LinearLayout
{
	private Runnable clickRun;

	public BackWhiteView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView(context);
	}

	public BackWhiteView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	public BackWhiteView(Context context)
	{
		super(context);
		initView(context);
	}

	/**
	 * 初始化View控件
	 */
	private void initView(Context context)
	{
		LayoutInflater.from(context).inflate(R.layout.view_white_back, this,
				true);
		// Field initializers run before the constructor body, so clickListener is already assigned
		// when initView attaches it.
		findViewById(R.id.back).setOnClickListener(clickListener);
	}

	private OnClickListener clickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (clickRun == null)
			{
				ActivityManager.getInstance().finish();
			} else
			{
				clickRun.run();
			}
		}
	};

	/**
	 * Passing null restores the default finish behavior.
	 */
	public void setClickRun(Runnable runnable)
	{
		this.clickRun = runnable;
	}

}
