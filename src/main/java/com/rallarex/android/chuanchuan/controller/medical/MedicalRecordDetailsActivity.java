/*
 * Shows one medical visit record with its member fields, and lets the user switch it into an edit
 * mode, change it and save it. The record is built from two JSON extras: "DATA" holds the visit
 * and "MAPDATA" holds the member. The submit button toggles the mode: in view mode it calls initOk
 * to unlock the fields, and in edit mode it calls updataRecord, which saves and on success calls
 * initEdit to lock them again. The isEdit flag decides whether date taps open the picker and
 * whether image taps open the full-screen viewer. Images live in gridLayoutGl, and the add tile is
 * always its last child. Every image loop therefore runs over getChildCount() - 1 children, and
 * the grid holds at most 8 images.
 */
package com.rallarex.android.chuanchuan.controller.medical;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.JSONUtil;
import com.konggeek.android.common.utils.PrintUtil;
import com.konggeek.android.common.utils.TimeUtil;
import com.konggeek.android.common.utils.Window;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.aliyunOSSUpload.UploadImageView;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.UserBo;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.controller.album.ImagePagerActivity;
import com.rallarex.android.chuanchuan.controller.album.entity.Photo;
import com.rallarex.android.chuanchuan.controller.album.views.PhotoActivity;
import com.rallarex.android.chuanchuan.dialog.DateDialog;
import com.rallarex.android.chuanchuan.dialog.WaitDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

public class MedicalRecordDetailsActivity extends AppBaseActivity {

	@FindViewById(id = R.id.name)
	private EditText nameEt;
	@FindViewById(id = R.id.security_id)
	private EditText securityIdEt;

	@FindViewById(id = R.id.guarantee_id)
	private EditText guaranteeIdEt;

	@FindViewById(id = R.id.allergy)
	private EditText allergyEt;

	@FindViewById(id = R.id.time)
	private TextView timeTv;

	@FindViewById(id = R.id.hospital)
	private EditText hospitalEt;

	@FindViewById(id = R.id.disease)
	private EditText diseaseEt;

	@FindViewById(id = R.id.consumption)
	private EditText consumptionEt;

	@FindViewById(id = R.id.submit)
	private TextView submitBtn;

	@FindViewById(id = R.id.gridLayout)
	private GridLayout gridLayoutGl;

	@FindViewById(id = R.id.time_layout)
	private LinearLayout timeLayout;

	/**
	 * Taken from the visit's "sicknessId" and sent with the update as a string, while sicknessId
	 * is the same value sent parsed as an int.
	 */
	private String sickId;
	/**
	 * The visit's own "id", sent with the update to identify the record.
	 */
	private String sicknessRecordId;
	/**
	 * Tile that opens the photo picker, added to the grid before any image so that inserts at
	 * index 0 keep it last.
	 */
	private LinearLayout addLayout;

