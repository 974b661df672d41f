/*
 * Shows one day's reminders in a swipe-to-delete list under a date header, loads further pages as
 * the list scrolls, and plays voice reminders. onCreateView wires the header's date callback, the
 * adapter, the swipe menu and the scroll listener, then loads today's first page. Picking a date,
 * returning from a started activity and loading more all call RemindBo with the shared date,
 * pageNum and totalPage fields. A swipe records the row position in deleteIndex and opens a prompt
 * whose confirm button deletes that row on the server and then in the list. One MediaPlayer,
 * created with the view and released in onDestroyView, plays voice clips and is toggled through
 * the shared isPlay flag.
 */
package com.rallarex.android.chuanchuan.controller.remind;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.BaseSwipeListAdapter;
import com.baoyz.swipemenulistview.ContentViewWrapper;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.konggeek.android.common.BaseFragment;
import com.konggeek.android.common.cache.StringCache;
import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.GeekBitmap;
import com.konggeek.android.common.utils.PrintUtil;
import com.konggeek.android.common.utils.TimeUtil;
import com.konggeek.android.common.utils.Window;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.RemindBo;
import com.rallarex.android.chuanchuan.cache.UserCache;
import com.rallarex.android.chuanchuan.dialog.PromptDialog;
import com.rallarex.android.chuanchuan.dialog.RemindDialog;
import com.rallarex.android.chuanchuan.dialog.WaitDialog;
import com.rallarex.android.chuanchuan.entity.LoadMoreListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

public class RemindFragment extends BaseFragment{
    public static String TAG = "REMINDFRAGMENT";
    @FindViewById(id = R.id.listview)
    private SwipeMenuListView listView;
    private BaseSwipeListAdapter adapter;
    /**
     * Rows as string maps read by keys such as id, name, remindTime, cycle, remindMode, type and
     * targetId; the adapter reads this field directly, and a successful first-page load swaps in a
     * new list object.
     */
    private List<Map<String,String>> dataList;
    private GridView gridView;
    private HeadRemindView headRemin;
    private WaitDialog waitDialog;
    public PromptDialog promptDialog;
    /**
     * Position of the row whose swipe delete button was tapped, held until the prompt's confirm
     * click passes it to delRemind.
     */
    public int deleteIndex;
    private Handler handle;
    @FindViewById(id = R.id.allRemind)
    private TextView allRemindTv;
    /**
     * pageNum is the last page loaded and is zero-based, since the first request asks for page 0;
     * totalPage starts at 1 so paging asks for nothing before the first reply sets it.
     */
    private int pageNum = 0,totalPage = 1;
    /**
     * Selected day as yyyy-MM-dd, shared by the first-page load, paging and the all-reminders
     * screen.
     */
    private String date = null;
    private RemindDialog remindDialog;
    /**
     * Overwritten in onCreateView by the cached "REMIND" value before it is checked.
     */
    private String remindGuideFlag = "one";//显示一次说明

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = setContentView(inflater, R.layout.fragment_remind,container);
        dataList = new ArrayList<Map<String, String>>();

        headRemin = new HeadRemindView(mActivity);
        headRemin.setOnDateOnClick(dateCallback);
        // The header goes in before setAdapter, because a ListView on older platform versions
        // needs headers added before the adapter is set.
        listView.addHeaderView(headRemin);
        adapter = new listAdapter();
        listView.setAdapter(adapter);

        listView.setMenuCreator(menuCreator);
        listView.setOnMenuItemClickListener(menuItemClickListener);

        // Paging runs through loadMoreCallBack, which is handed a footer view and hides it when it
        // is done.
        listView.setOnScrollListener(new LoadMoreListener(listView,mInflater,loadMoreCallBack));

        // Start on today's date in the same yyyy-MM-dd form that dateCallback builds.
        date = TimeUtil.getDateToString(new Date().getTime(),"yyyy-MM-dd");
        getRemindList(date);

