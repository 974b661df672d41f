/*
 * Shows the comments on one square post, passed in as the parcelable "square" extra, and lets the
 * user add comments, reply to other comments and delete their own. onCreate builds the views and
 * dialogs, fetches page "0" through UserBo.albumContext, then wires the listeners; a non-empty
 * "input" extra opens the comment dialog at once. Scrolling to the end appends page pageNum, and
 * pulling down fetches page "0" again and replaces the list. Text is typed in a DiscussDialog, and
 * replyId decides whether a send is a reply; it is set by a row's reply button and cleared when
 * the dialog closes. A long press stores a comment's id and row position in the PromptDialog, and
 * its confirm button deletes that comment.
 */
package com.rallarex.android.chuanchuan.controller.square;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.PrintUtil;
import com.konggeek.android.common.utils.TimeUtil;
import com.konggeek.android.common.utils.Window;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.UserBo;
import com.rallarex.android.chuanchuan.cache.UserCache;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.controller.user.OtherInfoActivity;
import com.rallarex.android.chuanchuan.dialog.DiscussDialog;
import com.rallarex.android.chuanchuan.dialog.PromptDialog;
import com.rallarex.android.chuanchuan.dialog.WaitDialog;
import com.rallarex.android.chuanchuan.entity.Discuss;
import com.rallarex.android.chuanchuan.entity.Square;
import com.rallarex.android.chuanchuan.utils.GlideUtil;
import com.rallarex.android.chuanchuan.utils.TextViewUtil;
import com.rallarex.android.chuanchuan.view.BackView;
import com.rallarex.android.chuanchuan.view.CircleImageView;
import com.rallarex.android.chuanchuan.view.HeadView;

import in.srain.cube.views.loadmore.DefaultLoadMore;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListView;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.FindViewById;

public class DiscussActivity extends AppBaseActivity {
    @FindViewById(id = R.id.backView)
    private BackView backView;
    @FindViewById(id = R.id.title_name)
    private TextView titleNameTv;
    @FindViewById(id = R.id.share)
    private ImageView shareBtn;
    @FindViewById(id = R.id.headIv)
    private CircleImageView headIv;
    @FindViewById(id = R.id.userLayout)
    private LinearLayout userLayout;
    @FindViewById(id = R.id.sendBtn)
    private Button sendBtn;
    @FindViewById(id = R.id.discussTv)
    private TextView discussTv;
    @FindViewById(id = R.id.listView)
    private LoadMoreListView listView;
    @FindViewById(id = R.id.pull_to_refresh)
    private PtrClassicFrameLayout pull_to_refresh;
    /**
     * Rows shown by the adapter. initData replaces this list, LoadMore appends to it, sendDiscuss
     * inserts at index 0 and DeleteDiscuss removes by position.
     */
    private List<Discuss> discussList = new ArrayList<>();
    /**
     * Post whose comments are shown. It is read from the intent and used without a null check in
     * initView and every request, so the extra must be present.
     */
    private Square square;
    private WaitDialog waitDialog;
    /**
     * Next page to request. Page "0" is fetched by initData, which sets this to 1 when that page
     * has rows and back to 0 when it has none.
     */
    private int pageNum = 0;
    private DiscussDialog discussDialog;
    private PromptDialog promptDialog;
    private InputMethodManager imm;
    /**
     * Only checked for emptiness in onCreate; its text is not put into the dialog.
     */
    private String input;
    /**
     * User id of the comment author being answered. When empty or null, a send is a top-level
     * comment. It is passed to UserBo.addContent and cleared in the dialog's dismiss listener.
     */
    private String replyId;

