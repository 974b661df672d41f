/*
 * Compound view for one circle member. setData loads the member's avatar and makes the delete icon
 * send a removal request through UserBo; a success shows a toast, and a failure prints the
 * result's error. The overridden setOnClickListener attaches any listener to the delete icon
 * instead of the whole view. Whichever of setData or setOnClickListener is called last decides
 * what the icon does.
 */
package com.rallarex.android.chuanchuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.GeekBitmap;
import com.konggeek.android.common.utils.PrintUtil;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.UserBo;

import java.util.Map;

public class CircleMemberView extends LinearLayout {
    Map<String, String> data;
    public Context context;
    private ImageView headIv,deleteBtn;
    public CircleMemberView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public CircleMemberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public CircleMemberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    /**
     * 初始化View控件
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_circle_member, this, true);
        headIv = (ImageView) findViewById(R.id.head);
        deleteBtn = (ImageView) findViewById(R.id.delete);
    }

    public void setData(final Map<String, String> data, final int id) {
        // A fixed suffix is appended to the avatarUrl value before it is loaded; a missing key
        // yields the string "null" plus the suffix.
        GeekBitmap.display(data.get("avatarUrl") + "@1e_1c_0o_0l_70h_70w_90q.src", headIv);
        deleteBtn.setOnClickListener(new OnClickListener() {@Override
        public void onClick(View v) {
            // friendId is parsed only at click time, so a missing or non-numeric value throws
            // NumberFormatException then, not in setData. The id argument is passed on as the
            // circle ID.
            remorCricle(id,Integer.parseInt(data.get("friendId")));
        }
        });
    }
    private void remorCricle(int circleId, int userId) {
        UserBo.remorseCircle(circleId, userId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                // Success only shows a toast; the view is not removed or changed here.
                if (result.isSuccess()) {
                    PrintUtil.ToastMakeText("移除好友成功");

                } else
                    result.printError();
            }
        });
    }

    /**
     * Routes every external click listener to the delete icon, so clicks elsewhere on the row
     * reach no listener set this way.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
            deleteBtn.setOnClickListener(l);
    }
}
