/*
 * Shows a collapsible section of reminders, loaded page by page from RemindBo. It also controls
 * the rows of the activity's list view. The first load starts from the constructor. Each page is
 * merged into notReminds, and addRemindView inflates rows only for entries not yet shown in
 * loadLayout. Clicks on the titles, the load-more view and the voice areas go to one listener that
 * switches on view id. A long click hands the row index to the hosting AllRemindActivity for a
 * delete prompt. delRemind then removes that entry and rebuilds every row.
 */
package com.rallarex.android.chuanchuan.controller.remind;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.konggeek.android.common.BaseActivity;
import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.GeekBitmap;
import com.konggeek.android.common.utils.PrintUtil;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.RemindBo;
import com.rallarex.android.chuanchuan.cache.UserCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HeadAllRemind extends LinearLayout {
    /**
     * One map per reminder, in the same order as the rows in loadLayout; each row's tag is its
     * index here, which is how the long-click handler and delRemind find the entry.
     */
    private List<Map<String, String>> notReminds = new ArrayList<Map<String, String>>();
    public AllRemindActivity mActivity;
    public LayoutInflater mInflater;
    private ImageView loadIv;
    private ImageView overIv;
    private LinearLayout loadLayout;
    private View loadMoreV;
    private LinearLayout loadTitleLayout;
    private LinearLayout overTitleLayout;
    private String date;
    // The last page loaded; none until the first load succeeds, so load more then asks for page 0.
    private int pageNum = -1;
    private int totalPage = 1;
    /**
     * Stores the row index from the view tag and the "Not" delete type on the activity, then shows
     * its confirm dialog; returning false leaves the long click unconsumed.
     */
    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            mActivity.deleteType = "Not";
            mActivity.deleteIndex = Integer.parseInt(view.getTag().toString());
            mActivity.promptDialog.setTitle("确认删除记录？", "DELETE");
            mActivity.promptDialog.show();
            return false;
        }
    };
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            final AllRemindActivity activity = mActivity;
            // A single listener serves the two section titles, the load-more view and every row's
            // voice area, so the branch is chosen by view id.
            switch (v.getId()) {
                case R.id.load_title:
                    // Collapsing hides the whole loadLayout and swaps the arrow icon; the rows
                    // stay in place, so expanding again needs no reload.
                    if (loadLayout.getVisibility() == View.VISIBLE) {
                        loadLayout.setVisibility(View.GONE);
                        loadIv.setBackgroundResource(R.mipmap.ic_close);
                    } else {
                        loadLayout.setVisibility(View.VISIBLE);
                        loadIv.setBackgroundResource(R.mipmap.ic_open);
                    }

                    break;
                case R.id.over_title:
                    // Hides or shows every list-view child from index 1 on, keeping child 0
                    // visible; whether to hide is decided from child 1's current visibility, so
                    // the children move together.
                    if (activity.getListView().getChildCount() > 1) {
                        if (activity.getListView().getChildAt(1).getVisibility() == View.VISIBLE) {
                            for (int i = 0; i < activity.getListView().getChildCount(); i++) {
                                if (i > 0) {
                                    activity.getListView().getChildAt(i).setVisibility(View.GONE);
                                }
                            }
                            overIv.setBackgroundResource(R.mipmap.ic_close);
                        } else {
                            for (int i = 0; i < activity.getListView().getChildCount(); i++) {
                                if (i > 0) {
                                    activity.getListView().getChildAt(i).setVisibility(View.VISIBLE);
                                }
                            }
                            overIv.setBackgroundResource(R.mipmap.ic_open);
                        }

                    } else {
                        overIv.setBackgroundResource(overIv.getBackground() != getResources().getDrawable(R.mipmap.ic_open) ? R.mipmap.ic_open : R.mipmap.ic_close);
                    }

                    break;
                case R.id.loadmore:
                    getloadRenmindMore();
                    break;
                case R.id.voice_layout:
                    // A second tap while playing stops playback; otherwise a wait dialog shows
                    // until the clip is prepared or fails.
                    if (activity.isPlay) {
                        activity.mediaPlayer.stop();
                        activity.isPlay = false;
                    } else {
                        activity.waitDialog.show();
                        // prepare() blocks until the source is ready, so the player is set up on a
                        // worker thread and UI work is posted back through the activity's handler.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // For voice reminders, addRemindView puts the remindContent value
                                // in this tag, so it is parsed as the audio Uri.
                                final String url = v.getTag().toString();
                                final Uri uri = Uri.parse(url);
                                try {
                                    activity.mediaPlayer.reset();
                                    activity.mediaPlayer.setDataSource(mActivity, uri);
                                    // The listeners are set before prepare() is called, so
                                    // onPrepared starts playback and dismisses the dialog on the
                                    // UI thread; on completion isPlay goes back to false.
                                    activity.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                        @Override
                                        public void onPrepared(MediaPlayer mp) {
                                            activity.mediaPlayer.start();
                                            activity.isPlay = true;
                                            activity.handle.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    activity.waitDialog.dismiss();
                                                }
                                            });
                                        }
                                    });
                                    activity.mediaPlayer
                                            .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                @Override
                                                public void onCompletion(MediaPlayer mp) {
                                                    activity.isPlay = false;
                                                }
                                            });

                                    activity.mediaPlayer.prepare();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    activity.handle.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            activity.waitDialog.dismiss();
                                            PrintUtil.ToastMakeText("语音播放失败");
                                        }
                                    });
                                }
                            }
                        }).start();
                    }
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * The activity must be an AllRemindActivity, or the cast throws. Rows are inflated with the
     * activity's inflater, while the header layout uses one built from the context.
     */
    public HeadAllRemind(BaseActivity mActivity, String date) {
        super(mActivity);
        this.mActivity = (AllRemindActivity) mActivity;
        this.mInflater = mActivity.mInflater;
        this.date = date;
        initView(mActivity);
    }

    /**
     * Both arrows start in the open state to match the visible sections. The first page is
     * requested as soon as the views are bound.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.head_all_remind, this, true);
        loadMoreV = this.findViewById(R.id.loadmore);
        loadLayout = (LinearLayout) this.findViewById(R.id.load_layout);
        loadTitleLayout = (LinearLayout) this.findViewById(R.id.load_title);
        overTitleLayout = (LinearLayout) this.findViewById(R.id.over_title);
        loadIv = (ImageView) this.findViewById(R.id.load_check);
        overIv = (ImageView) this.findViewById(R.id.over_check);
        overIv.setBackgroundResource(R.mipmap.ic_open);
        loadIv.setBackgroundResource(R.mipmap.ic_open);
        loadTitleLayout.setOnClickListener(onClickListener);
        overTitleLayout.setOnClickListener(onClickListener);
        loadMoreV.setOnClickListener(onClickListener);
        getloadRenmind();
    }

    private void getloadRenmind() {
        RemindBo.loadRenmind(new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                // A failed first load is dropped silently, leaving the section empty and pageNum
                // at -1.
                if (result.isSuccess()) {
                    // The first load replaces the list; getloadRenmindMore appends to it.
                    notReminds = result.getListMap();
                    pageNum = result.getPageNum();
                    totalPage = result.getTotalPage();
                    addRemindView();
                }
            }
        });
    }

    private void getloadRenmindMore() {
        // Asks for the page after the last one stored. On failure pageNum is unchanged, so the
        // next tap retries the same page.
        RemindBo.loadRenmind(pageNum + 1, new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()) {
                    notReminds.addAll(result.getListMap());
                    pageNum = result.getPageNum();
                    totalPage = result.getTotalPage();
                    addRemindView();
                } else {
                    result.printError();
                }
            }
        });
    }

    /**
     * Each row shows avatar, name, time text, a text or voice body, and two checkboxes, with
     * values taken from the entry's map.
     */
    private void addRemindView() {
        // Rows are added for the entries after those loadLayout already shows, so a page loaded
        // later only adds its own rows.
        for (int i = loadLayout.getChildCount(); i < notReminds.size(); i++) {
            final View convertView = mInflater.inflate(R.layout.item_remind, null);
            final ImageView headIv = (ImageView) convertView.findViewById(R.id.head);
            final TextView nameTv = (TextView) convertView.findViewById(R.id.name);
            final TextView remindTimeTv = (TextView) convertView.findViewById(R.id.remindTime);
            final CheckBox bellChoiceCb = (CheckBox) convertView.findViewById(R.id.bellChoice);
            final TextView remindContentTv = (TextView) convertView.findViewById(R.id.remindContent);
            final CheckBox remindTypeCb = (CheckBox) convertView.findViewById(R.id.to);
            final View voiceV = convertView.findViewById(R.id.voice_layout);
            final ImageView view = (ImageView) convertView.findViewById(R.id.recordPlay);
            final TextView recordLenghtTv = (TextView) convertView.findViewById(R.id.recordLength);
            voiceV.setOnClickListener(onClickListener);
            final Map<String, String> map = notReminds.get(i);
            // A fixed suffix is appended to the avatar URL before GeekBitmap loads it into the
            // row.
            GeekBitmap.display(map.get("avatarUrl") + "@1e_1c_0o_0l_70h_70w_90q.src", headIv);
            nameTv.setText(map.get("name"));
            String remindMode = map.get("remindMode");
            String cycle = map.get("cycle");
            String remindTime = map.get("remindTime");
            if (TextUtils.isEmpty(cycle)) {//若不为空是循环闹钟
                // One-off reminders read fixed character positions: characters 5–6 give the month,
                // 8–9 the day, and 10–15 the rest. So the value must be at least 16 characters
                // long, and an empty one leaves the time text unset.
                if (!TextUtils.isEmpty(remindTime))
                    remindTimeTv.setText(remindTime.substring(5, 7) + "月" + remindTime.substring(8, 10) + "日" + remindTime.substring(10, 16));
            } else {
                // A cycle of exactly five comma-separated days without "六" (Saturday) or "日"
                // (Sunday) becomes "工作日" (weekdays). Seven days becomes "每天" (every day). Any
                // other list is shown as given.
                if (!cycle.contains("六") && !cycle.contains("日") && cycle.split(",").length == 5) {
                    cycle = "工作日";
                } else if (cycle.split(",").length == 7) {
                    cycle = "每天";
                }
                // For recurring reminders only the first five characters of remindTime are shown,
                // followed by two spaces and the cycle text.
                remindTimeTv.setText(remindTime.substring(0, 5) + "  " + cycle);
            }
            // Only the mode "text" shows remindContent as text; any other mode, including a
            // missing one, is treated as voice with remindContent as the playback source.
            if ("text".equals(remindMode)) {
                remindContentTv.setVisibility(View.VISIBLE);
                voiceV.setVisibility(View.GONE);
                remindContentTv.setText(map.get("remindContent"));
            } else {
                remindContentTv.setVisibility(View.GONE);
                voiceV.setVisibility(View.VISIBLE);
                voiceV.setTag(map.get("remindContent"));
                recordLenghtTv.setText(map.get("voiceTime") + "\"");
            }
            String bellChoice = map.get("bellChoice");
            // The bell box is checked only for the value "many"; anything else, including null,
            // leaves it unchecked.
            if ("many".equals(bellChoice)) {
                bellChoiceCb.setChecked(true);
            } else {
                bellChoiceCb.setChecked(false);
            }
            String remindType = map.get("type");
            String userid = map.get("targetId");
            // A reminder counts as "给自己" (for myself) if its type is "my" or its target is the
            // logged-in user; otherwise it is labelled "给好友" (for a friend).
            if ("my".equals(remindType) || UserCache.getUser().getId().equals(userid)) {
                remindTypeCb.setChecked(true);
                remindTypeCb.setText("给自己");
            } else {
                remindTypeCb.setChecked(false);
                remindTypeCb.setText("给好友");
            }
            // The tag records the row's position in notReminds for the long-click handler.
            convertView.setTag(i);
            convertView.setOnLongClickListener(onLongClickListener);
            loadLayout.addView(convertView);
        }
    }

    /**
     * The position must still index notReminds; the list and rows change only after the server
     * confirms the delete.
     */
    public void delRemind(final int position) {
        String id = notReminds.get(position).get("id");
        RemindBo.delRemind(id, new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()) {
                    PrintUtil.ToastMakeText("删除成功");
                    // All rows are cleared before the rebuild, because addRemindView starts at
                    // loadLayout's child count. Without the clear, the rebuild would add nothing
                    // and the deleted row would stay. With it, each row gets a tag that matches
                    // its new position.
                    loadLayout.removeAllViews();
                    notReminds.remove(position);
                    addRemindView();
                } else {
                    result.printError();
                }
            }

        });
    }
}
