/*
 * A clickable back button that inflates its own layout. By default a click calls the shared
 * ActivityManager's finish(). setClickRun swaps in a Runnable instead, and setOnClickListener
 * replaces the whole default listener.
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
 * Title 左上返回键。整个控件可点：默认关闭当前页面，setClickRun 设置后改为执行它；
 * 调用 setOnClickListener 则完全替换默认行为。
 */
public class BackView extends LinearLayout
{
	/**
	 * When null, a click falls back to the ActivityManager.
	 */
	private Runnable clickRun;

	public BackView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView(context);
	}

	public BackView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	public BackView(Context context)
	{
		super(context);
		initView(context);
	}

	private void initView(Context context)
	{
		LayoutInflater.from(context).inflate(R.layout.view_back, this, true);
		// Installs the default listener in every constructor. A later setOnClickListener call
		// overrides it, and clickRun is then ignored.
		setOnClickListener(clickListener);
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
	 * Passing null brings back the default finish behaviour.
	 */
	public void setClickRun(Runnable runnable)
	{
		this.clickRun = runnable;
	}
}
