/*
 * Inflates the album header layout into this view and fills it from a string map with the album's
 * visibility label, title, creation time, an update dot and a thumbnail. Every constructor runs
 * initView before returning, so the child views that setData writes to are already looked up when
 * callers pass data in.
 */
package com.rallarex.android.chuanchuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.konggeek.android.common.BaseActivity;
import com.konggeek.android.common.utils.GeekBitmap;
import com.konggeek.android.common.utils.TimeUtil;
import com.rallarex.android.chuanchuan.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//首页头部视图
public class HomeHeadView extends LinearLayout  {
	public Context context;
	private RelativeLayout photo_layout;//顶部背景图片
	private TextView timeTv;//上次更新时间
	private ImageView redIv;//更新时间小红点
	private TextView typeName;//权限描述
	private ImageView bgPhotoIv;//相册内容背景图
	private TextView notesTv;//相册创建内容
	private ImageView typeIv;

	private Map<String,String> data;
	private BaseActivity mActivity;
	private List<Map<String,String>> timeList;//相册更新日志
	public HomeHeadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView(context);
	}
	public HomeHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}
	public HomeHeadView(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}

	private void initView(Context context) {
		// Attaching to this view as root makes the layout's children direct descendants, so the
		// findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.item_home_head, this,true);
		timeList = new ArrayList<Map<String,String>>();
		photo_layout = (RelativeLayout) findViewById(R.id.photo_layout);
		timeTv  = (TextView) findViewById(R.id.time);
		redIv = (ImageView) findViewById(R.id.red);
		typeName = (TextView) findViewById(R.id.type_name);
		bgPhotoIv = (ImageView) findViewById(R.id.bg_photo);
		notesTv = (TextView) findViewById(R.id.notes);
		typeIv = (ImageView) findViewById(R.id.type);
	}
	public void setData(Map<String, String> data,boolean b){
		// Only the value "own" shows the label and icon; any other value, including a missing key,
		// hides both.
		if("own".equals(data.get("albumsType"))){
			typeName.setText("仅自己可见");
			typeIv.setBackgroundResource(R.mipmap.ic_only_me);
		}else {
			typeIv.setVisibility(GONE);
			typeName.setVisibility(GONE);
		}
		notesTv.setText(data.get("title"));
		if("".equals(data.get("createTime"))){
			timeTv.setText("");

		}else{
			if(!"".equals(data.get("createTime"))){
				// Any non-empty createTime must parse as a long, or Long.valueOf throws before the
				// time text is set.
				Long createTime = Long.valueOf(data.get("createTime"));
				String time = TimeUtil.getDateToStringDay(createTime);
				timeTv.setText(time);
			}
		}
		// The flag inverts into visibility: true hides the red update dot, false shows it.
		if(b){
			redIv.setVisibility(View.GONE);
		}else{
			redIv.setVisibility(View.VISIBLE);
		}
		// A fixed image-processing suffix is appended to the thumb URL before GeekBitmap loads it
		// into the background image.
		GeekBitmap.display(data.get("thumb") + "@1e_1c_0o_0l_200h_360w_90q.src",bgPhotoIv);


	}


}
