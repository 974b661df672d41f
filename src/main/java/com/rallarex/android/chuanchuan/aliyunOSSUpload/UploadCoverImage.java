/*
 * Cover-image form of UploadCoverView: it starts with the progress bar, percentage label and close
 * button hidden, and upload() shows only the bar and label, so the close button stays hidden
 * throughout.
 */
package com.rallarex.android.chuanchuan.aliyunOSSUpload;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class UploadCoverImage extends UploadCoverView
{
    public UploadCoverImage(Context context)
    {
        super(context);
        // The child views are already bound here, because the superclass constructor inflated the
        // layout first.
        initView();
    }

    public UploadCoverImage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public UploadCoverImage(Context context, AttributeSet attrs, int defStyleAttr)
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

    public ImageView getImageView() {
        return imageView;
    }

    @Override
    public void upload(String catalog, String imagePath)
    {
        progressBar.setVisibility(VISIBLE);
        pctTv.setVisibility(VISIBLE);
        super.upload(catalog, imagePath);
    }
}
