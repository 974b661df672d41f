/*
 * Shows the cached user's nickname at once, then asks UserBo.userInfo for the profile and loads
 * the "qrCode" entry of the result map into the image view with GeekBitmap.
 */
package com.rallarex.android.chuanchuan.controller.circle;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.GeekBitmap;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.UserBo;
import com.rallarex.android.chuanchuan.cache.UserCache;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;

import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

/**
 * 我的二维码：与添加好友页相同，从个人信息(user/infomation.htm)的 qrCode 取二维码图片地址并显示。
 */
public class MyQrCodeActivity extends AppBaseActivity {

    @FindViewById(id = R.id.name)
    private TextView nameTv;

    @FindViewById(id = R.id.my_code)
    private ImageView codeIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qr_code);
        // UserCache.getUser() must return a user here; nothing in this screen loads one.
        nameTv.setText(UserCache.getUser().getNickname());
        userInfo();
    }

    private void userInfo() {
        UserBo.userInfo(new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()) {
                    Map<String, String> data = result.getMap();
                    String codePath = data.get("qrCode");
                    // A missing or empty qrCode leaves the image view as the layout set it, with
                    // no error shown.
                    if (!TextUtils.isEmpty(codePath)) {
                        GeekBitmap.display(codePath, codeIv);
                    }
                } else {
                    // A failed request prints the server error and also leaves the image
                    // unchanged.
                    result.printError();
                }
            }
        });
    }
}
