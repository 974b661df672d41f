/*
 * Screen for adding a child record: the user picks photos, each photo starts uploading as soon as
 * it is chosen, and a save sends the uploaded URLs to the server. onCreate sets the photo limit
 * and wires the add tile to the photo picker. onActivityResult passes the chosen photos to
 * initData, which inserts an upload view for each one. The add tile is added first and every
 * upload view is inserted at index 0, so the tile stays last and the child count minus one is the
 * number of photos. AddChildRecord reads the URLs back from the grid views.
 */
package com.rallarex.android.chuanchuan.controller.find.child;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.GridLayout.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.JSONUtil;
import com.konggeek.android.common.utils.PrintUtil;
import com.konggeek.android.common.utils.Window;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.aliyunOSSUpload.UploadImageView;
import com.rallarex.android.chuanchuan.bo.ChildBo;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.cache.UserCache;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.controller.album.entity.Photo;
import com.rallarex.android.chuanchuan.controller.album.views.PhotoActivity;
import com.rallarex.android.chuanchuan.dialog.WaitDialog;
import com.rallarex.android.chuanchuan.entity.PicTime;
import com.rallarex.android.chuanchuan.entity.User;
import com.rallarex.android.chuanchuan.aliyunOSSUpload.OSSUpload;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.FindViewById;

/**
 * 添加一条育儿记录
 * 
 */
