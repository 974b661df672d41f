/*
 * Shows the user's own QR code and routes to search, new friends, the contact list and QR
 * scanning. onCreate asks UserBo.userInfo for the qrCode URL, downloads that image on a new
 * thread, and has handler set it on the ImageView on the activity's thread. A scan launches
 * CaptureActivity with request code 91. onActivityResult then parses the returned text as a user
 * id, looks it up with UserBo.qrCode and opens SerachActivity with the result data.
 */
package com.rallarex.android.chuanchuan.controller.circle;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.konggeek.android.common.http.Result;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.UserBo;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.zbar.lib.CaptureActivity;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

/**
 * 添加好友的主页
 */
public class AddActivity extends AppBaseActivity {
    //扫码查询到的用户信息
    private static Map<String, String> data;
    //用户的二维码
    private String codePath;

    /**
     * The fields marked FindViewById are used straight after setContentView in onCreate, with no
     * findViewById calls in this class.
     */
    @FindViewById(id = R.id.my_code)
    private ImageView codeIv;

    @FindViewById(id = R.id.to_search)
    private LinearLayout toSearchLayout;

    @FindViewById(id = R.id.new_friends)
    private TextView newFriendsTv;

    @FindViewById(id = R.id.sweep)
    private TextView sweepTv;

    @FindViewById(id = R.id.mail_list)
    private TextView mailListTv;
    
    /**
     * Written by the download thread before it sends its message, and read in handleMessage.
     */
    private Bitmap bitmap;
    private Boolean isLoaded = false;
    /**
     * Created with no Looper during the activity's construction, so handleMessage runs on that
     * thread. The message contents are ignored.
     */
    Handler handler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // BitmapFactory.decodeStream returns null when the data cannot be decoded, and then
            // the ImageView is cleared.
            codeIv.setImageBitmap(bitmap);

            isLoaded = true;
        }

    };

    /**
     * Runs on its own thread because Android forbids network access on the main thread. Any
     * exception is caught before the message is sent, so the image and isLoaded stay unchanged.
     */
    private Runnable getImgBit = new Runnable() {
        @Override
        public void run() {
            try {
                // codePath is set in userInfo's callback before this runnable's thread is started.
                URL imageURl = new URL(codePath);
                URLConnection con = imageURl.openConnection();
                con.connect();

                InputStream in = con.getInputStream();
                bitmap = BitmapFactory.decodeStream(in);
                handler.sendEmptyMessage(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_friend);

        toSearchLayout.setOnClickListener(listener);
        newFriendsTv.setOnClickListener(listener);
        sweepTv.setOnClickListener(listener);
        mailListTv.setOnClickListener(listener);

        // Starts the lookup that leads to the QR image download.
        userInfo();
    }

    private void userInfo() {

        UserBo.userInfo(new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()) {
                    // This local map shadows the static field data, which is set only by qrCode.
                    Map<String, String> data = result.getMap();

                    codePath = data.get("qrCode").toString();

                    // Each successful call starts a new download thread.
                    new Thread(getImgBit).start();
                } else {
                    result.printError();
                }
            }
        });
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //按照手机号，或用户ID，用户名，搜索用户
                case R.id.to_search:
                    Intent intent = new Intent(mActivity, SerachActivity.class);
                    // The search path passes "ID" set to "0", while the scan path passes "DATA"
                    // instead.
                    intent.putExtra("ID", "0");
                    startActivity(intent);

                    break;

                //通讯录
                case R.id.mail_list:
                    //6.0 后提示用户申请权限
                    //判断是否已有读取通讯录权限;
                    if (ContextCompat.checkSelfPermission(mActivity,
                            Manifest.permission.READ_CONTACTS)
                            != PackageManager.PERMISSION_GRANTED) {
                        // 申请READ_CONTACTS权限
                        ActivityCompat.requestPermissions(mActivity,
                                new String[]{Manifest.permission.READ_CONTACTS}, 1);
                    } else {//直接打开通讯录
                        // Both permission requests use request code 1. Once permission is granted,
                        // a later tap reaches this branch.
                        startActivity(new Intent(mActivity, PhonoMailListActivity.class));
                    }
                    break;
                //添加新朋友
                case R.id.new_friends:
                    Intent intentNewCircle = new Intent(mActivity, NewCircleActivity.class);
                    intentNewCircle.putExtra("TYPE", "newCircle");
                    startActivity(intentNewCircle);
                    break;
                //二维码扫描
                case R.id.sweep:
                    Intent intentSweep = new Intent(mActivity, CaptureActivity.class);
                    //判断是否已有打开照相机权限;
                    if (ContextCompat.checkSelfPermission(mActivity,
                            Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        //申请打开照相机权限
                        ActivityCompat.requestPermissions(mActivity,
                                new String[]{Manifest.permission.CAMERA}, 1);
                    } else {//直接打开

                        // Request code 91 is matched in onActivityResult.
                        startActivityForResult(intentSweep, 91);
                    }
                    break;
            }
        }
    };

    /**
     * A scan result such as "12345" leads to qrCode(12345). A result such as "abc", or a null
     * result, makes parseInt throw NumberFormatException, and the scan is ignored.
     */
    private void captureQrCode(Intent data) {
        String result = data.getStringExtra("RESULT");
        int userid;
        try {
            userid = Integer.parseInt(result);
        } catch (NumberFormatException e) {
            //不是用户二维码
            return;
        }
        qrCode(userid);
    }

    private void qrCode(int userid) {

        UserBo.qrCode(userid, new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()) {
                    // Stored in a static field, so the map is shared by every instance of this
                    // activity.
                    data = result.getMap();
                    //二维码的Json
                    //调转到二维码添加，详情。
                    Intent intent = new Intent(mActivity, SerachActivity.class);
                    // SerachActivity receives the raw result data under "DATA".
                    intent.putExtra("DATA", result.getData());
                    startActivity(intent);
                } else {
                    result.printError();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Scans that are cancelled or fail return here, before the Intent is read.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {

            case 91:
                data.getStringExtra("RESULT");
                // captureQrCode reads the "RESULT" extra itself.
                captureQrCode(data);
                break;
        }

    }
}
