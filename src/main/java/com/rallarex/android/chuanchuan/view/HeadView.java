/*
 * Avatar uploader. uploadPic shows the given image, marks the upload as running on the callback,
 * reveals a progress overlay and sends the file to the "user" catalog through OSSUpload. Progress
 * and results reach the overlay through a Handler, while state and the resulting URL go straight
 * to the callback. No tap handling is wired here, so showDialog is never called from this class. A
 * userId string is only stored and returned for callers. setShowImageDialoCallBack must come
 * before uploadPic, which uses the callback without a null check.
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
public class HeadView extends RelativeLayout
{
	private ImageView uploadVideoIv;
	private TextView progressTv;
	private RelativeLayout startRl;
	private ShowImageDialoCallBack showImageDialoCallBack;
    private String userId;

	public HeadView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
        // The Context is stored in a field; no shown method reads it.
        this.context=context;
		initView(context);
	}
    private Context context;
	public HeadView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
        this.context=context;
		initView(context);
	}

	public HeadView(Context context)
	{
		super(context);
        this.context=context;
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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
		// Only stores the callback; unlike HeadUploadView, the image gets no click listener.
		this.showImageDialoCallBack = showImageDialoCallBack;
	}

	/**
	 * Moves upload events to the thread that built the view: 1 writes arg1 as a percent, for
	 * example 42 shows "42%"; 2 hides the overlay; 3 hides it and clears the preview.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				progressTv.setText(msg.arg1 + "%");
				break;
			case 2:
				startRl.setVisibility(View.GONE);
				break;
			case 3:
				startRl.setVisibility(View.GONE);
				uploadVideoIv.setScaleType(ImageView.ScaleType.CENTER);
				uploadVideoIv.setImageBitmap(null);
				break;
			}
		};
	};

	public void uploadPic(String saveImgPath)
	{
		uploadVideoIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// saveImgPath goes to the image loader unchanged, so the caller supplies any URI scheme
		// the loader needs; the same string is given to the upload.
		GeekBitmap.display(saveImgPath, uploadVideoIv);
		showImageDialoCallBack.uploadState(true);
		startRl.setVisibility(View.VISIBLE);
		OSSUpload.getUpload().request("user", saveImgPath,
				new OSSUpload.OnOSSUploadCallbac()
				{
					@Override
					public void onSuccess(final String fileUrl)
					{
						// The callback is called directly from the upload event, not through the
						// handler.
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
						// setPath is not called on failure, so the callback keeps its previous
						// path.
						Message message = new Message();
						message.what = 3;
						handler.sendMessage(message);
						showImageDialoCallBack.uploadState(false);
						// The failure toast is shown from the upload callback itself, not from the
						// handler's case 3.
						PrintUtil.ToastMakeText("图片上传失败,请重新上传");
					}
				});
	}



}
