// Stand-in for HoloGraphLibrary PieGraph: draws its slices, in the order added, as a ring.
package com.echo.holographlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no touch handling and no slice-click listener, unlike HoloGraphLibrary's PieGraph, which
 * reports the slice that was touched.
 */
public class PieGraph extends View {

	private final List<PieSlice> slices = new ArrayList<PieSlice>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int thickness = 50;

	public PieGraph(Context context) {
		this(context, null);
	}

	public PieGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
	}

	/** The ring's width in pixels. */
	public void setThickness(int thickness) {
		this.thickness = thickness;
		invalidate();
	}

	public void addSlice(PieSlice slice) {
		slices.add(slice);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float total = 0;
		for (PieSlice slice : slices) {
			total += slice.getValue();
		}
		if (total <= 0) {
			return;
		}
		float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - thickness / 2f;
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		paint.setStrokeWidth(thickness);
		float start = -90;
		for (PieSlice slice : slices) {
			float sweep = slice.getValue() / total * 360;
			paint.setColor(slice.getColor());
			canvas.drawArc(oval, start, sweep, false, paint);
			start += sweep;
		}
	}
}
