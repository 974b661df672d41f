/*
 * A RelativeLayout whose height is measured with the same spec as its width.
 */
package com.rallarex.android.chuanchuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 正方形布局，高度与宽度相同
 */
public class SquareLayout extends RelativeLayout
{
	public SquareLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public SquareLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public SquareLayout(Context context)
	{
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Example: an EXACTLY 300px width spec is also used as the height spec, giving 300x300.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