        // Calls RemindBo.readNum with the "ordinary" kind; a success does nothing here and a
        // failure only prints the error.
        readNum();

        allRemindTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity,AllRemindActivity.class).putExtra("DATE",date));
            }
        });

        // Built in onCreateView on the main thread, so the playback worker thread posts its dialog
        // and toast changes through it.
        handle = new Handler();
        mediaPlayer = new MediaPlayer();
        waitDialog = new WaitDialog(mActivity);

        promptDialog = new PromptDialog(mActivity);
        promptDialog.setConfirmOnClick(dialogListener);

        remindDialog = new RemindDialog(mActivity);
        remindGuideFlag = StringCache.get("REMIND");

        // The guide dialog shows only while the cached "REMIND" value is empty; storing "two"
        // afterwards keeps it from showing on later visits.
        if("".equals(remindGuideFlag)){
            remindDialog.show();
            remindGuideFlag = "two";
            StringCache.put("REMIND",remindGuideFlag);
        }

        return view;
    }

    private void readNum() {
        RemindBo.readNum("ordinary", new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if(result.isSuccess()){ }else{
                    result.printError();
                }
            }
        });
    }

    /**
     * The prompt's confirm button carries the tag given to setTitle, so only the "DELETE" prompt
     * deletes the row at deleteIndex.
     */
    private View.OnClickListener dialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object object = v.getTag();
            if ("DELETE".equals(object)){
                delRemind(deleteIndex);
            }
        }
    };

    private SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu) {
            // Every row gets this one menu item, so the click listener ignores the item index and
            // treats any click as delete.
            SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
            deleteItem.setTitle("删除");//设置item标题
            deleteItem.setWidth(Window.toPx(75));//设置item宽度
            deleteItem.setTitleColor(Color.parseColor("#ffffff"));//设置标题颜色
            deleteItem.setTitleSize(14);//设置标题字体大小
            deleteItem.setBackground(new ColorDrawable(Color.parseColor("#f75555")));
            menu.addMenuItem(deleteItem);//添加item
        }
    };
    private SwipeMenuListView.OnMenuItemClickListener menuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
            // Only the position is saved here; the row is deleted after the user confirms in
            // promptDialog. Returning false lets the list close the open menu.
            deleteIndex = position;
            promptDialog.setTitle("确认删除记录？","DELETE");
            promptDialog.show();
            return false;
        }
    };
    /**
     * Binds each dataList map to an item_remind row and reuses inflated rows through ViewHolder;
     * getItem returns the position and not the map.
     */
    private class listAdapter extends BaseSwipeListAdapter{
        @Override
        public int getCount() {
            return dataList.size();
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
        public ContentViewWrapper getViewAndReusable(int position, View convertView, ViewGroup parent) {
            // Every row is reported to the swipe list as reusable.
            boolean reUsable = true;
            ViewHolder holder;
                if(convertView == null){
                    convertView = mInflater.inflate(R.layout.item_remind,null);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                }else{
                    holder = (ViewHolder)convertView.getTag();
                }

                Map<String,String> data = dataList.get(position);
                GeekBitmap.display(data.get("avatarUrl")+"@1e_1c_0o_0l_70h_70w_90q.src",holder.headIv);
                holder.nameTv.setText(data.get("name"));

                String remindMode = data.get("remindMode");
                String remindTime = data.get("remindTime");
                String cycle = data.get("cycle");

                // Rows with no cycle are one-off reminders: for a remindTime shaped yyyy-MM-dd
                // HH:mm:ss, characters 5–7 give the month, 8–10 the day, and 10–16 the space and
                // HH:mm.
                if(TextUtils.isEmpty(cycle)){
                    if(TextUtils.isEmpty(remindTime)){ }else{ holder.remindTimeTv.setText(remindTime.substring(5,7) + "月" + remindTime.substring(8,10) + "日" + remindTime.substring(10,16)); }
                }else{
                    // A repeating reminder shortens its comma-separated day list: exactly five
                    // entries with no 六 or 日 show as 工作日, exactly seven show as 每天, and any other
                    // list shows as stored, after the first five characters of remindTime.
                    if(!cycle.contains("六") && !cycle.contains("日") && cycle.split(",").length == 5){
                        cycle = "工作日";
                    }else if(cycle.split(",").length == 7){
                        cycle = "每天";
                    }
                    holder.remindTimeTv.setText(remindTime.substring(0,5) + "  " + cycle);
                }

                // Any remindMode other than "text" is treated as voice: the clip URL goes on the
                // play icon's tag for the click handler, and voiceTime is shown followed by a
                // quote mark.
                if("text".equals(remindMode)){
                    holder.remindContentTv.setVisibility(View.VISIBLE);
                    holder.voiceV.setVisibility(View.GONE);
                    holder.remindContentTv.setText(data.get("remindContent"));
                }else{
                    holder.remindContentTv.setVisibility(View.GONE);
                    holder.voiceV.setVisibility(View.VISIBLE);
                    holder.recordPlayIv.setTag(data.get("remindContent"));
                    holder.recordLenghtTv.setText(data.get("voiceTime") + "\"");
                }

                String bellChoice = data.get("bellChoice");
                // Only "many" checks the bell box; any other value, null included, leaves it
                // unchecked.
                if("many".equals(bellChoice)){
                    holder.bellChoiceCb.setChecked(true);
                }else{
                    holder.bellChoiceCb.setChecked(false);
                }

                String remindType = data.get("type");
                String userid = data.get("targetId");
                PrintUtil.log("--------userid------" + UserCache.getUser().getId());
                // A row counts as "to self" only when type is "my" and targetId equals the
                // logged-in user's id; UserCache.getUser() has to return a user here or the call
                // fails.
                if("my".equals(remindType) && (UserCache.getUser().getId()).equals(userid)){
                    holder.remindTypeCb.setChecked(true);
                    holder.remindTypeCb.setText("给自己");
                }else{
                    holder.remindTypeCb.setChecked(false);
                    holder.remindTypeCb.setText("给好友");
                }


            return new ContentViewWrapper(convertView, reUsable);
        }

        /**
         * Holds a row's child views and attaches one play toggle to that row's voice area when the
         * row is first inflated.
         */
        class ViewHolder{
            ImageView headIv;
            TextView nameTv;
            TextView remindTimeTv;
            CheckBox bellChoiceCb;
            TextView remindContentTv;
            CheckBox remindTypeCb;
            View voiceV;
            ImageView recordPlayIv;
            TextView recordLenghtTv;

            public ViewHolder(View convertView) {
                headIv = (ImageView) convertView.findViewById(R.id.head);
                nameTv = (TextView) convertView.findViewById(R.id.name);
                remindTimeTv = (TextView) convertView.findViewById(R.id.remindTime);
                bellChoiceCb = (CheckBox) convertView.findViewById(R.id.bellChoice);
                remindContentTv = (TextView) convertView.findViewById(R.id.remindContent);
                remindTypeCb = (CheckBox) convertView.findViewById(R.id.to);
                voiceV = convertView.findViewById(R.id.voice_layout);
                recordPlayIv = (ImageView) convertView.findViewById(R.id.recordPlay);
                recordLenghtTv = (TextView) convertView.findViewById(R.id.recordLength);
                voiceV.setOnClickListener(onClickListener);
            }

            /**
             * Toggles playback with the fragment's single MediaPlayer and isPlay: a tap while
             * playing stops it, and any other tap loads the clip from recordPlayIv's tag on a new
             * thread behind the wait dialog.
             */
            private View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isPlay){
                        mediaPlayer.stop();
                        isPlay = false;
                    }else{
                        waitDialog.show();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The tag is read at click time, so a recycled row plays the clip
                                // it is bound to now and not the one it was inflated for.
                                String url = recordPlayIv.getTag().toString();
                                Uri uri=Uri.parse(url);
                                try {
                                    // reset puts the shared player back in its idle state, so a
                                    // new data source can be set after an earlier clip or a stop.
                                    mediaPlayer.reset();
                                    mediaPlayer.setDataSource(mActivity,uri);
                                    // Playback starts and the wait dialog closes only once the
                                    // player reports it is prepared; the dismissal is posted
                                    // through handle because it touches a view.
                                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                        @Override
                                        public void onPrepared(MediaPlayer mediaPlayer) {
                                            mediaPlayer.start();
                                            isPlay = true;
                                            handle.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    waitDialog.dismiss();
                                                }
                                            });
                                        }
                                    });
                                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mediaPlayer) {
                                            isPlay = false;
                                        }
                                    });
                                    mediaPlayer.prepare();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    handle.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            waitDialog.dismiss();
                                            PrintUtil.ToastMakeText("语音播放失败");
                                        }
                                    });
                                }
                            }
                        }).start();
                    }
                }
            };
        }
    }
    /**
     * One player shared by every row, created in onCreateView and released in onDestroyView.
     */
    private MediaPlayer mediaPlayer;
    /**
     * True from onPrepared until completion or a stop tap; it decides whether the next tap stops
     * playback or starts it.
     */
    private boolean isPlay = false;

    //删除提醒
    private void delRemind(final int position){
        // The id is read before the request is sent; on success the row at the same position is
        // removed from the list without a reload, and the prompt closes whatever the result.
        String id = dataList.get(position).get("id");
        waitDialog.show();
        RemindBo.delRemind(id, new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                waitDialog.dismiss();
                if(result.isSuccess()){
                    dataList.remove(position);
                    adapter.notifyDataSetChanged();
                }else{
                    result.printError();
                }
                promptDialog.dismiss();
            }
        });
    }

    //获取提醒
    private void getRemindList(String date){
        // Always asks for page 0 of the given day and replaces dataList with the reply, resetting
        // pageNum and totalPage for paging. Return code 40016 empties the list so the previous
        // day's rows are not left on screen; on any other failure the old rows stay.
        RemindBo.remindList(0, date, new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if(result.isSuccess()){
                    dataList = result.getListMap();
                    adapter.notifyDataSetChanged();
                    pageNum = result.getPageNum() ;
                    totalPage = result.getTotalPage();
                }else{
                    if("40016".equals(result.getRetCode())){
                        dataList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    result.printError();
                }
            }
        });
    }

    private HeadRemindView.DateCallback dateCallback = new HeadRemindView.DateCallback() {
        @Override
        public void getDate(String year, String month, String day) {
            // Rebuilds date from the header's pick and reloads the first page for that day.
            date = year + "-" + month +"-" + day;
            getRemindList(date);
        }
    };

    //分页
    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void loadMore(final View footerView) {
            // Because pageNum is zero-based, page pageNum+1 exists only while pageNum+1 <
            // totalPage; e.g. pageNum 0 with totalPage 1 just hides the footer, while totalPage 3
            // asks for page 1.
            if((pageNum + 1) >= totalPage) {
                if (footerView != null) {
                    footerView.setVisibility(View.GONE);
                }
            } else {
                RemindBo.remindList(pageNum + 1, date, new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(Result result) {
                        if (result.isSuccess()) {
                            // Appends the new page and takes pageNum from the reply; totalPage
                            // stays as the first-page load set it.
                            dataList.addAll(result.getListMap());
                            adapter.notifyDataSetChanged();
                            pageNum = result.getPageNum() ;
                        } else {
                            result.printError();
                        }
                        if(footerView != null){
                            footerView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from a started activity reloads the current day's first page, whatever the
        // request or result code.
        getRemindList(date);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The player made with the view goes with it.
        mediaPlayer.release();
    }
}
