/*
 * Compound view that previews a local image, uploads it through OSSUpload and keeps the URL the
 * upload returns. upload() shows the file, starts the request and reveals the progress bar. The
 * callbacks move the bar and hide it once the request succeeds or fails. getImageUrl() returns
 * null until a success arrives. Detaching the view cancels the stored task.
 */
package com.rallarex.android.chuanchuan.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.konggeek.android.common.utils.GeekBitmap;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.aliyunOSSUpload.OSSUpload;

public class UploadImageView extends RelativeLayout {

    private ImageView imageView;
    private ProgressBar progressBar;
    private String imageUrl;
    private OSSAsyncTask task;
    public UploadImageView(Context context) {
        super(context);
        onCreateView(context);
    }

    public UploadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreateView(context);
    }

    public UploadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onCreateView(context);
    }

    private void onCreateView(Context context){
        LayoutInflater.from(context).inflate(R.layout.item_img_upload_test, this, true);
        imageView = (ImageView) findViewById(R.id.image);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    public void upload(String catalog,String imagePath){
        if( !imagePath.contains("file://") ) {
            GeekBitmap.display("file://" + imagePath, imageView);
        }else{
            GeekBitmap.display(imagePath, imageView);
        }
        // The task is kept so onDetachedFromWindow can cancel an upload still running.
        task = OSSUpload.getUpload().request(catalog , imagePath.replace("file://", ""), new OSSUpload.OnOSSUploadCallbac() {
            @Override
            public void onProgress(long currentSize, long totalSize, int pct) {
                Log.e("--->","onProgress:"+pct+"%");
                progressBar.setProgress(pct);
            }

            @Override
            public void onSuccess(String url) {
                Log.e("--->","onSuccess:"+url);
                // Only success writes imageUrl; a later failed upload leaves the previous URL in
                // place.
                imageUrl = url;
                // Visibility changes go through post so they run on the UI thread.
                progressBar.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(GONE);
                    }
                });
            }

            @Override
            public void onFailure() {
                progressBar.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(GONE);
                    }
                });
            }
        });
        // The bar is shown after the request is started.
        progressBar.setVisibility(View.VISIBLE);
    }

    public String getImageUrl(){
        return imageUrl;
    }

    /**
     * A no-op when upload() was never called.
     */
    private void cancel(){
        if( task != null ){
            task.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels first, so no callback goes on updating the bar after the view leaves the window.
        cancel();
        super.onDetachedFromWindow();
    }
}
