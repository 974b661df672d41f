// Stand-in for zcw ToggleButton: a view drawn as an on/off switch; a click flips it and reports.
package com.zcw.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ToggleButton extends View {

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}

	private boolean toggleOn = false;
	private OnToggleChanged listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public ToggleButton(Context context) {
		this(context, null);
	}

	/**
	 * The attrs go only to View here, so layout attributes set no colors and a flip redraws at
	 * once; zcw's ToggleButton reads its colors from such attributes and animates the change.
	 */
	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleOn = !toggleOn;
				invalidate();
				if (listener != null) {
					listener.onToggle(toggleOn);
				}
			}
		});
	}

	public void setToggleOn() {
		toggleOn = true;
		invalidate();
	}

	public void setToggleOff() {
		toggleOn = false;
		invalidate();
	}

	public void setOnToggleChanged(OnToggleChanged listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		float radius = h / 2;
		rect.set(0, 0, w, h);
		paint.setColor(toggleOn ? Color.parseColor("#4ebb7f") : Color.parseColor("#dadbda"));
		canvas.drawRoundRect(rect, radius, radius, paint);
		float inset = h / 15;
		paint.setColor(Color.WHITE);
		float cx = toggleOn ? w - radius : radius;
		canvas.drawCircle(cx, radius, radius - inset, paint);
	}
}
