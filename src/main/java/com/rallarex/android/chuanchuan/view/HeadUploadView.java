/*
 * Avatar picker and uploader. Tapping the image asks the registered callback to show a dialog.
 * uploadPic previews the local file, marks the upload as running on the callback, shows a progress
 * overlay and sends the file to the "user" catalog through OSSUpload. Upload events report state
 * and the resulting URL straight to the callback, and send messages to the handler for the UI
 * changes. setShowImageDialoCallBack must come before uploadPic, which uses the callback without a
 * null check.
 */
package com.rallarex.android.chuanchuan.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.konggeek.android.common.utils.GeekBitmap;
import com.konggeek.android.common.utils.PrintUtil;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.aliyunOSSUpload.OSSUpload;

/**
 * 头像上传
 */
public class HeadUploadView extends RelativeLayout
{
	private ImageView uploadVideoIv;
	private TextView progressTv;
	private RelativeLayout startRl;
	private ShowImageDialoCallBack showImageDialoCallBack;

	public HeadUploadView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView(context);
	}

	public HeadUploadView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	public HeadUploadView(Context context)
	{
		super(context);
		initView(context);
	}

	/**
	 * 初始化View控件
	 */
	private void initView(Context context)
	{
		LayoutInflater.from(context).inflate(R.layout.view_upload_head, this,
				true);
		uploadVideoIv = (ImageView) findViewById(R.id.uploadVideoIv);
		progressTv = (TextView) findViewById(R.id.progress);
		startRl = (RelativeLayout) findViewById(R.id.start_layout);
	}

	public void setImageResource(int src)
	{
		uploadVideoIv.setImageResource(src);
	}

	public void setImageResource(String url)
	{
		GeekBitmap.display(url, uploadVideoIv);
	}

	public ImageView getImageView()
	{
		return uploadVideoIv;
	}

	public interface ShowImageDialoCallBack
	{
		void showDialog();

		void setPath(String path);

		void uploadState(boolean isUpload);
	}

	public void setShowImageDialoCallBack(
			ShowImageDialoCallBack showImageDialoCallBack)
	{
		this.showImageDialoCallBack = showImageDialoCallBack;
		// The tap listener is attached only here, so the image does nothing when tapped until a
		// callback is registered.
		uploadVideoIv.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				HeadUploadView.this.showImageDialoCallBack.showDialog();
			}
		});
	}

	/**
	 * Moves upload callbacks onto the thread that built the view. what 1 is progress (arg1 =
	 * percent), 2 success, 3 failure, which also clears the image and tells the user.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				// For example, arg1 42 shows "42%".
				progressTv.setText(msg.arg1 + "%");
				break;
			case 2:
				startRl.setVisibility(View.GONE);
				break;
			case 3:
				startRl.setVisibility(View.GONE);
				uploadVideoIv.setScaleType(ImageView.ScaleType.CENTER);
				// Clears the preview so a failed image does not stay shown.
				uploadVideoIv.setImageBitmap(null);
				PrintUtil.ToastMakeText("图片上传失败,请重新上传");
				break;
			}
		};
	};

	public void uploadPic(String saveImgPath)
	{
		uploadVideoIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		GeekBitmap.display("file://" + saveImgPath, uploadVideoIv);
		// Set to true before the request; the success and failure paths both set it back to false.
		showImageDialoCallBack.uploadState(true);
		startRl.setVisibility(View.VISIBLE);
		OSSUpload.getUpload().request("user", saveImgPath,
				new OSSUpload.OnOSSUploadCallbac()
				{
					@Override
					public void onSuccess(final String fileUrl)
					{
						// The callback is called directly from the upload event, not through the
						// handler; only the overlay changes go through messages.
						showImageDialoCallBack.uploadState(false);
						showImageDialoCallBack.setPath(fileUrl);
						Message message = new Message();
						message.what = 2;
						handler.sendMessage(message);
					}

					@Override
					public void onProgress(long currentSize, long totalSize,
							int pct)
					{
						Message message = new Message();
						message.what = 1;
						message.arg1 = pct;
						handler.sendMessage(message);
					}

					@Override
					public void onFailure()
					{
						// On failure setPath is not called, so the callback keeps whatever path it
						// had before.
						Message message = new Message();
						message.what = 3;
						handler.sendMessage(message);
						showImageDialoCallBack.uploadState(false);
					}
				});
	}

}
