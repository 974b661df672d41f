/*
 * Shows one month's reminders in a paged, swipeable list under a HeadAllRemind header, and can
 * play a voice reminder or delete an entry. onCreate turns the DATE extra into the first day of
 * its month and builds the header, dialogs and one shared MediaPlayer. It then loads page 0
 * through RemindBo.overRenmind, and LoadMoreListener appends further pages as the user scrolls. A
 * long press stores the row's data index and opens a PromptDialog, whose confirm button deletes
 * either through the header or from this list, depending on deleteType. finish reports RESULT_OK
 * once a list row has been deleted.
 */
package com.rallarex.android.chuanchuan.controller.remind;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.BaseSwipeListAdapter;
import com.baoyz.swipemenulistview.ContentViewWrapper;
import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.GeekBitmap;
import com.konggeek.android.common.utils.PrintUtil;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.RemindBo;
import com.rallarex.android.chuanchuan.cache.UserCache;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.dialog.PromptDialog;
import com.rallarex.android.chuanchuan.dialog.WaitDialog;
import com.rallarex.android.chuanchuan.entity.LoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

public class AllRemindActivity extends AppBaseActivity {

    @FindViewById(id = R.id.listview)
    private ListView listView;
    /**
     * The adapter reads dataList through the field, so replacing the list and calling
     * notifyDataSetChanged is enough to show new data.
     */
    private BaseSwipeListAdapter adapter;
    /**
     * Each map is one reminder from the server, read by keys such as id, name, avatarUrl,
     * remindTime, cycle, remindMode, remindContent, voiceTime, bellChoice, type and targetId.
     */
    private List<Map<String,String>> dataList;
    private HeadAllRemind headAllRemind;
    private String dateStr;
    /**
     * Created on the main thread in onCreate, so the Runnables it posts from the playback worker
     * run on the UI thread.
     */
    public Handler handle;
    public MediaPlayer mediaPlayer;
    public WaitDialog waitDialog;
    /**
     * Set only after a successful delete from this list, and read by finish.
     */
    private boolean hasDel = false;
    /**
     * Set true once a clip is prepared and started, and false when it completes or a tap stops it.
     * It is shared by every row.
     */
    public boolean isPlay = false;
    public PromptDialog promptDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_remind);
        String date = getIntent().getStringExtra("DATE");
        // Keeps the first two dash-separated parts of DATE and sets the day to 01, so a value
        // A-B-C becomes A-B-01. DATE therefore needs at least two dash-separated parts.
        dateStr = date.split("-")[0]+"-"+date.split("-")[1]+"-01";

        headAllRemind = new HeadAllRemind(mActivity,dateStr);
        // The header takes list position 0, so data index i sits at list position i + 1.
        listView.addHeaderView(headAllRemind);
        handle = new Handler();
        mediaPlayer = new MediaPlayer();
        waitDialog = new WaitDialog(mActivity);
        promptDialog = new PromptDialog(mActivity);
        promptDialog.setConfirmOnClick(dialogListener);
        dataList = new ArrayList<Map<String, String>>();
        adapter = new listAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(onItemLongClickListener);
        // LoadMoreListener calls loadMoreCallBack with a footer view when the list scrolls to its
        // end.
        listView.setOnScrollListener(new LoadMoreListener(listView, mInflater, loadMoreCallBack));
        allRemin(dateStr);
    }

    public ListView getListView(){
        return listView;
    }


    /**
     * deleteIndex is a dataList index, not a list position. deleteType is null for list rows, and
     * when it is "Not" the confirm goes to the header instead.
     */
    public int deleteIndex;
    public String deleteType;
    private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener(){

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the header and is ignored; a long press on position 3 sets deleteIndex
            // to 2. Returning false leaves the event unconsumed.
            if(position>0){
                deleteType = null;
                deleteIndex = position-1;
                promptDialog.setTitle("确认删除记录？","DELETE");
                promptDialog.show();
            }
            return false;
        }
    };

    private View.OnClickListener dialogListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Object object = v.getTag();
            // The tag is checked against "DELETE", the same string passed to setTitle above, and
            // any other tag only closes the dialog.
            if ("DELETE".equals(object)) {
                if("Not".equals(deleteType)){
                    headAllRemind.delRemind(deleteIndex);
                }else{
                    delRemind(deleteIndex);
                }
            }
            // The dialog closes at once, before the server answers. delRemind also dismisses it on
            // success.
            promptDialog.dismiss();
        }
    };

    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        public void loadMore(final View footerView) {
            // Pages are zero-based. With totalPage 3, pages 0 to 2 load, and at pageNum 2 the test
            // 2 + 1 >= 3 just hides the footer. Before the first page arrives, totalPage is 1, so
            // no extra page is requested.
            if (pageNum + 1 >= totalPage) {
                if (footerView != null) {
                    footerView.setVisibility(View.GONE);
                }
            } else {
                // The next page is appended and pageNum is taken from the response rather than
                // incremented locally. The footer is hidden whether the request succeeds or fails.
                RemindBo.overRenmind(pageNum + 1, dateStr,new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(Result result) {
                        if (result.isSuccess()) {
                            dataList.addAll(result.getListMap());
                            adapter.notifyDataSetChanged();
                            pageNum = result.getPageNum();
                        } else {
                            result.printError();
                        }
                        if (footerView != null) {
                            footerView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
    };


    private int pageNum = 0;
    private int totalPage = 1;
    /**
     * Page 0 replaces dataList outright, and totalPage from this response limits later loadMore
     * calls.
     */
    private void allRemin(String date){
        waitDialog.show();
        RemindBo.overRenmind(0, date,new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if(result.isSuccess()){
                    dataList = result.getListMap();
                    adapter.notifyDataSetChanged();
                    totalPage = result.getTotalPage();
                }else{
                    result.printError();
                }
                waitDialog.dismiss();
            }
        });
    }

    /**
     * The row is removed locally only after the server confirms. position is a dataList index, and
     * removing it shifts later rows down by one.
     */
    private void delRemind(final int position){
        String id = dataList.get(position).get("id");
        RemindBo.delRemind(id,new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if(result.isSuccess()){
                    PrintUtil.ToastMakeText("删除成功");
                    hasDel = true;
                    dataList.remove(position);
                    adapter.notifyDataSetChanged();
                    promptDialog.dismiss();
                }else{
                    result.printError();
                }
            }
        });
    }
    /**
     * getItem returns the position itself, not the reminder map.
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
            boolean reUsable = true;
            ViewHolder holder;
            // Standard holder reuse: a fresh row is inflated once and later binds only update its
            // views.
            if(convertView==null){
                convertView = mInflater.inflate(R.layout.item_remind,null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }

            Map<String,String> data = dataList.get(position);
            GeekBitmap.display(data.get("avatarUrl")+ "@1e_1c_0o_0l_70h_70w_90q.src",holder.headIv);
            holder.nameTv.setText(data.get("name"));

            String remindMode = data.get("remindMode");
            String remindTime = data.get("remindTime");
            String cycle = data.get("cycle");
            // One-off reminders slice remindTime at fixed offsets: characters 5–7 for the month,
            // 8–10 for the day, and 10–16 for a space plus HH:mm. A value shaped like yyyy-MM-dd
            // HH:mm:ss therefore shows as MM月dd日 HH:mm, and it needs at least 16 characters.
            if(TextUtils.isEmpty(cycle)){
                if(!TextUtils.isEmpty(remindTime)){
                    holder.remindTimeTv.setText(remindTime.substring(5,7)+"月"+ remindTime.substring(8,10)+"日"+remindTime.substring(10,16));
                }
            }else{
                // The cycle is a comma-separated list of days. Five entries without 六 or 日 read
                // 工作日, seven entries read 每天, and any other list is shown as is. For these
                // repeating reminders, the first five characters of remindTime are the clock time.
                if(!cycle.contains("六")&&!cycle.contains("日")&&cycle.split(",").length==5){
                    cycle = "工作日";
                }else if(cycle.split(",").length==7){
                    cycle="每天";
                }
                holder.remindTimeTv.setText(remindTime.substring(0,5)+"  "+cycle);
            }

            // Any mode other than "text" is treated as voice. The clip URL is kept in
            // recordPlayIv's tag for the row's click handler.
            if("text".equals(remindMode)){
                holder.remindContentTv.setVisibility(View.VISIBLE);
                holder.voiceV.setVisibility(View.GONE);
                holder.remindContentTv.setText(data.get("remindContent"));
            }else{
                holder.remindContentTv.setVisibility(View.GONE);
                holder.voiceV.setVisibility(View.VISIBLE);
                holder.recordPlayIv.setTag(data.get("remindContent"));
                holder.recordLenghtTv.setText(data.get("voiceTime")+"\"");
            }

            String bellChoice = data.get("bellChoice");
            // Only "many" checks the bell box; any other value, including a missing one, leaves it
            // unchecked.
            if("many".equals(bellChoice)){
                holder.bellChoiceCb.setChecked(true);
            }else{
                holder.bellChoiceCb.setChecked(false);
            }


            String remindType = data.get("type");
            String userid = data.get("targetId");
            // The label reads 给自己 only when the type is "my" and the target is the current user;
            // every other case reads 给好友.
            if("my".equals(remindType)&&UserCache.getUser().getId().equals(userid)){
                holder.remindTypeCb.setChecked(true);
                holder.remindTypeCb.setText("给自己");
            }else{
                holder.remindTypeCb.setChecked(false);
                holder.remindTypeCb.setText("给好友");
            }

            return new ContentViewWrapper(convertView,reUsable);
        }

        /**
         * Each holder attaches its own click listener to the voice layout. That listener reads
         * this holder's recordPlayIv tag, which every bind refreshes, so a reused row plays its
         * current clip.
         */
        class ViewHolder{
            ImageView headIv;
            TextView nameTv;
            TextView remindTimeTv;
            CheckBox bellChoiceCb;
            TextView remindContentTv;
            CheckBox remindTypeCb;
            ImageView recordPlayIv;
            TextView recordLenghtTv;
            View voiceV;

            public ViewHolder(View convertView){
                headIv = (ImageView)convertView.findViewById(R.id.head);
                nameTv = (TextView)convertView.findViewById(R.id.name);
                remindTimeTv = (TextView)convertView.findViewById(R.id.remindTime);
                bellChoiceCb = (CheckBox)convertView.findViewById(R.id.bellChoice);
                remindContentTv = (TextView)convertView.findViewById(R.id.remindContent);
                remindTypeCb = (CheckBox)convertView.findViewById(R.id.to);
                voiceV = convertView.findViewById(R.id.voice_layout);
                recordPlayIv = (ImageView)convertView.findViewById(R.id.recordPlay);
                recordLenghtTv = (TextView)convertView.findViewById(R.id.recordLength);
                voiceV.setOnClickListener(onClickListener);
            }

            private View.OnClickListener onClickListener = new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    // Because isPlay is shared, tapping any row while a clip plays stops it
                    // instead of starting the tapped one.
                    if(isPlay){
                        mediaPlayer.stop();
                        isPlay=false;
                    }else{
                        waitDialog.show();
                        // Preparation runs on a worker thread because prepare blocks while the
                        // source is opened. UI updates are posted back through handle.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String url = recordPlayIv.getTag().toString();
                                Uri uri = Uri.parse(url);
                                try {
                                    // reset returns the shared player to idle so that a new source
                                    // can be set after an earlier clip or a stop.
                                    mediaPlayer.reset();
                                    mediaPlayer.setDataSource(mActivity,uri);
                                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                        @Override
                                        public void onPrepared(MediaPlayer mp) {
                                            mediaPlayer.start();
                                            isPlay=true;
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
                                        public void onCompletion(MediaPlayer mp) {
                                            isPlay = false;
                                        }
                                    });
                                    // prepare is synchronous here. Any exception from setting the
                                    // source or preparing lands in the catch, which closes the
                                    // dialog and shows a toast on the main thread.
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

    @Override
    public void finish() {
        // Deletions made through the header do not set hasDel, so only deletes from this list
        // return RESULT_OK.
        if(hasDel){
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The one player of the list and its header stops and is released with the screen.
        mediaPlayer.release();
    }
}