    /**
     * Renders each Discuss as an item_comment row. getItem returns the position, not the Discuss,
     * so callers read discussList directly.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return discussList == null ? 0 : discussList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Inflates and attaches a ViewHolder only for a new row; recycled rows reuse the
            // holder from the tag, so every branch below must set each field it changes.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_comment, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Discuss discuss = discussList.get(position);
            String albumsId = discuss.getAlbumsId();
            String avatarUrl = discuss.getAvatarUrl();
            String content = discuss.getContent();
            long createTime = discuss.getCreateTime();
            String id = discuss.getId();
            String nickname = discuss.getNickname();
            String userId = discuss.getUserId();
            String replyId = discuss.getReplyId();
            String replyName = discuss.getReplyName();
            // The position is stored so the shared reply listener can find the row's Discuss when
            // tapped.
            viewHolder.replyTv.setTag(position);
            if (TextUtils.isEmpty(avatarUrl)) {
                viewHolder.userHeadIv.setImageResource(R.mipmap.bg_head);
            } else {
                // Request a cropped 70x70 thumbnail of the avatar
                GlideUtil.setImageUrl_Avg(viewHolder.userHeadIv.getImageView(), avatarUrl + "@1e_1c_0o_0l_70h_70w_90q.src");
            }
            viewHolder.nameTv.setText(nickname);
            viewHolder.timeTv.setText(TimeUtil.getDateToStringday(createTime));
            // A non-empty replyId shows the reply layout instead of the plain comment text, so
            // each branch hides the other view for recycled rows.
            if(!TextUtils.isEmpty(replyId)){
                viewHolder.commentContentTv.setVisibility(View.GONE);
                viewHolder.replyLayout.setVisibility(View.VISIBLE);
                content = "@" + replyName + ":" + content;
                viewHolder.replyContentTv.setText(content);
                // The style range starts after "@" plus name plus ":". For replyName "Ann" and
                // content "hi", the text is "@Ann:hi", the range is 5 to 7, and only "hi" gets the
                // color and size.
                TextViewUtil.initTextColorAndSize(viewHolder.replyContentTv, Color.parseColor("#535364"), Window.toPx(14), replyName.length() + 2, content.length());
            }else {
                viewHolder.replyLayout.setVisibility(View.GONE);
                viewHolder.commentContentTv.setVisibility(View.VISIBLE);
                viewHolder.commentContentTv.setText(content);
                // For a plain comment the range 0 to length covers the whole text.
                TextViewUtil.initTextColorAndSize(viewHolder.commentContentTv, Color.parseColor("#535364"), Window.toPx(14), 0, content.length());
            }
            viewHolder.userHeadIv.setUserId(userId);
            viewHolder.replyTv.setOnClickListener(onClickListener);
            return convertView;
        }

        class ViewHolder {
            HeadView userHeadIv;
            LinearLayout itemLayout;
            LinearLayout replyLayout;
            LinearLayout reply_Layout;
            TextView nameTv;
            TextView timeTv;
            TextView replyContentTv;
            TextView commentContentTv;
            TextView replyTv;

            public ViewHolder(View convertView) {
                userHeadIv = (HeadView) convertView.findViewById(R.id.user_head);
                replyLayout = (LinearLayout) convertView.findViewById(R.id.reply_layout);
                itemLayout = (LinearLayout) convertView.findViewById(R.id.item_layout);
                reply_Layout = (LinearLayout) convertView.findViewById(R.id.replyLayout);
                nameTv = (TextView) convertView.findViewById(R.id.name);
                timeTv = (TextView) convertView.findViewById(R.id.time);
                commentContentTv = (TextView) convertView.findViewById(R.id.comment_content);
                replyContentTv = (TextView) convertView.findViewById(R.id.reply_content);
                replyTv = (TextView) convertView.findViewById(R.id.reply);
            }
        }

        // Opens the dialog to answer one row. It clears earlier text, takes the row's position
        // from the tag set in getView, stores that author's user id in replyId and shows "
        // @nickname" as the hint.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                discussDialog.getEditText().setText("");
                discussDialog.show();
                int position = (int) v.getTag();
                Discuss discuss = discussList.get(position);
                replyId = discuss.getUserId();
                String replyName = discuss.getNickname();
                discussDialog.getEditText().setHint(" @" + replyName);
                discussDialog.getEditText().requestFocus();
                discussDialog.getEditText().setFocusableInTouchMode(true);
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discuss);
        square = getIntent().getParcelableExtra("square");
        input = getIntent().getStringExtra("input");
        // Used by sendDiscuss to hide the keyboard after a successful post.
        imm = (InputMethodManager) getSystemService(mActivity.INPUT_METHOD_SERVICE);
        // initView creates discussDialog and promptDialog, which initListener and InputWindow use,
        // so it must run first.
        initView();
        initData();
        initListener();
        if(!TextUtils.isEmpty(input)){
            InputWindow();
        }
    }

    /**
     * Opens the comment dialog with whatever hint and text it already holds and gives the field
     * focus.
     */
    private void InputWindow() {
        discussDialog.show();
        discussDialog.getEditText().requestFocus();
        discussDialog.getEditText().setFocusableInTouchMode(true);
    }

