/*
 * Compound view that previews a local image, uploads it to Aliyun OSS through OSSUpload, and on
 * success makes the uploaded path the user's cover. upload() shows the file and starts the
 * request. The callback object drives the progress bar and label, stores the returned path in
 * imageUrl and calls setCover, which informs the server through UserBo and refreshes the cached
 * User. After a failure the label becomes the AGAIN prompt, and tapping it resends the stored
 * catalog and path. Detaching the view cancels the running OSS task.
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
import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.GeekBitmap;
import com.konggeek.android.common.utils.PrintUtil;
import com.konggeek.android.common.utils.TimeUtil;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.UserBo;
import com.rallarex.android.chuanchuan.cache.UserCache;
import com.rallarex.android.chuanchuan.entity.User;

import java.util.Date;

/**
 * 视图控件
 * aliyun oss 图片上传控件 封装
 */

public class UploadCoverView extends RelativeLayout
{
    /**
     * Prefix of stored image paths: display() strips it from incoming URLs, and setCover() puts it
     * in front of the user's thumb.
     */
    public static final String IMG_HOST = "http://img.uploads.example/";
    /**
     * Label shown after a failed upload; the click handler compares the label text with it to
     * decide whether a retry is allowed.
     */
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
     * Handle of the latest OSS request, replaced by every upload or retry and cancelled when the
     * view is detached.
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
                    // Removal works only after setViewGroup(); removeViewRun then runs after
                    // removeView, so it sees the container without this view.
                    if (viewGroup != null)
                    {
                        viewGroup.removeView(UploadCoverView.this);
                        if (removeViewRun != null)
                            removeViewRun.run();
                    }
                    break;
                case R.id.pct:
                    // Retry happens only in the failed state and only after upload() has stored
                    // catalog and imagePath; the same callback object is reused.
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
            setCover(fileUrl);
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

    public UploadCoverView(Context context)
    {
        super(context);
        onCreateView(context);
    }

    public UploadCoverView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        onCreateView(context);
    }

    public UploadCoverView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        onCreateView(context);
    }

    private void onCreateView(Context context)
    {
        // Attaches item_upload_image to this layout; initView() must come after it, because the
        // children exist only after inflation.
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
        // For example, IMG_HOST + "a/b.jpg" with suffix "_s" loads IMG_HOST + "a/b.jpg_s" but
        // stores "a/b.jpg"; a URL without the prefix is stored unchanged.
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

    /**
     * 将上传的图片设为用户封面并更新缓存的用户信息
     */
    private void setCover(final String path)
    {
        UserBo.setCover(path, new NewResultCallBack()
        {
            @Override
            public void onResultSuccess(Result result)
            {
                // Only a successful result changes the cached user. For example, path "a/b.jpg"
                // becomes thumb IMG_HOST + "a/b.jpg", and putUser writes the user back so later
                // reads see the new cover.
                if (result.isSuccess())
                {
                    PrintUtil.ToastMakeText("封面设置成功");
                    User user = UserCache.getUser();
                    user.setThumb(IMG_HOST + path);
                    UserCache.putUser(user);
                }
                else
                    result.printError();
            }
        });
    }
}
