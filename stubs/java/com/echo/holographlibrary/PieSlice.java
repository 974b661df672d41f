// Stand-in for HoloGraphLibrary PieSlice: one slice of a PieGraph, its colour and value.
package com.echo.holographlibrary;

public class PieSlice {

	private int color;
	private float value;

	public void setColor(int color) {
		this.color = color;
	}

	public void setValue(float value) {
		this.value = value;
	}

	int getColor() {
		return color;
	}

	float getValue() {
		return value;
	}
}
