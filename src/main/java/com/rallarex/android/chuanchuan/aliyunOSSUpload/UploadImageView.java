/*
 * Compound view that previews a local image, uploads it to Aliyun OSS through OSSUpload and keeps
 * the resulting path for the caller. upload() shows the file and starts the request. The callback
 * object drives the progress bar and percentage label and stores the returned path in imageUrl,
 * which getImageUrl() and isUpload() read. After a failure the label becomes the AGAIN prompt, and
 * tapping it resends the stored catalog and path. The close button removes the view from the
 * container given to setViewGroup, and detaching the view cancels the running OSS task.
 */
package com.rallarex.android.chuanchuan.aliyunOSSUpload;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.konggeek.android.common.utils.GeekBitmap;
import com.konggeek.android.common.utils.TimeUtil;
import com.rallarex.android.chuanchuan.R;

import java.util.Date;

/**
 * 视图控件
 * aliyun oss 图片上传控件 封装
 */

public class UploadImageView extends RelativeLayout
{
    /**
     * display() strips this prefix from incoming URLs, so imageUrl holds the path after it.
     */
    public static final String IMG_HOST = "http://img.uploads.example/";
    private static final String AGAIN = "重新上传";
    protected ImageView           imageView;
    protected ProgressBar         progressBar;
    protected TextView            pctTv;
    public    View                closeBtn;
    private String imagePath;
    private String imageUrl;
    private String catalog;
    private ViewGroup viewGroup;
    private Runnable  removeViewRun;
    private Date      dateTaken;

    /**
     * Latest OSS request, replaced by every upload or retry and cancelled in onDetachedFromWindow.
     */
    private OSSAsyncTask task;

    /**
     * 点击事件
     */
    private OnClickListener clickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.close:
                    // Nothing happens unless setViewGroup() was called; removeViewRun runs after
                    // removal, so it sees the updated container.
                    if (viewGroup != null)
                    {
                        viewGroup.removeView(UploadImageView.this);
                        if (removeViewRun != null)
                            removeViewRun.run();
                    }
                    break;
                case R.id.pct:
                    // A retry needs a failure to have set the AGAIN label and needs upload() to
                    // have stored catalog and imagePath.
                    if (AGAIN.equals(pctTv.getText()) && catalog != null && imagePath != null)
                        task = OSSUpload.getUpload().request(catalog, imagePath, ossUploadCallbac);
                    break;
            }
        }
    };

    /**
     * OSS 上传回调方法
     */
    private OSSUpload.OnOSSUploadCallbac ossUploadCallbac = new OSSUpload.OnOSSUploadCallbac()
    {
        @Override
        public void onProgress(long currentSize, long totalSize, int pct)
        {
            // View.post moves the UI updates onto the UI thread, whatever thread reports progress.
            progressBar.post(new Runnable()
            {
                @Override
                public void run()
                {
                    progressBar.setProgress(pct);
                    pctTv.setText(pct + "%");
                }
            });
        }

        @Override
        public void onSuccess(String fileUrl)
        {
            // Set at once, not posted, so isUpload() turns false as soon as success is reported.
            imageUrl = fileUrl;
            progressBar.post(new Runnable()
            {
                @Override
                public void run()
                {
                    progressBar.setVisibility(GONE);
                    pctTv.setVisibility(GONE);
                }
            });
        }

        @Override
        public void onFailure()
        {
            progressBar.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // Empties the bar and shows the retry prompt that the click handler looks for.
                    progressBar.setProgress(0);
                    pctTv.setText(AGAIN);
                }
            });
        }
    };

    public UploadImageView(Context context)
    {
        super(context);
        onCreateView(context);
    }

    public UploadImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        onCreateView(context);
    }

    public UploadImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        onCreateView(context);
    }

    private void onCreateView(Context context)
    {
        // The layout must be inflated into this view before initView() looks up its children.
        LayoutInflater.from(context).inflate(R.layout.item_upload_image, this, true);
        initView();
        closeBtn.setOnClickListener(clickListener);
        pctTv.setOnClickListener(clickListener);
    }

    private void initView()
    {
        imageView = (ImageView) findViewById(R.id.image);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        pctTv = (TextView) findViewById(R.id.pct);
        closeBtn = findViewById(R.id.close);
    }

    /**
     * 显示新的图片
     *
     * @param imageURL
     * @param suffix
     */
    public void display(String imageURL, String suffix)
    {
        GeekBitmap.display(imageURL + suffix, imageView);
        // For example, IMG_HOST + "a.jpg" with suffix "_s" loads IMG_HOST + "a.jpg_s" but stores
        // "a.jpg"; a URL without the prefix is stored unchanged.
        imageUrl = imageURL.replace(IMG_HOST, "");
        progressBar.setVisibility(GONE);
        pctTv.setVisibility(GONE);
    }

    /**
     * 上传图片
     *
     * @param catalog
     * @param imagePath
     */
    public void upload(String catalog, String imagePath)
    {
        this.catalog = catalog;
        this.imagePath = imagePath;
        if (!imagePath.contains("file://"))
            GeekBitmap.display("file://" + imagePath, imageView);
        else
            GeekBitmap.display(imagePath, imageView);
        task = OSSUpload.getUpload().request(catalog, imagePath, ossUploadCallbac);
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    public boolean isUpload()
    {
        // True means no URL is held yet: the view is before a success or display(), or the stored
        // value is empty.
        return TextUtils.isEmpty(imageUrl);
    }

    public void setViewGroup(ViewGroup viewGroup)
    {
        this.viewGroup = viewGroup;
    }

    /**
     * 用于移除父容器中View时
     * 刷新页面内容
     *
     * @param removeViewRun
     */
    public void setRemoveViewRun(Runnable removeViewRun)
    {
        this.removeViewRun = removeViewRun;
    }

    public void setDateTaken(Date dateTaken)
    {
        this.dateTaken = dateTaken;
    }

    public Date getDateTaken()
    {
        return dateTaken;
    }

    public String getDateTakenString()
    {
        return TimeUtil.parseString("yyyy-MM-dd", dateTaken);
    }

    /**
     * 取消 OSS 上传
     */
    private void cancel()
    {
        if (task != null)
            task.cancel();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Stops an upload that is still running once the view leaves the window, for example after
        // the close button removes it.
        cancel();
        super.onDetachedFromWindow();
    }
}