    private void initView() {
        waitDialog = new WaitDialog(mActivity);
        GlideUtil.setImageUrl_Avg(headIv, square.getAvatarUrl());
        promptDialog = new PromptDialog(mActivity);
        titleNameTv.setText(square.getNickname());
        listView.setAdapter(adapter);
        listView.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(DefaultLoadMore loadMore) {
                // LoadMore completes the load when its answer arrives, so the list asks for no
                // page while one is on its way.
                LoadMore();
            }
        });
        // Created last in initView. initListener attaches listeners to it and to promptDialog, so
        // both must exist before that call.
        discussDialog = new DiscussDialog(mActivity);
    }

    private void initData() {
        // Page "0" is the first page. This call replaces all rows, so it also serves the
        // pull-to-refresh.
        UserBo.albumContext("0", square.getId(), new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()) {
                    // Replaces the whole list. getListObj may yield null, which becomes an empty
                    // list, so that later rows can be added to it.
                    discussList = result.getListObj(Discuss.class);
                    if (discussList == null) {
                        discussList = new ArrayList<>();
                    }
                    adapter.notifyDataSetChanged();
                    // For example, if the first page has rows, pageNum becomes 1, and the next
                    // LoadMore asks for "1" and raises it to 2 when rows come back.
                    if (discussList != null && discussList.size() != 0) {
                        pageNum = 1;
                    } else {
                        pageNum = 0;
                    }
                } else {
                    result.printError();
                }
            }
        });

    }

    private void LoadMore() {
        UserBo.albumContext(pageNum + "", square.getId(), new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                // The load-more state is reset before the success check, so the list leaves its
                // loading state on failure and on an empty page too.
                listView.resetLoadMore();
                if (result.isSuccess()) {
                    List<Discuss> moreList = result.getListObj(Discuss.class);
                    // An empty or null page leaves pageNum unchanged, so the next scroll to the
                    // end asks for the same page again.
                    if (moreList != null && moreList.size() != 0) {
                        discussList.addAll(moreList);
                        pageNum++;
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    result.printError();
                }
            }
        });
    }

    private void initListener() {
        backView.setClickRun(new Runnable() {
            @Override
            public void run() {
                // Returns RESULT_OK to the caller, as the back key does in onKeyDown.
                setResult(RESULT_OK);
                mActivity.finish();
            }
        });
        // These views share the activity-level listener, which dispatches on the view id.
        userLayout.setOnClickListener(onClickListener);
        sendBtn.setOnClickListener(onClickListener);
        discussTv.setOnClickListener(onClickListener);
        discussDialog.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // While the dialog's field has focus, the dialog window keeps the soft
                    // keyboard shown.
                    discussDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        discussDialog.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the send button as disabled while the text is empty. sendDiscuss still
                // refuses empty text with a toast.
                if (TextUtils.isEmpty(s)) {
                    discussDialog.getSendBtn().setBackgroundResource(R.drawable.bg_submit_btn);
                    discussDialog.getSendBtn().setClickable(false);
                } else {
                    discussDialog.getSendBtn().setClickable(true);
                    discussDialog.getSendBtn().setBackgroundResource(R.drawable.btn_add_friend);
                }
            }
        });
        discussDialog.getSendBtn().setOnClickListener(onClickListener);
        discussDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // After a top-level comment, the draft is copied into discussTv so it shows
                // outside the dialog. After a reply, replyId is cleared instead, so the next open
                // from discussTv posts a top-level comment.
                if(TextUtils.isEmpty(replyId)){
                    discussTv.setText(discussDialog.getEditText().getText());
                }else {
                    replyId = "";
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Discuss discuss = discussList.get(position);
                boolean b = false;
                // Only the current user's own comments offer deletion. Returning true consumes the
                // long press, and false lets other handling go on.
                if (UserCache.getUser().getId().equals(discuss.getUserId())) {
                    promptDialog.setTitle("确认删除该条评论？", discuss.getId());
                    // The id and position stay in the dialog until confirm, where DeleteDiscuss
                    // reads them.
                    promptDialog.setId(discuss.getId());
                    promptDialog.setPosition(position);
                    promptDialog.show();
                    b = true;
                }
                return b;
            }
        });
        promptDialog.getConfirmTv().setOnClickListener(onClickListener);
        pull_to_refresh.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // initData resets pageNum from its answer. refreshComplete closes the header at
                // once, without waiting for that answer.
                initData();
                frame.refreshComplete();
            }
        });
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Handles the header user area, both send buttons, the comment bar and the delete
            // confirm, chosen by the clicked view's id.
            switch (v.getId()) {
                case R.id.userLayout:
                    Intent user = new Intent();
                    user.setClass(mActivity, OtherInfoActivity.class);
                    // Opens the post author's profile, not the profile of a commenter.
                    user.putExtra("userId", square.getUserId());
                    startActivity(user);
                    break;
                case R.id.sendBtn:
                    sendDiscuss();
                    break;
                case R.id.discussTv:
                    // A top-level comment gets the generic hint. replyId is not touched here, so
                    // it is whatever the last dismiss left, normally empty.
                    discussDialog.getEditText().setHint("优质的评论将获得更多关注");
                    discussDialog.show();
                    discussDialog.getEditText().requestFocus();
                    discussDialog.getEditText().setFocusableInTouchMode(true);
                    break;
                case R.id.submitBtn:
                    sendDiscuss();
                    break;
                case R.id.confirm:
                    // The prompt is closed before the request and deletes the comment whose id was
                    // stored on the long press.
                    promptDialog.dismiss();
                    DeleteDiscuss(promptDialog.getId());
                    break;
            }

        }
    };

    /**
     * Posts the dialog's text as a comment, or as a reply when replyId is set. The wait dialog is
     * shown only after the empty check and is dismissed after both success and failure of the
     * call.
     */
    private void sendDiscuss() {
        String content = discussDialog.getEditText().getText().toString();
        if (TextUtils.isEmpty(content)) {
            PrintUtil.ToastMakeText(mActivity, "请输入内容");
        } else {
            waitDialog.show();
            UserBo.addContent(square.getId(), content,replyId, new NewResultCallBack() {
                @Override
                public void onResultSuccess(Result result) {

                    if (result.isSuccess()) {
                        Discuss discuss = result.getObj(Discuss.class);
                        // The keyboard is hidden before the dialog is dismissed, while the field
                        // still has its window token.
                        imm.hideSoftInputFromWindow(discussDialog.getEditText().getWindowToken(), 0);
                        discussDialog.getEditText().setText("");
                        discussTv.setText("");
                        // Dismissing runs the dismiss listener. The field is already empty, so
                        // discussTv stays empty, or replyId is cleared for a reply.
                        discussDialog.dismiss();
                        // The new comment from the server goes to the top. pageNum is unchanged,
                        // so later pages are counted as before.
                        discussList.add(0, discuss);
                        adapter.notifyDataSetChanged();
                    } else {
                        result.printError();
                    }
                    waitDialog.dismiss();

                }
            });
        }
    }

    /**
     * Deletes one comment of this post on the server and, on success, drops its row locally.
     */
    private void DeleteDiscuss(String id) {
        UserBo.deleteReport(id, square.getId(), new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()) {
                    // Removes by the position stored at the long press rather than by id, so the
                    // row must still be at that index when the answer arrives.
                    discussList.remove(promptDialog.getPosition());
                    adapter.notifyDataSetChanged();

                } else {
                    result.printError();
                }
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key also returns RESULT_OK and finishes before the default handling runs.
            setResult(RESULT_OK);
            mActivity.finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
