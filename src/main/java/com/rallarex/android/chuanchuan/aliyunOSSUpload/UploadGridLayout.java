/*
 * Grid of UploadImageView cells. addUploadView creates a cell, starts its upload and sizes it from
 * Window.getWith(); isUploads and getImageUrl then scan the children to check completion and
 * collect the uploaded paths.
 */
package com.rallarex.android.chuanchuan.aliyunOSSUpload;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridLayout;

import com.konggeek.android.common.utils.Window;

public class UploadGridLayout extends GridLayout
{
    public UploadGridLayout(Context context) {
        super(context);
    }

    public UploadGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UploadGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addUploadView(String catalog, String imagePath)
    {
        UploadImageView uploadImageView = new UploadImageView(getContext());
        uploadImageView.upload(catalog, imagePath);
        LayoutParams param = new LayoutParams();
        param.setMargins(1,1,1,1);
        // Each cell takes this width plus 2 for its margins; if Window.getWith() returns 1080,
        // (1080 - 8) / 4 = 268, and four cells fill 4 × 270 = 1080.
        param.width = (Window.getWith() - 8)/4;
        param.height = (Window.getWith()- 8)/4;
        addView(uploadImageView,param);
        // Lets the cell's close button remove it from this grid.
        uploadImageView.setViewGroup(UploadGridLayout.this);
    }

    public boolean isUploads()
    {
        boolean isUpload = true;
        // Gives true only if every child holds a URL, and true when there are no children; every
        // child must be an UploadImageView or the cast throws.
        for (int i = 0 ,count = getChildCount(); i < count; i++)
        {
            UploadImageView uploadImageView = (UploadImageView) getChildAt(i);
            if (uploadImageView.isUpload())
            {
                isUpload = false;
                break;
            }
        }
        return  isUpload;
    }

    public String[] getImageUrl()
    {
        String[] imageUrl = new String[getChildCount()];
        for (int i = 0 ,count = getChildCount(); i < count; i++)
        {
            UploadImageView uploadImageView = (UploadImageView) getChildAt(i);
            // The entry stays null for a cell whose upload has not succeeded.
            imageUrl[i] = uploadImageView.getImageUrl();
        }
        return  imageUrl;
    }
}
