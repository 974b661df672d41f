/*
 * Shows one reminder conversation (with a friend, a circle, or the user's own reminders) as a
 * chat-style list, and lets the user add, play and delete reminders. onCreate works out typeId,
 * type, id and circleId from the "DATA" and "TYPE" intent extras. The list, add and delete-all
 * requests all send type, id and circleId. A new reminder is either typed text or an MP3 recording
 * that is first uploaded through OSSUpload, and in both cases the date dialog must be confirmed
 * with a time at least two minutes ahead. After a successful add or single delete, the newest
 * remaining record is copied into the local ChatList row keyed by typeId, or that row is removed
 * when nothing remains; delete-all also removes it, and all three set the cached user's
 * isNewMessage flag to "YES".
 */
package com.rallarex.android.chuanchuan.controller.remind;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.czt.mp3recorder.MP3Recorder;
import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.DBUtil;
import com.konggeek.android.common.utils.GeekBitmap;
import com.konggeek.android.common.utils.IMGUtil;
import com.konggeek.android.common.utils.JSONUtil;
import com.konggeek.android.common.utils.PrintUtil;
import com.konggeek.android.common.utils.TimeUtil;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.aliyunOSSUpload.OSSUpload;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.RemindBo;
import com.rallarex.android.chuanchuan.cache.UserCache;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.dialog.DateCallDialog;
import com.rallarex.android.chuanchuan.dialog.PromptDialog;
import com.rallarex.android.chuanchuan.dialog.WaitDialog;
import com.rallarex.android.chuanchuan.entity.ChatContext;
import com.rallarex.android.chuanchuan.entity.ChatList;
import com.rallarex.android.chuanchuan.entity.Friends;
import com.rallarex.android.chuanchuan.entity.LoadMoreListener;
import com.rallarex.android.chuanchuan.entity.User;
import com.rallarex.android.chuanchuan.view.HeadView;
import com.rallarex.android.chuanchuan.view.VideoControl.VideoControlAdapter;
import com.rallarex.android.chuanchuan.view.VideoControl.VoicesControlView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.annotation.view.FindViewById;

/**
 * Rows are drawn by listAdapter straight from chatContextList: pull-to-refresh inserts each
 * fetched page at the front, and new reminders are appended at the end, after which the list
 * scrolls to the last row.
 */
public class ChatActivity extends AppBaseActivity {

    //聊天内容
    private List<ChatContext> chatContextList = new ArrayList<>();

    //适配器
    private BaseAdapter adapter;

    //顶部可刷新的View
    @FindViewById(id = R.id.pull_to_refresh)
    private PtrClassicFrameLayout pullToRefreshLayout;

    //发起者信息
    private Friends friends = new Friends();

    //listview
    @FindViewById(id = R.id.listview)
    private ListView listviewLv;

    //录音按钮
    @FindViewById(id = R.id.message_btn)
    private VoicesControlView messageBtn;

    //录音转换按钮
    @FindViewById(id = R.id.microphone)
    private TextView microphoneBtn;

    //返回按钮
    @FindViewById(id = R.id.back)
    private RelativeLayout backViewBtn;

    //全部删除
    @FindViewById(id = R.id.delete_all)
    private TextView deletaAllBtn;

    @FindViewById(id = R.id.name)
    private TextView nameTv;

    @FindViewById(id = R.id.time_layout)
    private LinearLayout timeLayout;

    @FindViewById(id = R.id.time)
    private TextView timeTv;

    @FindViewById(id = R.id.message)
    private EditText messageEt;

    @FindViewById(id = R.id.submit)
    private TextView sendBtn;

    /**
     * 0 means the next click on a voice row prepares and starts playback, and 1 means the next
     * click pauses it; this is one flag for the whole screen, not one per record.
     */
    private int isStart = 0;


    /**
     * Holds the animation of the voice row clicked last; the completion listener and onStop put it
     * back on frame 0.
     */
    private AnimationDrawable animationDrawable;

    private MediaPlayer mMediaPlayer;

    /**
     * Set from messageBtn when a voice reminder is sent, and passed to addRemind for both modes,
     * so a text reminder sends whatever value was kept last, or null before any recording.
     */
    private String voiceTime;

    //日期弹出框
    private DateCallDialog dateTimeDialog;

    /**
     * Copied from the cached user's data time when the date dialog is confirmed, in yyyy-MM-dd
     * HH:mm form, then passed on to addRemind.
     */
    private String remindTime;

    /**
     * Writes into ma3File; RECStrat starts it and RECEnd stops it.
     */
    private MP3Recorder mRecorder;

