/*
 * Uploads a local file to an OSS bucket through one shared client. Callers get the singleton, call
 * init once with a Context, then call request, which builds a dated object key and starts an
 * asynchronous put. SDK progress and completion events pass through two inner adapters to the
 * caller's OnOSSUploadCallbac, which may be null.
 */
package com.rallarex.android.chuanchuan.aliyunOSSUpload;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * 文件上传工具
 */
public class OSSUpload {

    private static final String BUCKET_NAME = "chuanchuan";
    private static final String ENDPOINT = "https://oss-cn-hangzhou.aliyuncs.com";

    private OSS oss;

    private static OSSUpload ossUpload;

    /**
     * Lazily creates the one shared instance; the second null check inside the lock stops two
     * threads that both saw null from each building one.
     */
    public static OSSUpload getUpload() {
        if (ossUpload == null)
            synchronized (OSSUpload.class) {
                if (ossUpload == null)
                    ossUpload = new OSSUpload();
            }
        return ossUpload;
    }

    public void init(Context context) {
        // Passes a null token URL, so the plain AK/SK provider branch is taken.
        init(context, null);
    }

    public void init(Context context, String ossTokenUrl) {
        // Only the first init builds the client; later calls change nothing, even with another
        // Context or token URL.
        if (oss == null) {
            OSSCredentialProvider credentialProvider = null;
            if (ossTokenUrl == null) {
                credentialProvider = new OSSPlainTextAKSKCredentialProvider("", "");
            } else {

                // 从应用服务器获取临时授权
                credentialProvider = new OSSAuthCredentialsProvider(ossTokenUrl);
            }

            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
            conf.setSocketTimeout(15 * 1000); // socket超时15秒
            conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
            conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
            oss = new OSSClient(context, ENDPOINT, credentialProvider, conf);
        }
    }

    /**
     *
     * @param filePath  文件路径  是本地路径
     */
    public OSSAsyncTask request(String catalog, String filePath,final OnOSSUploadCallbac onOSSUploadCallbac ) {

        // request needs init first; without it every call throws here, before the file path is
        // read.
        if (oss == null) {
            throw new RuntimeException("OSS No initialization");
        }

        // Takes the text after the last dot as the extension; with no dot, lastIndexOf gives -1,
        // so the whole path becomes the extension. filePath must be non-null.
        String type = filePath.substring(filePath.lastIndexOf('.')+1,filePath.length());
        StringBuilder objectKeyBuf = new StringBuilder(catalog+"/");
        String imgName = UUID.randomUUID().toString()+"."+type;
        // E.g. catalog user and /sdcard/a/pic.jpg give user/<today as yyyyMMdd>/<random UUID>.jpg;
        // the date uses the device's default time zone, and the random UUID gives repeat uploads
        // of one file distinct keys.
        objectKeyBuf.append(new SimpleDateFormat("yyyyMMdd").format(new Date())+"/");
        objectKeyBuf.append(imgName);
        MyProgressCallback progressCallback = new MyProgressCallback(onOSSUploadCallbac);
        MyCompletedCallback completedCallback = new MyCompletedCallback(onOSSUploadCallbac);
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(BUCKET_NAME, objectKeyBuf.toString(), filePath);
        put.setProgressCallback(progressCallback);
        // Returns at once; the returned task is the caller's handle on the running upload, and
        // results arrive only through the callbacks.
        return oss.asyncPutObject(put, completedCallback);
    }

    private class MyProgressCallback implements OSSProgressCallback<PutObjectRequest> {
        private OnOSSUploadCallbac onOSSUploadCallbac;

        public MyProgressCallback(OnOSSUploadCallbac onOSSUploadCallbac) {
            this.onOSSUploadCallbac = onOSSUploadCallbac;
        }

        @Override
        public void onProgress(PutObjectRequest request, long currentSize,
                               long totalSize) {

            // Percent is current/total*100 truncated toward zero, e.g. 512 of 2048 bytes gives 25;
            // with totalSize 0 the double division yields NaN (cast to 0) or Infinity (cast to
            // Integer.MAX_VALUE).
            if (onOSSUploadCallbac != null)
                onOSSUploadCallbac.onProgress(currentSize, totalSize, (int) (Double.valueOf(currentSize) / Double.valueOf(totalSize) * 100));
        }
    }

    private class MyCompletedCallback implements OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
        private OnOSSUploadCallbac onOSSUploadCallbac;

        public MyCompletedCallback(OnOSSUploadCallbac onOSSUploadCallbac) {
            this.onOSSUploadCallbac = onOSSUploadCallbac;
        }

        @Override
        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
            // Reports only the object key, with no endpoint or bucket added.
            if (onOSSUploadCallbac != null)
                onOSSUploadCallbac.onSuccess(request.getObjectKey());
            //catalog/yyyyMMdd/uuid.type
        }

        @Override
        public void onFailure(PutObjectRequest request,
                              ClientException clientException, ServiceException serviceException) {
            // Both exceptions are dropped, so the listener learns that the upload failed but not
            // why.
            if (onOSSUploadCallbac != null)
                onOSSUploadCallbac.onFailure();
        }
    }

    /**
     * Listener for one upload; percent is a whole number derived from the two sizes, and onSuccess
     * receives the object key.
     */
    public interface OnOSSUploadCallbac {
        public void onProgress(long currentSize, long totalSize, int percent);

        public void onSuccess(String uri);

        public void onFailure();
    }
}