public class AddChildRecordActivity extends AppBaseActivity {
	/** 上传照片 */
	@FindViewById(id = R.id.gridLayout)
	private GridLayout gridLayoutGl;
	/** 图片描述 */
	@FindViewById(id = R.id.description)
	private EditText descriptionEt;
	@FindViewById(id = R.id.description_text)
	private TextView descriptionTv;
	/** 一次提交图片的大小 */
	private int uploadImageSize;
	/** 相片上传提示 */
	@FindViewById(id = R.id.uploadHint)
	private TextView uploadHintTv;
	/** 图片添加按钮 */
	private LinearLayout addLayout;
	@FindViewById(id = R.id.save)
	private TextView saveTv;
	/** 等待对话框 */
	private WaitDialog waitDialog;
	private static final int CHOOSE = 1;
	/** 相册 */
	private static final int CHOOSEPIC = 2;
	/** 相片 */
	private List<Photo> photos;
	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.save:
				AddChildRecord();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_child_record);
		waitDialog = new WaitDialog(mActivity);
		photos = new ArrayList<Photo>();
		addLayout = (LinearLayout) mInflater.inflate(R.layout.add_pic_layout,
				null);
		gridLayoutGl.addView(addLayout);
		// Any positive "SIZE" extra selects the 9-photo mode. Zero or a missing extra selects the
		// 50-photo mode, which hides the description.
		uploadImageSize = getIntent().getIntExtra("SIZE", 0);
		if (uploadImageSize > 0) {
			uploadImageSize = 9;
			uploadHintTv.setText("一次最多可上传9张,并根据照片上传时间自动生成时间轴。");
		} else {
			uploadImageSize = 50;
			descriptionEt.setVisibility(View.GONE);
			descriptionTv.setVisibility(View.GONE);
			uploadHintTv.setText("首次可上传50张，并根据照片拍摄日期自动生成时间轴。");
		}
		addLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, PhotoActivity.class);
				// Remaining slots are the limit minus the photos already shown. For example, with
				// a limit of 9 and 3 photos plus the tile there are 4 children, so 9 - 4 + 1 = 6.
				intent.putExtra("SELECT_PHOTO_NUM", uploadImageSize
						- gridLayoutGl.getChildCount() + 1);
				startActivityForResult(intent, CHOOSEPIC);
			}
		});
		saveTv.setOnClickListener(onClickListener);
		// Prepares the OSS uploader before any UploadImageView starts an upload.
		OSSUpload.getUpload().init(this);
	}

	/** 初始化数据 */
	private void initData() {
		if (photos != null) {
			for (int i = 0; i < photos.size(); i++) {
				UploadImageView uploadImageView = new UploadImageView(mActivity);
				uploadImageView.setViewGroup(gridLayoutGl);
				uploadImageView.upload("album",
						(photos.get(i).getPhotoPath()).replace("file://", ""));
				uploadImageView.setDateTaken(photos.get(i).getDateTaken());
				LayoutParams param = new LayoutParams();
				param.setMargins(2, 1, 1, 1);
				param.width = Window.toPx(80);
				param.height = Window.toPx(80);
				gridLayoutGl.addView(uploadImageView, 0, param);
				// Runs when an upload view is removed. Once the photo count drops below the limit,
				// the add tile is shown again.
				uploadImageView.setRemoveViewRun(new Runnable() {

					@Override
					public void run() {
						if (gridLayoutGl.getChildCount() - 1 < uploadImageSize) {
							addLayout.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		}
	}

	/** 添加一条育儿记录 */
	private void AddChildRecord() {
		// A single child is the add tile alone, which means no photo has been picked.
		if (gridLayoutGl.getChildCount() == 1) {
			PrintUtil.ToastMakeText("请选择图片");
			return;
		}
		// A photo count above the limit falls through to the toast at the end.
		if (uploadImageSize >= gridLayoutGl.getChildCount() - 1) {
			String isOnce;
			if (uploadImageSize > 9) {
				isOnce = "Y";
			} else {
				isOnce = "N";
			}
			StringBuffer picUrlSb = new StringBuffer();
			List<PicTime> picTimes = new ArrayList<>();
			int count = gridLayoutGl.getChildCount() - 1;
			for (int i = 0; i < count; i++) {
				UploadImageView uploadImageView = (UploadImageView) gridLayoutGl
						.getChildAt(i);
				// One upload still in progress cancels the whole save.
				if (uploadImageView.isUpload()) {
					PrintUtil.ToastMakeText("图片正在上传中");
					return;
				}
				// The 50-photo mode sends pairs of URL and time as JSON, with an empty picUrl. The
				// 9-photo mode sends comma-joined URLs with an empty list.
				if (uploadImageSize > 9) {
					PicTime pictime = new PicTime();
					pictime.setPic(uploadImageView.getImageUrl());
					pictime.setTime(uploadImageView.getDateTakenString());
					picTimes.add(pictime);
				} else {
					picUrlSb.append(uploadImageView.getImageUrl() + ",");
				}
			}
			String picUrl = "";
			// Drops the trailing comma, so "a,b," becomes "a,b".
			if (picUrlSb.length() > 0) {
				picUrlSb = picUrlSb.deleteCharAt(picUrlSb.length() - 1);
				picUrl = picUrlSb.toString();
			}
			String description = descriptionEt.getText().toString();// 描述
			waitDialog.show();
			ChildBo.addChildrenRecord(picUrl, description,
					JSONUtil.toString(picTimes), isOnce, new NewResultCallBack() {

						@Override
						public void onResultSuccess(Result result) {
							// On success the cached user's once flag is set to "N" and RESULT_OK
							// is returned. The dialog is dismissed in both branches.
							if (result.isSuccess()) {
								User user = UserCache.getUser();
								user.setChirdenOnce("N");
								UserCache.putUser(user);
								setResult(RESULT_OK);
								finish();
							} else {
								result.printError();
							}
							waitDialog.dismiss();
						}
					});
		} else {
			PrintUtil.ToastMakeText("请选择照片");
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CHOOSEPIC:
				// A "PHOTOS" list replaces the current list. A single "PHOTO" then replaces its
				// contents.
				if (data.getSerializableExtra("PHOTOS") != null) {
					photos = (List<Photo>) data.getSerializableExtra("PHOTOS");
				}
				Photo photo = (Photo) data.getSerializableExtra("PHOTO");
				if (photo != null) {
					photos.clear();
					photos.add(photo);
				}
				initData();
				break;
			default:
				break;
			}
			// Hides the add tile once the limit is reached. For example, 9 photos plus the tile
			// gives 10 children.
			if ((gridLayoutGl.getChildCount() - 1) == uploadImageSize) {
				addLayout.setVisibility(View.GONE);
			}
		}
	}
}
