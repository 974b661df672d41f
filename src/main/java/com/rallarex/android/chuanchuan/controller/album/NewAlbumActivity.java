/*
 * Screen for creating a photo album: the user types a title, picks a cover cropped to 12:7 and up
 * to nine photos through PhotoActivity, and each chosen image starts uploading as soon as it is
 * shown. The grid holds the photo upload views first and the add tile last, so the child count
 * minus one is always the number of photos. onActivityResult routes both picker results by request
 * code. On submit, newAlbum checks the title, the cover and any pending uploads, then sends the
 * cover URL, the title and a JSON list of photo URLs through UserBo.newAlbum.
 */
package com.rallarex.android.chuanchuan.controller.album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.JSONUtil;
import com.konggeek.android.common.utils.PrintUtil;
import com.konggeek.android.common.utils.Window;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.aliyunOSSUpload.ThumbUploadImageView;
import com.rallarex.android.chuanchuan.aliyunOSSUpload.UploadImageView;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.UserBo;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.controller.album.entity.Photo;
import com.rallarex.android.chuanchuan.controller.album.views.PhotoActivity;
import com.rallarex.android.chuanchuan.dialog.PromptDialog;
import com.rallarex.android.chuanchuan.dialog.WaitDialog;
import com.rallarex.android.chuanchuan.entity.PicTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.annotation.view.FindViewById;

public class NewAlbumActivity extends AppBaseActivity {
	@FindViewById(id = R.id.back)
	private RelativeLayout backBtn;

	@FindViewById(id = R.id.submit)
	private Button submitBtn;

	@FindViewById(id = R.id.title)
	private EditText titleEt;

	@FindViewById(id = R.id.thumb)
	private ThumbUploadImageView thumbIv;

	@FindViewById(id = R.id.gridLayout)
	private GridLayout gridLayoutGl;
	/**
	 * The add tile is appended once in onCreate, and photos are always inserted at index 0, so
	 * this tile stays the last child of the grid.
	 */
	private LinearLayout addLayout;
	private List<Photo> photos;
	private PromptDialog promptDialog;
	private WaitDialog waitDialog;
	/**
	 * Request codes that let onActivityResult tell the photo picker apart from the cover picker.
	 */
	private static final int CHOOSEPIC = 1;

	private static final int CHOOSETHUMB = 2;