    /**
     * Key of this conversation's row in the local ChatList table, built once in onCreate and used
     * in every where clause on that table.
     */
    private String typeId;

    /**
     * One MP3 file per activity instance, named from the time the screen was created; every
     * recording made on this screen writes to it, and setRemindContent uploads it.
     */
    private File ma3File;

    /**
     * For a circle or "other" conversation, circleId holds the target id, id is null and type is
     * "other"; otherwise circleId is null, id holds the target id and type is "my" or "friend".
     */
    private String circleId;
    private String id;
    private String type;

    /**
     * promptDialog confirms delete-all with the "DELETE2" tag, and promptDialog1 confirms a single
     * delete with the "DELETE" tag.
     */
    private PromptDialog promptDialog;
    private PromptDialog promptDialog1;

    /**
     * Next page for pull-to-refresh and load-more. The first load asks for page 0 without changing
     * this, so the first refresh asks for page 1, and the value only grows when a page comes back
     * with records.
     */
    private int pageNum = 1;

    /**
     * Seconds counted by runnable while the timer is shown; RECEnd resets it to 0.
     */
    private int recLen = 0;

    private WaitDialog waitDialog;

    Handler handler = new Handler();
    /**
     * Adds one to recLen and shows it as mm:ss, then reposts itself one second later, so it keeps
     * ticking until RECEnd removes it from handler; after 65 ticks the text reads "01:05".
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            recLen++;
            timeTv.setText(formatTime(recLen));
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitvity_chat);
        dateTimeDialog = new DateCallDialog(mActivity);
        promptDialog = new PromptDialog(mActivity);
        promptDialog1 = new PromptDialog(mActivity);
        // Each prompt dialog gets its own confirm listener, and each listener checks its own tag,
        // so the two delete flows cannot trigger each other.
        promptDialog1.setConfirmOnClick(dialogListener1);
        promptDialog.setConfirmOnClick(dialogListener2);
        waitDialog = new WaitDialog(mActivity);
        dateTimeDialog.setSendTvOnClickListener(dialogListener);
        adapter = new listAdapter();
        listviewLv.setAdapter(adapter);
        messageEt.addTextChangedListener(textWatcher);

        sendBtn.setOnClickListener(onClickListener);
        deletaAllBtn.setOnClickListener(onClickListener);
        microphoneBtn.setOnClickListener(onClickListener);
        backViewBtn.setOnClickListener(onClickListener);


        // The recording file name comes from the current time in yyyyMMdd_HHmmss form, so each
        // opening of this screen writes to its own file under the voice folder.
        Date currentDate = new Date();
        final String title = TimeUtil.parseString("yyyyMMdd_HHmmss", currentDate);

        //录音文件
        ma3File = new File(IMGUtil.path("/voice/") + title + ".mp3");
        mRecorder = new MP3Recorder(ma3File);

        mMediaPlayer = new MediaPlayer();

        messageBtn.setAdapter(videoControlAdapter);

        // The conversation arrives as JSON in the "DATA" extra. When TYPE is "RIGHT", typeId is
        // built from type and targetId, with both circle and "other" mapped to "other": type
        // "friend" and targetId "42" give "friend42". For any other TYPE, typeId is read from
        // friends.getTypeId().
        friends = JSONUtil.getObj(getIntent().getStringExtra("DATA"), Friends.class);
        //区分二要素
        if ("RIGHT".equals(getIntent().getStringExtra("TYPE"))) {
            if ("circle".equals(friends.getType()) || "other".equals(friends.getType())) {
                typeId = "other" + friends.getTargetId();
            } else {
                typeId = friends.getType() + friends.getTargetId();
            }
        } else {
            typeId = friends.getTypeId();
        }

        // The title prefers the comment, then the nickname. A nickname longer than six characters
        // is cut to its first five plus "...", so a seven-character name shows five characters and
        // "..." while a six-character one shows in full; if both are empty, the layout's own text
        // stays.
        if (!TextUtils.isEmpty(friends.getComment())) {
            nameTv.setText(friends.getComment());
        } else if (!TextUtils.isEmpty(friends.getNickname())) {
            if (friends.getNickname().length() > 6)
                nameTv.setText(friends.getNickname().substring(0, 5) + "...");
            else
                nameTv.setText(friends.getNickname());
        }

        // Repeats the circle/"other" test to fix the request parameters; "my" is chosen when the
        // target is the logged-in user, so that user's own reminders are requested with type "my".
        if ("circle".equals(friends.getType()) || "other".equals(friends.getType())) {
            circleId = friends.getTargetId();
            id = null;
            type = "other";
        } else {
            circleId = null;
            id = friends.getTargetId();
            if (UserCache.getUser().getId().equals(friends.getTargetId())) {
                type = "my";
            } else {
                type = "friend";
            }
        }

        // Fetches page pageNum and inserts it at the front of the list. refreshComplete runs
        // before the result is checked, so the header closes on a failed request too; an empty
        // page leaves pageNum unchanged and shows a toast.
        pullToRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                RemindBo.remindList(type, id, circleId, pageNum, new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(Result result) {
                        pullToRefreshLayout.refreshComplete();
                        if (result.isSuccess()) {
                            if (result.getListObj(ChatContext.class).size() > 0) {
                                chatContextList.addAll(0, result.getListObj(ChatContext.class));
                                adapter.notifyDataSetChanged();
                                pageNum++;
                            } else {
                                PrintUtil.ToastMakeText("没有更多记录了");
                            }
                        } else {
                            result.printError();
                        }
                    }
                });
            }
        });

        getChatContext();
    }

    /**
     * With true, the ticker starts after a one-second delay and the timer is shown; with false,
     * the layout is only hidden, since only RECEnd removes the ticker from handler.
     */
    private void showTimeLayout(Boolean isShow) {
        if (Boolean.TRUE.equals(isShow)) {
            handler.postDelayed(runnable, 1000);
            timeLayout.setVisibility(View.VISIBLE);
        } else {
            timeLayout.setVisibility(View.GONE);
        }
    }

