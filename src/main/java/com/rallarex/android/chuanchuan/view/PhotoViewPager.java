/*
 * Wraps ViewPager's touch handling so that certain exceptions from multi-touch gestures are
 * swallowed and not allowed to crash the app.
 */
package com.rallarex.android.chuanchuan.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 大图浏览用的ViewPager
 * PhotoView多点缩放时ViewPager会抛出pointerIndex异常，这里忽略该异常
 */
public class PhotoViewPager extends ViewPager
{
	public PhotoViewPager(Context context)
	{
		super(context);
	}

	public PhotoViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// A swallowed exception returns false, meaning the event is not intercepted and the child
		// view keeps it.
		try
		{
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e)
		{
			return false;
		} catch (ArrayIndexOutOfBoundsException e)
		{
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		try
		{
			// Here false means this event is reported as not consumed.
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e)
		{
			return false;
		}
	}
}
