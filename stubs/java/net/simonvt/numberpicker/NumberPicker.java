// Stand-in for simonvt android-numberpicker: the platform NumberPicker plus setValue(int, String).
package net.simonvt.numberpicker;

import android.content.Context;
import android.util.AttributeSet;

/** Has its own listener and formatter types; the String of setValue(int, String) is shown after every value. */
public class NumberPicker extends android.widget.NumberPicker {

	public interface Formatter {
		String format(int value);
	}

	public interface OnValueChangeListener {
		void onValueChange(NumberPicker picker, int oldVal, int newVal);
	}

	private Formatter formatter;
	private String unit = "";

	public NumberPicker(Context context) {
		super(context);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFormatter(Formatter formatter) {
		this.formatter = formatter;
		applyFormatter();
	}

	public void setOnValueChangedListener(final OnValueChangeListener listener) {
		super.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
				listener.onValueChange(NumberPicker.this, oldVal, newVal);
			}
		});
	}

	/** Sets the value and the unit text shown after each value ("" for none). */
	public void setValue(int value, String unit) {
		this.unit = unit;
		applyFormatter();
		setValue(value);
	}

	private void applyFormatter() {
		super.setFormatter(new android.widget.NumberPicker.Formatter() {
			@Override
			public String format(int value) {
				return (formatter == null ? String.valueOf(value) : formatter.format(value)) + unit;
			}
		});
	}
}