    //转义SQL字符串中的单引号
    private static String escapeSql(String value) {
        // Doubles each single quote so the value can sit inside the quoted typeId literal of a
        // where clause, for example a'b becomes a''b; null is returned as null.
        return value == null ? null : value.replace("'", "''");
    }


    //长按删除
    private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Keeps the row position so the "DELETE" confirmation in dialogListener1 can delete
            // it; returning false leaves the long press unconsumed.
            deleteIndex = position;
            promptDialog1.setTitle("是否删除该条记录？", "DELETE");
            promptDialog1.show();
            return false;
        }
    };


    //待删除记录的位置
    public int deleteIndex;

    //长按删除对话框
    private View.OnClickListener dialogListener1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Acts only when the clicked view carries the "DELETE" tag given to promptDialog1, and
            // deletes the row at deleteIndex set by the last long press.
            Object flag = v.getTag();
            if ("DELETE".equals(flag)) {
                delRemind(deleteIndex);
            }
        }
    };

    //删除全部对话框
    private View.OnClickListener dialogListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Acts only on the "DELETE2" tag given to promptDialog for delete-all.
            Object flag = v.getTag();
            if ("DELETE2".equals(flag)) {
                delAllRemind(deleteIndex);
            }
        }
    };

    /**
     * Sends this conversation's type, target and circle, the ones its list was loaded with (a
     * record's own targetId is the receiver, which is the user for a received one).
     */
    private void delAllRemind(final int position) {
        RemindBo.deleteAllRemind(type, id, circleId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                // The confirmation closes before the result is checked, so it also closes on a
                // failed request; only success changes local state.
                promptDialog.dismiss();
                if (result.isSuccess()) {
                    PrintUtil.ToastMakeText("所有提醒删除成功");
                    User user = UserCache.getUser();
                    user.setIsNewMessage("YES");
                    UserCache.putUser(user);
                    // Removes this conversation's summary row from the local ChatList table, then
                    // empties the in-memory list so the adapter shows no rows.
                    DBUtil.getDb().deleteByWhere(ChatList.class, "typeId = '" + escapeSql(ChatActivity.this.typeId) + "'");
                    ChatActivity.this.chatContextList.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    result.printError();
                }
            }
        });
    }

    private void delRemind(final int position) {
        // The server id is read here, before the request; when the callback runs, position must
        // still point at the same record, because the record is removed by index rather than by
        // id.
        String remindId = chatContextList.get(position).getId();
        waitDialog.show();
        RemindBo.delRemind(remindId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                // The confirmation closes on any result; the local list and table change only on
                // success.
                promptDialog1.dismiss();
                if (result.isSuccess()) {
                    waitDialog.dismiss();
                    chatContextList.remove(position);

                    // With records left, the last record in the list becomes this conversation's
                    // summary in the local ChatList table: an existing row for typeId is updated,
                    // otherwise a new row is saved. With none left, the row is deleted.
                    if (chatContextList.size() > 0) {
                        ChatContext chatContext = chatContextList.get(chatContextList.size() - 1);
                        List<ChatList> list = DBUtil.getDb().findAllByWhere(ChatList.class, "typeId = '" + escapeSql(typeId) + "'");
                        if (list != null && list.size() > 0) {
                            com.rallarex.android.chuanchuan.entity.ChatList chat = new ChatList();
                            // The name prefers the friend's comment over the nickname, as the
                            // title does.
                            if (!TextUtils.isEmpty(friends.getComment())) {
                                chat.setName(friends.getComment());
                            } else {
                                chat.setName(friends.getNickname());
                            }
                            // Integer.parseInt throws NumberFormatException if circleId or userId
                            // is not a plain integer, which would stop the rest of this update.
                            if (!TextUtils.isEmpty(chatContext.getCircleId())) {
                                chat.setId(Integer.parseInt(chatContext.getCircleId()));
                            }
                            if (!TextUtils.isEmpty(friends.getUserId())) {
                                chat.setUserId(Integer.parseInt(friends.getUserId()));
                            }
                            chat.setTargetId(friends.getTargetId());
                            chat.setAvatarUrl(friends.getAvatarUrl());
                            chat.setRemindContent(chatContext.getRemindContent());
                            chat.setRemindMode(chatContext.getRemindMode());
                            chat.setCreateTime(chatContext.getCreateTime());
                            chat.setRemindTime(chatContext.getRemindTime());

                            // The stored row's id is set last, so it replaces any id taken from
                            // circleId above and update writes over the existing row; typeId is
                            // rebuilt from the record's type plus the target id.
                            chat.setId(list.get(0).getId());
                            chat.setTypeId(chatContext.getType() + chat.getTargetId());
                            DBUtil.getDb().update(chat);
                        } else {
                            com.rallarex.android.chuanchuan.entity.ChatList chat = new ChatList();
                            // Reads the same last record again; the new row uses this screen's
                            // typeId and the record's own type, and indexId is set to the target
                            // id.
                            ChatContext chatContext1 = chatContextList.get(chatContextList.size() - 1);
                            if (!TextUtils.isEmpty(friends.getComment())) {
                                chat.setName(friends.getComment());
                            } else {
                                chat.setName(friends.getNickname());
                            }
                            if (!TextUtils.isEmpty(chatContext1.getCircleId())) {
                                chat.setId(Integer.parseInt(chatContext1.getCircleId()));
                            }
                            if (!TextUtils.isEmpty(friends.getUserId())) {
                                chat.setUserId(Integer.parseInt(friends.getUserId()));
                            }
                            chat.setTargetId(friends.getTargetId());
                            chat.setIndexId(friends.getTargetId());
                            chat.setAvatarUrl(friends.getAvatarUrl());
                            chat.setRemindContent(chatContext1.getRemindContent());
                            chat.setRemindMode(chatContext1.getRemindMode());
                            chat.setCreateTime(chatContext1.getCreateTime());
                            chat.setRemindTime(chatContext1.getRemindTime());

                            chat.setTypeId(typeId);
                            chat.setType(chatContext1.getType());
                            DBUtil.getDb().save(chat);
                        }
                    } else {
                        // No record remains, so this conversation's summary row is removed from
                        // the table.
                        DBUtil.getDb().deleteByWhere(ChatList.class, "typeId = '" + escapeSql(typeId) + "'");
                    }
                    // Sets isNewMessage to "YES" on the cached user and writes the user back with
                    // putUser.
                    User user = UserCache.getUser();
                    user.setIsNewMessage("YES");
                    UserCache.putUser(user);
                    // The adapter redraws after the removal, and getView rebuilds the position
                    // tags, so later long presses use the shifted indexes.
                    adapter.notifyDataSetChanged();
                } else {
                    result.printError();
                }
            }
        });
    }

    /**
     * Splits seconds into whole minutes and the remainder, each zero-padded to two digits: 125
     * gives 2 and 5, shown as "02:05". Minutes are not capped, so 3600 gives "60:00".
     */
    public static String formatTime(int time) {
        int minute = time / 60;
        int second = time - minute * 60;
        return String.format("%02d", minute) + ":" + String.format("%02d", second);
    }

    //提醒内容
    private void setRemindContent() {
        //声音提醒
        if (messageBtn.getVisibility() == View.VISIBLE) {
            // A visible voice button is what marks voice mode. Its recorded length is kept in
            // voiceTime before the upload starts, so addRemind can send it.
            voiceTime = messageBtn.getRECTime();
            waitDialog.show();
            // Uploads the MP3 under "voice", and the returned URL becomes the reminder content; on
            // failure only a toast appears and no reminder is added. Progress callbacks are
            // ignored.
            OSSUpload.getUpload().request("voice", ma3File.getAbsolutePath(), new OSSUpload.OnOSSUploadCallbac() {
                @Override
                public void onProgress(long currentSize, long totalSize, int percent) {

                }

                @Override
                public void onSuccess(String url) {
                    waitDialog.dismiss();
                    addRemind(remindTime, "many", "voice", url);
                }

                @Override
                public void onFailure() {
                    PrintUtil.ToastMakeText("录音上传失败");
                    waitDialog.dismiss();
                }
            });
            //文字提醒
        } else {
            // Text mode sends the field as typed, without trimming. The submit button only opens
            // the date dialog when the trimmed text is not empty.
            String content = messageEt.getText().toString();
            if (TextUtils.isEmpty(content)) {
                PrintUtil.ToastMakeText("文字必填");
            } else {
                addRemind(remindTime, "many", "text", content);
            }
        }


    }

    //新增提醒
    private void addRemind(String remindTime, String bellChoice, String mode, String content) {
        // Sends the conversation's type, id and circleId with the chosen time. Both callers on
        // this screen pass "many" as bellChoice, and voiceTime is sent in both modes.
        waitDialog.show();
        RemindBo.addRemind(type, remindTime, bellChoice, mode,
                content, id, circleId, voiceTime, new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(Result result) {
                        // The date dialog closes on any result; a failed request only prints the
                        // error.
                        dateTimeDialog.dismiss();
                        if (result.isSuccess()) {
                            PrintUtil.ToastMakeText("保存成功");

                            // The returned record is parsed twice, and the object added to the
                            // list gets its targetId set to its userId before it is shown.
                            ChatContext chatContext = result.getObj(ChatContext.class);
                            ChatContext addedContext = result.getObj(ChatContext.class);
                            addedContext.setTargetId(chatContext.getUserId());

                            chatContextList.add(addedContext);
                            adapter.notifyDataSetChanged();
                            // 设置listview 选择在最后
                            listviewLv.setSelection(listviewLv.getAdapter().getCount() - 1);
                            // Builds the local ChatList summary from the returned record the same
                            // way delRemind does, so the conversation list shows this reminder as
                            // the latest.
                            com.rallarex.android.chuanchuan.entity.ChatList chat = new ChatList();
                            if (!TextUtils.isEmpty(friends.getComment())) {
                                chat.setName(friends.getComment());
                            } else {
                                chat.setName(friends.getNickname());
                            }
                            if (!TextUtils.isEmpty(chatContext.getCircleId())) {
                                chat.setId(Integer.parseInt(chatContext.getCircleId()));
                            }
                            if (!TextUtils.isEmpty(friends.getUserId())) {
                                chat.setUserId(Integer.parseInt(friends.getUserId()));
                            }
                            chat.setTargetId(friends.getTargetId());
                            chat.setIndexId(friends.getTargetId());
                            chat.setAvatarUrl(friends.getAvatarUrl());
                            chat.setRemindContent(chatContext.getRemindContent());
                            chat.setRemindMode(chatContext.getRemindMode());
                            chat.setCreateTime(chatContext.getCreateTime());
                            chat.setRemindTime(chatContext.getRemindTime());

                            ArrayList<com.rallarex.android.chuanchuan.entity.ChatList> arr = new ArrayList<com.rallarex.android.chuanchuan.entity.ChatList>();
                            List<com.rallarex.android.chuanchuan.entity.ChatList> list = null;
                            // For "other" records, the summary's type becomes "circle" and the
                            // lookup key is the type plus circleId; otherwise the key is the type
                            // plus targetId. Whether a row matches decides between save and
                            // update.
                            if ("other".equals(chatContext.getType()) || "cicle".equals(chatContext.getType())) {
                                chat.setType("circle");
                                list = DBUtil.getDb().findAllByWhere(com.rallarex.android.chuanchuan.entity.ChatList.class, "typeId=" + "'" + escapeSql(chatContext.getType() + chatContext.getCircleId()) + "'");
                            } else {
                                list = DBUtil.getDb().findAllByWhere(com.rallarex.android.chuanchuan.entity.ChatList.class, "typeId=" + "'" + escapeSql(chatContext.getType() + chatContext.getTargetId()) + "'");
                            }

                            // No existing row: typeId is built the same way as the lookup key, and
                            // a new row is inserted.
                            if (list == null || list.size() <= 0) {//没有数据插入
                                if ("other".equals(chatContext.getType()) || "cicle".equals(chatContext.getType())) {
                                    chat.setTypeId(chatContext.getType() + chatContext.getCircleId());
                                } else {
                                    chat.setTypeId(chatContext.getType() + chatContext.getTargetId());
                                }
                                DBUtil.getDb().save(chat);
                            } else {//数据更新
                                // Existing row: its id is reused so update replaces it. typeId is
                                // type plus circleId for "other" or "circle", type plus targetId
                                // for "friend", and type plus the logged-in user's id for any
                                // other type; for example, "my" with user id 7 gives "my7".
                                chat.setId(list.get(0).getId());
                                if ("other".equals(chatContext.getType()) || "circle".equals(chatContext.getType())) {
                                    chat.setTypeId(chatContext.getType() + chatContext.getCircleId());
                                } else {
                                    if ("friend".equals(chatContext.getType())) {
                                        chat.setTypeId(chatContext.getType() + chatContext.getTargetId());
                                    } else {
                                        chat.setTypeId(chatContext.getType() + UserCache.getUser().getId());
                                    }

                                }
                                DBUtil.getDb().update(chat);
                            }

                            User user = UserCache.getUser();
                            user.setIsNewMessage("YES");
                            UserCache.putUser(user);
                            waitDialog.dismiss();
                            // Clearing the field also fires textWatcher, which puts the send
                            // button back to its default label and colour.
                            messageEt.setText("");
                        } else {
                            result.printError();
                        }
                    }
                });
    }

    //提醒设置结果回调
    private View.OnClickListener dialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // remindTime comes from the cached user and must parse as yyyy-MM-dd HH:mm. A time
            // less than two minutes after now is rejected.
            remindTime = UserCache.getUser().getDataTime();
            //判断用户选择时间
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            // Example: at 10:00:30 the limit is 10:02:30, so a chosen 10:02, read as 10:02:00, is
            // rejected with a toast, while 10:03 goes on to setRemindContent.
            Date stratDate = TimeUtil.parseDate("yyyy-MM-dd HH:mm", remindTime);
            if (stratDate.getTime() < curDate.getTime() + 2 * 60 * 1000) {
                PrintUtil.ToastMakeText("时间要晚2分钟哦");
            } else {
                setRemindContent();
            }

        }
    };

    //全局监听
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //点击按钮值会改变
                case R.id.microphone:
                        // Toggles between the text field and the voice button. Switching to voice
                        // hides the keyboard first. Whichever view is visible later decides the
                        // mode in setRemindContent.
                        if (messageBtn.getVisibility() == View.VISIBLE) {
                            messageEt.setVisibility(View.VISIBLE);
                            messageBtn.setVisibility(View.GONE);
                        } else {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(messageEt.getWindowToken(), 0);
                            messageEt.setVisibility(View.GONE);
                            messageBtn.setVisibility(View.VISIBLE);
                        }
                        break;
                case R.id.submit:
                    //键盘关闭点击确定
                    if ("确定".equals(sendBtn.getText().toString().trim())) {
                        // Only acts when the label is "确定", which textWatcher sets for non-blank
                        // text. The dialog is preset to the current time, with Calendar.MONTH
                        // passed as its zero-based value.
                        Calendar calendar = Calendar.getInstance();
                        dateTimeDialog.setText(calendar.get(Calendar.YEAR),
                                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                                calendar.get(Calendar.HOUR_OF_DAY),
                                calendar.get(Calendar.MINUTE));
                        dateTimeDialog.show();
                    }
                    break;
                case R.id.back:
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); //强制隐藏键盘
                    // Hides the keyboard before finishing, using the text field's window token.
                    imm.hideSoftInputFromWindow(messageEt.getWindowToken(), 0);
                    //关闭页面
                    mActivity.finish();
                    break;
                case R.id.delete_all:
                    // Delete-all is offered only when at least one record exists.
                    if (chatContextList != null && chatContextList.size() > 0) {
                        promptDialog.setTitle("是否删除所有记录", "DELETE2");
                        promptDialog.show();
                    } else {
                        PrintUtil.ToastMakeText("已经没有记录了");
                    }
                    break;
            }
        }
    };


    private DateCallDialog.DateConfirmListener dateConfirmListener = new DateCallDialog.DateConfirmListener() {
        // Does nothing; the date dialog's send button is handled by dialogListener, set in
        // onCreate.
        @Override
        public void confirm(String dateTime) {

        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            // Label and colour follow whether the trimmed text is empty; the submit case checks
            // for the "确定" label, so whitespace-only text keeps the button inactive.
            String str = messageEt.getText().toString().trim();
            if (!TextUtils.isEmpty(str)) {
                sendBtn.setText("确定");
                sendBtn.setTextColor(Color.parseColor("#7dc6c8"));
            } else {
                sendBtn.setText("发送");
                sendBtn.setTextColor(Color.parseColor("#999c9e"));
            }
        }
    };

    //语音录制回调
    private VideoControlAdapter videoControlAdapter = new VideoControlAdapter() {
        @Override
        public void RECStrat() {

            // An IOException from start is only printed, and RECEnd still calls stop later.
            try {
                mRecorder.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        //结束录音
        @Override
        public void RECEnd() {
            // getRECTime is parsed as an integer, so a non-numeric value throws
            // NumberFormatException. A value above 2 resets the timer and opens the date dialog
            // preset to now; 2 or less only resets the timer, so nothing is sent.
            if (Integer.parseInt(messageBtn.getRECTime()) > 2) {
                timeLayout.setVisibility(View.GONE);
                recLen = 0;
                handler.removeCallbacks(runnable);
                timeTv.setText("00:00");
                Calendar calendar = Calendar.getInstance();
                dateTimeDialog.setText(calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE));
                dateTimeDialog.show();
            } else {
                timeLayout.setVisibility(View.GONE);
                timeTv.setText("00:00");
                handler.removeCallbacks(runnable);
                recLen = 0;
            }
            // The recorder stops in both branches, after the dialog is shown; the file is only
            // uploaded later, once a time is confirmed.
            mRecorder.stop();
        }

        @Override
        public void deleteOnClick(View v) {
        }

        //初始化播放
        @Override
        public void initPlay() {
            // Hands initialisation back to the voice button itself.
            messageBtn.initPlay();
        }

        @Override
        public void playStratOnChange(boolean isPlay) {
            // Shows and starts the timer when the state turns to playing, and hides it otherwise.
            showTimeLayout(isPlay);
        }

        @Override
        public void playEnd() {

        }
    };


    //listview item
    private class listAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return chatContextList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the record; code that needs the record reads
            // chatContextList directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh view is inflated on every call and convertView is not reused, so each row's
            // layout always matches its own mode and sender.
            View view = null;
            final ChatContext chatMessage = chatContextList.get(position);
            User user = UserCache.getUser();
            if ("text".equals(chatMessage.getRemindMode())) {
                // Records sent by the logged-in user use the "to" layouts and all others the
                // "from" layouts; any mode other than "text" is drawn with the voice layouts.
                if (chatMessage.getUserId().equals(user.getId()))
                    view = mInflater.inflate(R.layout.item_message_to, null);
                else
                    view = mInflater.inflate(R.layout.item_message_from, null);
            } else {
                if (chatMessage.getUserId().equals(user.getId()))
                    view = mInflater.inflate(R.layout.item_message_voice_to, null);
                else
                    view = mInflater.inflate(R.layout.item_message_voice_from, null);
            }


            // The tags carry row data to the ViewHolder listeners: msgStatusIv holds the sender
            // id, timeTv the position, chatContextTv the mode, and for voice rows messageLayout
            // holds the audio URL.
            ViewHolder viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
            viewHolder.msgStatusIv.setTag(chatMessage.getUserId());
            viewHolder.timeTv.setTag(position);

            // Drops the last three characters of remindTime, so "yyyy-MM-dd HH:mm:ss" shows as
            // "yyyy-MM-dd HH:mm"; the same cut text is parsed below.
            if(!TextUtils.isEmpty(chatMessage.getRemindTime()))
            viewHolder.timeTv.setText(chatMessage.getRemindTime().substring(0, chatMessage.getRemindTime().length() - 3));
            viewHolder.chatContextTv.setTag(chatMessage.getRemindMode());
            if ("text".equals(chatMessage.getRemindMode())) {
                viewHolder.chatContextTv.setText(chatMessage.getRemindContent());
            } else {
                // Voice rows show the recorded length followed by a double-prime mark instead of
                // the content, which holds the audio URL.
                viewHolder.chatContextTv.setText(chatMessage.getVoiceTime() + "″");
                viewHolder.messageLayout.setTag(chatMessage.getRemindContent());
            }
            GeekBitmap.display(viewHolder.headView.getImageView(), chatMessage.getAvatarUrl() + "@1e_1c_0o_0l_70h_70w_90q.src");
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            // A reminder whose time has passed hides the status icon and greys the time, while a
            // future one shows the icon and a red time; with no remindTime, the inflated defaults
            // stay.
            if(!TextUtils.isEmpty(chatMessage.getRemindTime())) {
                Date stratDate = TimeUtil.parseDate("yyyy-MM-dd HH:mm", chatMessage.getRemindTime().substring(0, chatMessage.getRemindTime().length() - 3));
                if (stratDate.getTime() < curDate.getTime()) {
                    viewHolder.msgStatusIv.setVisibility(View.GONE);
                    viewHolder.timeTv.setTextColor(Color.parseColor("#727272"));
                } else {
                    viewHolder.msgStatusIv.setVisibility(View.VISIBLE);
                    viewHolder.timeTv.setTextColor(Color.parseColor("#e50000"));
                }
            }
            return view;
        }


        /**
         * Finds the row's views once per inflated view and attaches long-press and click handlers
         * that read the row's tags when the event fires.
         */
        public class ViewHolder {
            HeadView headView;
            TextView timeTv;
            TextView chatContextTv;
            ImageView msgStatusIv;
            RelativeLayout messageLayout;
            ImageView circleIv;
            ImageView animationIv;

            ViewHolder(View view) {
                headView = (HeadView) view.findViewById(R.id.user_head);
                timeTv = (TextView) view.findViewById(R.id.time);
                chatContextTv = (TextView) view.findViewById(R.id.chatcontent);
                msgStatusIv = (ImageView) view.findViewById(R.id.msg_status);
                messageLayout = (RelativeLayout) view.findViewById(R.id.message_layout);
                circleIv = (ImageView) view.findViewById(R.id.circle_logo);
                animationIv = (ImageView) view.findViewById(R.id.animation);

                chatContextTv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Only the logged-in user's own records offer deletion, with the index
                        // read from timeTv's tag; returning false lets the click handler run as
                        // well.
                        if ((UserCache.getUser().getId().equals(msgStatusIv.getTag().toString()))) {
                            deleteIndex = Integer.parseInt(timeTv.getTag().toString());
                            promptDialog1.setTitle("飞向月球，对方也将无法查阅", "DELETE");
                            promptDialog1.show();
                        }
                        return false;
                    }
                });
                chatContextTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For voice rows only, each click resets the shared player and gives it
                        // the URL from messageLayout's tag. isStart then chooses between
                        // prepare-and-start with the animation running, or pause with the
                        // animation stopped on frame 1.
                        if (!"text".equals(chatContextTv.getTag().toString())) {
                            animationDrawable = (AnimationDrawable) animationIv.getDrawable();   //获取动画
                            try {
                                mMediaPlayer.reset();
                                mMediaPlayer.setDataSource(messageLayout.getTag().toString());
                                if (isStart == 0) {
                                    isStart = 1;
                                    //缓冲准备
                                    mMediaPlayer.prepare();
                                    //播放音乐
                                    mMediaPlayer.start();
                                    //播放动画
                                    animationDrawable.start();
                                } else {
                                    isStart = 0;
                                    animationDrawable.selectDrawable(1);
                                    //停止动画
                                    animationDrawable.stop();
                                    //暂停播放
                                    mMediaPlayer.pause();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Set again on every click; when playback ends it puts the animation
                            // back on frame 0 and leaves isStart unchanged.
                            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    //默认图片
                                    animationDrawable.selectDrawable(0);
                                    //停止动画
                                    animationDrawable.stop();
                                }
                            });
                        }

                    }
                });
            }
        }
    }


    //分页回调
    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void loadMore(final View footerView) {
            // Appends the next page at the end, unlike pull-to-refresh, which inserts at the
            // front. footerView is hidden whatever the result.
            RemindBo.remindList(type, id, circleId, pageNum, new NewResultCallBack() {
                @Override
                public void onResultSuccess(Result result) {

                    if (result.isSuccess()) {
                        if (result.getListObj(ChatContext.class).size() > 0) {
                            chatContextList.addAll(result.getListObj(ChatContext.class));
                            adapter.notifyDataSetChanged();
                            pageNum++;
                        } else {
                            PrintUtil.ToastMakeText("没有更多记录了");
                        }
                    } else {
                        result.printError();
                    }

                    if (footerView != null) {
                        footerView.setVisibility(View.GONE);
                    }
                }
            });
        }
    };


    //获取聊天记录
    private void getChatContext() {
        waitDialog.show();
        // The first load asks for page 0 and replaces the list object. The adapter reads the
        // chatContextList field on every call, so it sees the new list.
        RemindBo.remindList(type, id, circleId, 0, new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                // The wait dialog closes on any result; a failed first load leaves the list empty.
                waitDialog.dismiss();
                if (result.isSuccess()) {
                    chatContextList = result.getListObj(ChatContext.class);
                    // 设置listview 选择在最后
                    listviewLv.setSelection(listviewLv.getAdapter().getCount() - 1);
                    adapter.notifyDataSetChanged();
                } else {
                    result.printError();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback if it is running when the activity is destroyed, and releases the player.
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
        mMediaPlayer.release();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback stops when the screen is no longer visible, and the animation returns to frame
        // 0; isStart is left as it was.
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            //默认图片
            animationDrawable.selectDrawable(0);
            //停止动画
            animationDrawable.stop();
        }

    }
}
