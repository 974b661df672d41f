/*
 * Centered dialog with four share targets and a report entry. setShareData fills the title, text,
 * image and link fields, and each target button passes them to its ShareUtils call with one shared
 * listener, then closes the dialog. The listener posts each outcome to a Handler so its toast runs
 * on the thread that built the dialog. The report button swaps this dialog for a ReportDialog
 * built in onCreate, whose submit button and text the caller reaches through the getters.
 */
package com.rallarex.android.chuanchuan.dialog;

import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.sharesdk.wechat.utils.WechatTimelineNotSupportedException;

import com.konggeek.android.common.BaseActivity;
import com.konggeek.android.common.BaseDialog;
import com.konggeek.android.common.utils.PrintUtil;
import com.konggeek.android.common.utils.Window;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.sharesdk.ShareUtils;

import java.util.HashMap;

/**
 * 分享
 */
public class ShareDialog extends BaseDialog{

    private View wechatBtn;
    private View wechatZoneBtn;
    private View qqBtn;
    private View sinaBtn;
    private View report;
    private ReportDialog reportDialog;
    private Button reportBtn;
    /**
     * Holds the value read from the ReportDialog in onCreate until setReportText replaces it.
     */
    private String reportText;

    private String id;

    public ShareDialog(BaseActivity mActivity) {
        super(mActivity);
    }

    /**
     * Bound to the thread that constructs the dialog, since it is created with no Looper argument.
     */
    private Handler handler = new Handler();

    /**
     * Defaults kept when setShareData gets null or empty arguments; the title has a fixed app
     * string and the rest start empty.
     */
    private String title = "阿拉串串";
    private String text = "";
    private String imgUrl = "";
    private String url = "";

    /**
     * Each argument replaces its field only if non-empty, so setShareData(null, "hi", "", null)
     * changes only text and keeps the earlier title, image and link.
     */
    public void setShareData(String title, String text, String imgUrl, String url){
        if(!TextUtils.isEmpty(title)) this.title = title;
        if(!TextUtils.isEmpty(text)) this.text = text;
        if(!TextUtils.isEmpty(imgUrl)) this.imgUrl = imgUrl;
        if(!TextUtils.isEmpty(url)) this.url = url;
    }

    private PlatformActionListener actionListener = new PlatformActionListener() {
        @Override
        public void onError(Platform platform, int action, final Throwable t) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Only the two WeChat exception types produce a toast, both with the same
                    // message; other errors show nothing.
                    if (t instanceof WechatClientNotExistException) {
                        PrintUtil.ToastMakeText(mActivity, "目前您的微信版本过低或未安装微信，需要安装最新版微信才能使用");
                    } else if (t instanceof WechatTimelineNotSupportedException) {
                        PrintUtil.ToastMakeText(mActivity, "目前您的微信版本过低或未安装微信，需要安装最新版微信才能使用");
                    }
                }
            });
        }

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PrintUtil.ToastMakeText("分享成功");
                }
            });
        }

        @Override
        public void onCancel(Platform platform, int i) {
            // A cancel by the user shows the failure toast.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PrintUtil.ToastMakeText("分享失败");
                }
            });
        }
    };

    @Override
    protected void onCreate() {
        // Width is Window.getWith() less Window.toPx(30.0F), leaving a margin beside the centered
        // dialog.
        setContentView(R.layout.dialog_share, Window.getWith() - Window.toPx(30.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimations(R.style.DialogAnimCenter);
        setGravity(Gravity.CENTER);

        wechatBtn = findViewById(R.id.wechat);
        wechatZoneBtn = findViewById(R.id.wechat_zone);
        qqBtn = findViewById(R.id.qq);
        sinaBtn = findViewById(R.id.sina);
        report = findViewById(R.id.report);
        // A new ReportDialog is built on each onCreate, and the report getters below return null
        // until then.
        reportDialog = new ReportDialog(mActivity);
        reportBtn = reportDialog.getSubmitBtn();
        reportText = reportDialog.getReport();

        wechatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.wechat(title, text, imgUrl, url, actionListener);
                dismiss();
            }
        });
        wechatZoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.wechatmoments(title, text, imgUrl, url, actionListener);
                dismiss();
            }
        });
        qqBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.qq(title, text, imgUrl, url, actionListener);
                dismiss();
            }
        });
        sinaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Weibo is the only target that appends the link to the text, so text T with url U
                // is sent as T directly followed by U, with no separator.
                ShareUtils.sinaWeibo(title, text + url, imgUrl, url, actionListener);
                dismiss();
            }
        });
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog closes first, so the report dialog replaces it on screen.
                dismiss();
                reportDialog.show();
            }
        });
    }

    public View getReport() {
        return report;
    }

    public Button getReportBtn() {
        return reportBtn;
    }

    public String getReportText() {
        return reportText;
    }

    public void setReportText(String reportText) {
        this.reportText = reportText;
    }

    public ReportDialog getReportDialog() {
        return reportDialog;
    }
}