	/**
	 * Photos returned by the picker, waiting to be turned into uploading views by initData().
	 */
	private List<Photo> photos;
	private final static int CHOOSEPIC = 2;
	private WaitDialog waitDialog;
	/**
	 * True while the form is unlocked; starts false, so the first submit tap unlocks the form
	 * instead of saving.
	 */
	private boolean isEdit = false;
	/**
	 * Raw "sicknessTime" value, in milliseconds, passed to the image viewer as "DATE"; a date
	 * picked later only changes timeTv, not this field.
	 */
	private String time;
	private String sicknessId;
	private Map<String, String> mapData;
	private Map<String, String> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medical_records_details);

		Intent intent = getIntent();
		data = JSONUtil.getMapStr(intent.getStringExtra("DATA"));
		mapData = JSONUtil.getMapStr(intent.getStringExtra("MAPDATA"));
		// Image views are inserted here, before addLayout exists, so the add tile ends up after
		// them in the grid.
		initData(data, mapData);

		photos = new ArrayList<Photo>();
		dateDialog = new DateDialog(mActivity);
		// Added last and hidden until edit mode, so it stays after every image inserted at index
		// 0.
		addLayout = (LinearLayout) mInflater.inflate(R.layout.add_pic_layout,
				null);
		gridLayoutGl.addView(addLayout);
		addLayout.setVisibility(View.GONE);

		addLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, PhotoActivity.class);
				// Asks for only as many photos as fit: with 3 images the grid has 4 children, so 8
				// - 4 + 1 = 5 more.
				intent.putExtra("SELECT_PHOTO_NUM", 8
						- gridLayoutGl.getChildCount() + 1);
				intent.putExtra("CROP_PHTOT", false);
				startActivityForResult(intent, CHOOSEPIC);
			}
		});

		timeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The visit date can only be changed in edit mode.
				if (isEdit) {

					dateDialog.setDateConfirmListener(dateConfirmListener, 1, 1);
					dateDialog.show();
				}
			}
		});

		// Keeps the keyboard from opening on its own, since the screen starts showing read-only
		// values.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		initListener();
	}

	private void initListener() {
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// One button does two jobs: in edit mode it saves, otherwise it switches into edit
				// mode.
				if (isEdit) {
					updataRecord();
				} else {
					initOk();
				}

			}
		});
	}

	/**
	 * The "sicknessTime" entry must be a numeric millisecond string, otherwise Long.valueOf
	 * throws. The "phtures" entry is a JSON list of stored image keys, each shown without a close
	 * button.
	 */
	private void initData(Map<String, String> data, Map<String, String> mapData) {

		nameEt.setText(mapData.get("name"));

		securityIdEt.setText(mapData.get("socialNumber"));

		guaranteeIdEt.setText(mapData.get("guaranteeNumber"));

		allergyEt.setText(mapData.get("allergicDrug"));

		this.time = data.get("sicknessTime");
		Long createTime = Long.valueOf(data.get("sicknessTime"));

		String time = TimeUtil.getDateToStringdayLine(createTime);
		timeTv.setText(time);
		hospitalEt.setText(data.get("hospital"));

		diseaseEt.setText(data.get("disease"));

		consumptionEt.setText(data.get("drugs"));

		sicknessRecordId = data.get("id");

		sicknessId = data.get("sicknessId");

		sickId = data.get("sicknessId");
		// Each picture is inserted at index 0, so the list shows reversed: [a, b, c] becomes c, b,
		// a, then the add tile.
		List<String> pics = JSONUtil.getListObj(data.get("phtures"), String.class);

		for (int i = 0, len = pics.size(); i < len; i++) {
			String picURL = pics.get(i);
			UploadImageView uploadImageView = new UploadImageView(mActivity);
			uploadImageView.setViewGroup(gridLayoutGl);
			uploadImageView.display(picURL,
					"@1e_1c_0o_0l_192h_192w_90q.src");

			uploadImageView.closeBtn.setVisibility(View.GONE);

			GridLayout.LayoutParams param = new GridLayout.LayoutParams();
			param.setMargins(2, 1, 1, 1);
			param.width = Window.toPx(80);
			param.height = Window.toPx(80);

			gridLayoutGl.addView(uploadImageView, 0, param);
			uploadImageView.setRemoveViewRun(new Runnable() {

				@Override
				public void run() {
					// After an image is removed, the add tile comes back if the image count
					// (children minus the add tile) is below 8.
					if (gridLayoutGl.getChildCount() - 1 < 8) {
						addLayout.setVisibility(View.VISIBLE);
					}
				}
			});

			uploadImageView.setOnClickListener(onClickListener);
		}
	}

	/**
	 * Locks the form after a save and hides the add tile and every close button; stops at count -
	 * 1 so the add tile is never cast to UploadImageView.
	 */
	private void initEdit() {
		submitBtn.setText("编辑");
		nameEt.setEnabled(false);
		securityIdEt.setEnabled(false);
		allergyEt.setEnabled(false);
		hospitalEt.setEnabled(false);
		diseaseEt.setEnabled(false);
		guaranteeIdEt.setEnabled(false);
		consumptionEt.setEnabled(false);
		addLayout.setVisibility(View.GONE);
		for (int i = 0, len = gridLayoutGl.getChildCount() - 1; i < len; i++) {
			UploadImageView uploadImageView = (UploadImageView) gridLayoutGl
					.getChildAt(i);
			uploadImageView.closeBtn.setVisibility(View.GONE);
		}
		isEdit = false;
	}

	/**
	 * Unlocks the form, shows close buttons so images can be removed, and shows the add tile only
	 * when fewer than 8 images are present.
	 */
	private void initOk() {
		submitBtn.setText("完成");
		nameEt.setEnabled(true);
		securityIdEt.setEnabled(true);
		allergyEt.setEnabled(true);
		hospitalEt.setEnabled(true);
		diseaseEt.setEnabled(true);
		guaranteeIdEt.setEnabled(true);
		consumptionEt.setEnabled(true);

		if (gridLayoutGl.getChildCount() - 1 < 8) {
			addLayout.setVisibility(View.VISIBLE);
		}
		for (int i = 0, len = gridLayoutGl.getChildCount() - 1; i < len; i++) {
			UploadImageView uploadImageView = (UploadImageView) gridLayoutGl
					.getChildAt(i);

			uploadImageView.closeBtn.setVisibility(View.VISIBLE);
		}

		isEdit = true;
	}

	/**
	 * Fields are not trimmed here, so a value of only spaces passes the empty checks. The save is
	 * refused while any image is still uploading, because its key is not final yet.
	 */
	private void updataRecord() {
		String name = nameEt.getText().toString();
		String securityId = securityIdEt.getText().toString();
		String guaranteeId = guaranteeIdEt.getText().toString();
		String allergy = allergyEt.getText().toString();
		String time = timeTv.getText().toString();
		String hospital = hospitalEt.getText().toString();
		String disease = diseaseEt.getText().toString();
		String consumption = consumptionEt.getText().toString();

		if (TextUtils.isEmpty(name)) {
			PrintUtil.ToastMakeText("名字不能为空");
			return;
		}
		if (TextUtils.isEmpty(hospital)) {
			PrintUtil.ToastMakeText("医院不能为空");
			return;
		}
		if (TextUtils.isEmpty(disease)) {
			PrintUtil.ToastMakeText("病症不能为空");
			return;
		}
		if (TextUtils.isEmpty(time)) {
			PrintUtil.ToastMakeText("时间不能为空");
			return;
		}
		StringBuffer picUrlSb = new StringBuffer();
		for (int i = 0, len = gridLayoutGl.getChildCount() - 1; i < len; i++) {
			UploadImageView uploadImageView = (UploadImageView) gridLayoutGl
					.getChildAt(i);
			if (uploadImageView.isUpload()) {
				PrintUtil.ToastMakeText("图片正在上传中");
				return;
			}
			picUrlSb.append(uploadImageView.getImageUrl() + ",");
		}
		// Joins the image keys with commas and drops the trailing one: keys a and b give "a,b",
		// and no images give "".
		String s = picUrlSb.length() > 0 ? picUrlSb.deleteCharAt(
				picUrlSb.length() - 1).toString() : "";

		waitDialog = WaitDialog.show(mActivity);

		// sicknessId must be numeric, otherwise parseInt throws before the request is sent.
		UserBo.updateMedicalRecord(name, securityId, guaranteeId, allergy,
				Integer.parseInt(sicknessId), time, hospital, disease,
				consumption, s, sickId, sicknessRecordId,
				new NewResultCallBack() {
					@Override
					public void onResultSuccess(Result result) {

						if (result.isSuccess()) {
							PrintUtil.ToastMakeText("看病详情修改成功");
							// The server's returned record goes back to the caller as JSON under
							// "UPDATADATA", so it can refresh without reloading.
							Map<String, String> updataData = result.getMap();
							Intent intent = getIntent();
							intent.putExtra("UPDATADATA",
									JSONUtil.toString(updataData));
							setResult(RESULT_OK, intent);
							initEdit();
						} else {
							result.printError();
						}
						waitDialog.dismiss();
					}
				});

	}

	DateDialog dateDialog;

	private void initData() {
		if (photos != null) {

			for (int i = 0; i < photos.size(); i++) {
				UploadImageView uploadImageView = new UploadImageView(mActivity);
				uploadImageView.setViewGroup(gridLayoutGl);
				uploadImageView.upload("medical",
						photos.get(i).getPhotoPath()
								.replace("file://", ""));

				GridLayout.LayoutParams param = new GridLayout.LayoutParams();
				param.setMargins(2, 1, 1, 1);
				param.width = Window.toPx(80);
				param.height = Window.toPx(80);

				gridLayoutGl.addView(uploadImageView, 0, param);
				uploadImageView.setRemoveViewRun(new Runnable() {

					@Override
					public void run() {
						if (gridLayoutGl.getChildCount() - 1 < 8) {
							addLayout.setVisibility(View.VISIBLE);
						}
					}
				});

				uploadImageView.setOnClickListener(onClickListener);
			}

		}

	}

	/**
	 * Only in view mode, opens the full-screen viewer over all images, starting at the one tapped.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!isEdit) {
				int index = 0;

				UploadImageView clickView = (UploadImageView) v;

				Intent intent = new Intent(mActivity, ImagePagerActivity.class);

				intent.putExtra("TYPE", "doctor");

				StringBuffer picUrlSb = new StringBuffer();
				// Builds the same comma-joined list as the save, but with each key prefixed. If
				// two images share a key, index ends on the last match.
				for (int i = 0, len = gridLayoutGl.getChildCount() - 1; i < len; i++) {
					UploadImageView uploadImageView = (UploadImageView) gridLayoutGl
							.getChildAt(i);
					if (uploadImageView.isUpload()) {
						PrintUtil.ToastMakeText("图片正在上传中");
						return;
					}
					picUrlSb.append("http://img.app-cdn.example/"
							+ uploadImageView.getImageUrl() + ",");

					if (clickView.getImageUrl().equals(
							uploadImageView.getImageUrl())) {
						index = i;
					}
				}

				intent.putExtra(
						"image_urls",
						picUrlSb.length() > 0 ? picUrlSb.deleteCharAt(
								picUrlSb.length() - 1).toString() : "");
				intent.putExtra("INDEX", index);
				intent.putExtra("DATE", time);

				startActivity(intent);
			}

		}
	};

	/**
	 * Only the yy value is used: it is parsed as yyyy-MM-dd, so it must hold the full date. A date
	 * after the current moment is rejected.
	 */
	private DateDialog.DateConfirmListener dateConfirmListener = new DateDialog.DateConfirmListener() {
		@Override
		public void confirm(String yy, String mm, String dd) {
			Date curDate = new Date(System.currentTimeMillis());

			Date stratDate = TimeUtil.parseDate("yyyy-MM-dd", yy);

			if (stratDate.getTime() > curDate.getTime()) {
				PrintUtil.ToastMakeText("时间选择不能超过今天");
				return;
			}

			// Only the shown text changes; updataRecord later reads the date from timeTv.
			timeTv.setText(yy);
			timeTv.setTextColor(Color.parseColor("#535364"));

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case CHOOSEPIC:
				// The picker can return a list under "PHOTOS" or one photo under "PHOTO"; a single
				// photo replaces whatever the list held.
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
			// Once the grid holds 8 images plus the add tile, the tile is hidden so no more can be
			// picked.
			if (gridLayoutGl.getChildCount() - 1 == 8) {
				addLayout.setVisibility(View.GONE);
			}

		}

	}

}