	private OnClickListener OnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.submit:
				newAlbum();
				break;
			case R.id.back:
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(titleEt.getWindowToken(), 0);
				// The screen closes at once only when the title is blank and the grid holds just
				// the add tile; otherwise a dialog tagged "BACK" asks for confirmation, and
				// dialogListner acts on that tag.
				if (TextUtils.isEmpty(titleEt.getText().toString().trim()) && (gridLayoutGl.getChildCount() - 1) == 0) {
					mActivity.finish();
				} else {
					promptDialog.setTitle("放弃新建相册吗？", "BACK");
					promptDialog.show();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_album);
		photos = new ArrayList<Photo>();
		promptDialog = new PromptDialog(mActivity);
		promptDialog.setConfirmOnClick(dialogListner);
		addLayout = (LinearLayout) mInflater.inflate(R.layout.uplate_pic, null);
		gridLayoutGl.addView(addLayout);
		submitBtn.setOnClickListener(OnClickListener);
		backBtn.setOnClickListener(OnClickListener);
		addLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, PhotoActivity.class);
				// Remaining slots equal nine minus the photos already shown: with 3 photos the
				// grid has 4 children, so 9 - 4 + 1 = 6.
				intent.putExtra("SELECT_PHOTO_NUM",
						9 - gridLayoutGl.getChildCount() + 1);
				startActivityForResult(intent, CHOOSEPIC);
			}
		});
		thumbIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, PhotoActivity.class);
				intent.putExtra("RATIO_X", 12);
				intent.putExtra("RATIO_Y", 7);
				intent.putExtra("CROP_PHTOT", true);
				startActivityForResult(intent, CHOOSETHUMB);
			}
		});

	}

	/**
	 * Finishes the activity only when the confirmed dialog carries the "BACK" tag set by the back
	 * handler.
	 */
	private OnClickListener dialogListner = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Object object = v.getTag();
			if ("BACK".equals(object)) {
				mActivity.finish();
			}
		}
	};

	private void initData() {
		UploadImageView uploadImageView;
		if (photos != null) {
			for (int i = 0; i < photos.size(); i++) {
				uploadImageView = new UploadImageView(mActivity);
				uploadImageView.setViewGroup(gridLayoutGl);
				uploadImageView.upload("album",
						photos.get(i).getPhotoPath().replace("file://", ""));
				uploadImageView.setDateTaken(photos.get(i).getDateTaken());
				GridLayout.LayoutParams param = new GridLayout.LayoutParams();
				param.setMargins(3, 3, 3, 3);
				param.width = Window.toPx(110.0F);
				param.height = Window.toPx(110.0F);
				gridLayoutGl.addView(uploadImageView, 0, param);
				// When a photo view is removed, the add tile reappears once fewer than nine photos
				// remain.
				uploadImageView.setRemoveViewRun(new Runnable() {
					@Override
					public void run() {
						// 最多显示9张图片
						if (gridLayoutGl.getChildCount() - 1 < 9) {
							addLayout.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CHOOSEPIC:
				// A returned PHOTOS list replaces the whole photos field, while a single PHOTO
				// replaces its contents, so initData only adds the newly chosen images.
				if (data.getSerializableExtra("PHOTOS") != null) {
					photos = (List<Photo>) data.getSerializableExtra("PHOTOS");
				}
				Photo photo = (Photo) data.getSerializableExtra("PHOTO");
				if (photo != null) {
					photos.clear();
					photos.add(photo);
				}
				initData();
				// 最多显示9张图片
				if (gridLayoutGl.getChildCount() - 1 == 9) {
					addLayout.setVisibility(View.GONE);
				}
				break;
			case CHOOSETHUMB:
				Photo photoPic = (Photo) data.getSerializableExtra("PHOTO");
				thumbIv.upload("cover", photoPic.getPhotoPath());
				break;
			default:
				break;
			}
		}
	}

	private void newAlbum() {
		String title = titleEt.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			PrintUtil.ToastMakeText("相册名不能为空");
		} else {
			if (thumbIv.isUpload()) {
				PrintUtil.ToastMakeText("您还没有添加封面，请添加");
				return;
			}
			List<PicTime> picTimes = new ArrayList<PicTime>();
			// Every photo is stamped with today's date in yyyy-MM-dd form, not with its taken
			// date.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Date curDate = new Date(System.currentTimeMillis());
			String str = formatter.format(curDate);
			// Skips the last child, the add tile; the cast relies on every earlier child being an
			// UploadImageView.
			int count = gridLayoutGl.getChildCount() - 1;
			for (int i = 0; i < count; i++) {
				UploadImageView uploadImageView = (UploadImageView) gridLayoutGl
						.getChildAt(i);
				// A single photo still uploading aborts the whole submission before any request is
				// sent.
				if (uploadImageView.isUpload()) {
					PrintUtil.ToastMakeText("图片正在上传中");
					return;
				}
				PicTime pictime = new PicTime();
				pictime.setPic(uploadImageView.getImageUrl());
				pictime.setTime(str);
				picTimes.add(pictime);
			}
			// The wait dialog is dismissed in the callback on both success and failure.
			waitDialog = WaitDialog.show(mActivity);
			UserBo.newAlbum(thumbIv.getImageUrl(), title,
					JSONUtil.toString(picTimes), new NewResultCallBack() {
						@Override
						public void onResultSuccess(Result result) {
							if (result.isSuccess()) {
								PrintUtil.ToastMakeText("相册创建成功");
								// RESULT_OK with an empty intent tells the calling screen that an
								// album was created.
								NewAlbumActivity.this.setResult(RESULT_OK, new Intent());
								mActivity.finish();
							} else {
								result.printError();
							}
							waitDialog.dismiss();
						}
					});
		}
	}
}
