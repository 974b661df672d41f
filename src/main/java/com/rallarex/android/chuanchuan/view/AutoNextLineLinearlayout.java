/*
 * Lays children out left to right and wraps to a new row when the next child would pass the right
 * padding edge. onMeasure and onLayout walk the visible children with the same wrapping rule, and
 * that rule must stay identical in both. onMeasure works out the rows to find the height, and
 * onLayout places the children with the sizes measured there. GONE children are skipped in both
 * passes.
 */
package com.rallarex.android.chuanchuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 自动换行的横向布局：子控件一行放不下时排到下一行
 */
public class AutoNextLineLinearlayout extends LinearLayout
{
	public AutoNextLineLinearlayout(Context context)
	{
		super(context);
	}

	public AutoNextLineLinearlayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public AutoNextLineLinearlayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
		// An UNSPECIFIED width gives no usable size, so the line is treated as unbounded and
		// nothing wraps.
		if (widthMode == MeasureSpec.UNSPECIFIED)
		{
			maxWidth = Integer.MAX_VALUE;
		}
		int lineLimit = maxWidth - getPaddingLeft() - getPaddingRight();

		int x = 0;
		int lineHeight = 0;
		int totalHeight = 0;
		int widest = 0;
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
			{
				continue;
			}
			// Uses widthUsed and heightUsed of 0, so each child may be as large as the whole
			// content area.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// The x > 0 check keeps a child that is wider than the line on the current empty row,
			// so no empty row is added before it. Example: with lineLimit 300 and children 120
			// wide, the third child gives 240 + 120 > 300, so it starts row two.
			if (x > 0 && x + cw > lineLimit)
			{
				totalHeight += lineHeight;
				x = 0;
				lineHeight = 0;
			}
			x += cw;
			lineHeight = Math.max(lineHeight, ch);
			widest = Math.max(widest, x);
		}
		// Adds the last row, which the loop never closes. With no visible children the height
		// stays 0.
		totalHeight += lineHeight;

		// If the width is not EXACTLY, the layout uses its widest row plus padding, capped at the
		// offered size.
		int width = widthMode == MeasureSpec.EXACTLY ? maxWidth
				: Math.min(widest + getPaddingLeft() + getPaddingRight(), maxWidth);
		int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		// In local coordinates the right content edge is the width minus the right padding. x
		// starts at the left padding, so this test wraps at the same point as lineLimit in
		// onMeasure.
		int lineLimit = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
			{
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// Same wrap rule as onMeasure, with getPaddingLeft() as the start of a row.
			if (x > getPaddingLeft() && x + cw > lineLimit)
			{
				x = getPaddingLeft();
				y += lineHeight;
				lineHeight = 0;
			}
			int left = x + lp.leftMargin;
			int top = y + lp.topMargin;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += cw;
			lineHeight = Math.max(lineHeight, ch);
		}
	}
}
