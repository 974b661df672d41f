/*
 * Cover-photo variant of UploadImageView. Once the parent constructor has built progressBar, pctTv
 * and closeBtn, every constructor hides all three. upload shows the progress bar and percentage
 * again before handing off to the parent. closeBtn is never made visible in this class.
 */
package com.rallarex.android.chuanchuan.aliyunOSSUpload;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 相册封面上传控件
 * 未上传时不显示进度和删除按钮
 */
public class ThumbUploadImageView extends UploadImageView
{
    public ThumbUploadImageView(Context context)
    {
        super(context);
        initView();
    }

    public ThumbUploadImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public ThumbUploadImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView()
    {
        progressBar.setVisibility(GONE);
        pctTv.setVisibility(GONE);
        closeBtn.setVisibility(GONE);
    }

    @Override
    public void upload(String catalog, String imagePath)
    {
        progressBar.setVisibility(VISIBLE);
        pctTv.setVisibility(VISIBLE);
        super.upload(catalog, imagePath);
    }
}
