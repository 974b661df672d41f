// Stand-in for simonvt android-numberpicker: the platform NumberPicker plus setValue(int, String).
package net.simonvt.numberpicker;

import android.content.Context;
import android.util.AttributeSet;

/** Has its own listener type; the formatter is the platform's. The String of setValue(int, String) is ignored. */
public class NumberPicker extends android.widget.NumberPicker {

	public interface OnValueChangeListener {
		void onValueChange(NumberPicker picker, int oldVal, int newVal);
	}

	public NumberPicker(Context context) {
		super(context);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnValueChangedListener(final OnValueChangeListener listener) {
		super.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
				listener.onValueChange(NumberPicker.this, oldVal, newVal);
			}
		});
	}

	/** Sets the value; the app passes "" for the unit, so no unit is shown. */
	public void setValue(int value, String unit) {
		setValue(value);
	}
}
