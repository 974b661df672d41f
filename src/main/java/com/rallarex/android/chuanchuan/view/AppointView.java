/*
 * Compound view for one chosen friend: it inflates a layout holding a circular head image and a
 * delete control and exposes them so the caller can bind the image and wire the deletion.
 * setImageParam sizes the head container as a square. userIds builds a comma-joined ID string from
 * a list after dropping its last element.
 */
package com.rallarex.android.chuanchuan.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.entity.Appoint;

import java.util.List;

/**
 * 指定好友View
 */
public class AppointView extends LinearLayout {
	private CircleImageView headIv;
	private RelativeLayout headLayout;

	private View deleteView;

	public AppointView(Context context) {
		super(context);
		createView(context);
	}

	public AppointView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		createView(context);
	}

	public AppointView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		createView(context);
	}

	private void createView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_appoint, this, true);
		headLayout = (RelativeLayout) findViewById(R.id.headLayout);
		headIv = (CircleImageView) findViewById(R.id.headIv);
		deleteView = findViewById(R.id.deleteView);
	}

	/**
	 * W is used for both width and height, in pixels, replacing any params the layout gave the
	 * container.
	 */
	public void setImageParam(int W) {
		headLayout.setLayoutParams(lP(W, W));
	}

	private LayoutParams lP(int width, int height) {
		return new LayoutParams(width, height);
	}

	public View getDeleteView() {
		return deleteView;
	}

	private String userIds(List<Appoint> friendList) {
		String id = null;
		if (friendList == null) {
			return null;
		}
		// Mutates the caller's list by removing its last element; an empty list makes remove(-1)
		// throw.
		friendList.remove(friendList.size() - 1);
		id = "";
		for (int a = 0; a < friendList.size(); a++) {
			id += friendList.get(a).getUserId() + ",";
		}
		// Trims the trailing comma: for users a, b and c, c is dropped first, leaving "a,b,";
		// trimming gives "a,b". With nothing left, the result is "".
		if (friendList.size() > 0) {
			id = id.substring(0, id.length() - 1);
		}
		return id;
	}

	public CircleImageView getHeadIv() {
		return headIv;
	}

	/**
	 * Only swaps the field; the view inflated into the hierarchy is not replaced.
	 */
	public void setHeadIv(CircleImageView headIv) {
		this.headIv = headIv;
	}

	public RelativeLayout getHeadLayout() {
		return headLayout;
	}

	public void setHeadLayout(RelativeLayout headLayout) {
		this.headLayout = headLayout;
	}
}
