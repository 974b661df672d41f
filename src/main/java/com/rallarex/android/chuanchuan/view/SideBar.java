/*
 * Draws a vertical A-Z index and maps touches to letters. The touched letter is highlighted, and
 * the ListView set with setListView is scrolled through its adapter's SectionIndexer. choose links
 * onTouchEvent and onDraw: touch events set it, and onDraw reads it.
 */
package com.rallarex.android.chuanchuan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * 右侧 A-Z 索引条。按下或滑到某个字母时，用列表适配器的 SectionIndexer
 * (getPositionForSection 传入字母的字符码，'#' 为 35) 找到该字母的第一行并滚动过去。
 */
public class SideBar extends View
{
	/**
	 * 27 entries, with '#' first. Each one gets an equal slice of the view's height.
	 */
	private static final char[] LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	private ListView listView;
	private Paint paint;
	/**
	 * -1 means no letter is being touched, so no highlight and no background.
	 */
	private int choose = -1;

	public SideBar(Context context)
	{
		super(context);
		init();
	}

	public SideBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	private void init()
	{
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		// An 11sp text size, converted with scaledDensity so it follows the user's font scale.
		paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setListView(ListView listView)
	{
		this.listView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (choose >= 0)
		{
			canvas.drawColor(Color.parseColor("#33000000"));
		}
		float itemHeight = (float) getHeight() / LETTERS.length;
		float x = getWidth() / 2f;
		for (int i = 0; i < LETTERS.length; i++)
		{
			paint.setColor(i == choose ? Color.parseColor("#ff6600") : Color.parseColor("#666666"));
			// ascent is negative, so subtracting half of (descent + ascent) moves the baseline
			// down to centre the glyph in its slot.
			float y = itemHeight * i + itemHeight / 2f - (paint.descent() + paint.ascent()) / 2f;
			canvas.drawText(String.valueOf(LETTERS[i]), x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
		{
			choose = -1;
			invalidate();
			return true;
		}
		// Example: with a height of 540, each slot is 20px. A touch at y = 65 gives 65 / 540 * 27
		// = 3.25, which is index 3, 'C'.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		// Clamping lets drags above or below the bar select the first or last letter.
		if (index < 0)
		{
			index = 0;
		} else if (index >= LETTERS.length)
		{
			index = LETTERS.length - 1;
		}
		// The list only scrolls when the letter changes, not on every move event.
		if (index != choose)
		{
			choose = index;
			invalidate();
			scrollTo(LETTERS[index]);
		}
		return true;
	}

	/**
	 * 滚动到字母对应的第一行；没有这个字母的行(返回 -1)时不动。
	 */
	private void scrollTo(char letter)
	{
		// Needs setListView to have been called and the adapter to implement SectionIndexer. The
		// letter's char code is passed as the section number.
		int position = ((SectionIndexer) listView.getAdapter()).getPositionForSection(letter);
		if (position != -1)
		{
			listView.setSelection(position);
		}
	}
}
