/*
 * Lists one month's attendance records page by page and lets each row be edited or deleted. The
 * DATE extra gives a year-month, and "-01" is appended to it for every WorkBo.monthWork request.
 * monthWork loads page 0 and replaces the list, while the LoadMoreListener callback appends later
 * pages; both update pageNum and totalPage from the response. Tapping a row opens AddWorkActivity
 * with that record, and a RESULT_OK return reloads from the first page. Tapping a row's delete
 * icon opens a PromptDialog whose confirm button removes the record on the server and then from
 * dataList.
 */
package com.rallarex.android.chuanchuan.controller.find.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.JSONUtil;
import com.konggeek.android.common.utils.PrintUtil;
import com.konggeek.android.common.utils.TimeUtil;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.WorkBo;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.dialog.PromptDialog;
import com.rallarex.android.chuanchuan.entity.LoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

public class MonthActivity extends AppBaseActivity {
    /**
     * Request code for row edits; onActivityResult reloads only for this code.
     */
    private static final int UPDATE = 0x2;

    @FindViewById(id = R.id.listview)
    private ListView listView;

    private BaseAdapter adapter;
    /**
     * Backs the adapter. monthWork swaps in a new list and loading more appends to it, so the
     * adapter reads this field on every call instead of holding its own reference.
     */
    private List<Map<String, String>> dataList;

    /**
     * Index of the last page loaded, starting at zero; together with totalPage it decides whether
     * more pages exist.
     */
    private int pageNum = 0;
    /**
     * Starts at 1 so that before any response pageNum+1 >= totalPage holds and no further page is
     * requested.
     */
    private int totalPage = 1;
    private PromptDialog promptDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month);

        promptDialog = new PromptDialog(mActivity);

        dataList = new ArrayList<>();
        adapter = new listAdapter();
        listView.setAdapter(adapter);
        // Scrolling near the end calls loadMoreCallBack with the footer view.
        LoadMoreListener loadMoreListener = new LoadMoreListener(listView, mInflater, loadMoreCallBack);
        listView.setOnScrollListener(loadMoreListener);

        // Set once for all rows, so the confirm click itself must carry which row to delete.
        promptDialog.setConfirmOnClick(delOnClickListener);

        monthWork();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK && requestCode == UPDATE){
            monthWork();
        }
    }

    // Reloads the month from the first page
    private void monthWork(){
        // Always asks for page 0 of the month's first day, for example DATE "Y-M" becomes
        // "Y-M-01"; the result replaces dataList rather than being appended.
        WorkBo.monthWork(0, getIntent().getStringExtra("DATE") + "-01", new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if(result.isSuccess()){
                    dataList = result.getListMap();
                    adapter.notifyDataSetChanged();
                    pageNum = result.getPageNum();
                    totalPage = result.getTotalPage();
                }else{
                    result.printError();
                }
            }
        });
    }

    /**
     * index is a position in dataList at the moment the dialog was confirmed.
     */
    private void deleteWork(final int index){
        String id = dataList.get(index).get("id");
        WorkBo.delWork(id, new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if(result.isSuccess()){
                    PrintUtil.ToastMakeText("删除成功");
                    // The row is removed locally only after the server confirms, so a failed
                    // delete leaves it in place.
                    dataList.remove(index);
                    adapter.notifyDataSetChanged();
                }else{
                    result.printError();
                }
            }
        });
    }

    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {

        @Override
        public void loadMore(final View footerView) {
            if((pageNum+1) >= totalPage){
                if(footerView != null){
                    footerView.setVisibility(View.GONE);
                }
            }else{
                WorkBo.monthWork(pageNum + 1, getIntent().getStringExtra("DATE") + "-01", new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(Result result) {
                        if(result.isSuccess()){
                            dataList.addAll(result.getListMap());
                            adapter.notifyDataSetChanged();
                            pageNum = result.getPageNum();
                            totalPage = result.getTotalPage();
                        }else{
                            result.printError();
                        }
                        // The footer is hidden after both success and failure, so a failed page is
                        // only retried on the next trigger.
                        if(footerView != null){
                            footerView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }

    };


    private View.OnClickListener delOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The dialog is dismissed before the asynchronous delete starts.
            promptDialog.dismiss();
            // Parses the row position from the clicked view's tag; the only index the row handler
            // supplies is the one it passes to setTitle.
            int index = Integer.parseInt(v.getTag().toString());
            deleteWork(index);
        }
    };


    private class listAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the record; rows read dataList directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHandler viewHandler;
            // Each inflated view keeps its ViewHandler in its tag, so findViewById and listener
            // setup run once per view rather than on every bind.
            if(convertView == null){
                convertView = mInflater.inflate(R.layout.item_month, null);
                viewHandler = new ViewHandler(convertView);
                convertView.setTag(viewHandler);
            }else{
                viewHandler = (ViewHandler)convertView.getTag();
            }

            Map<String, String> data = dataList.get(position);
            viewHandler.lateTv.setText(data.get("late"));
            viewHandler.earlyTv.setText(data.get("leaveEarly"));
            viewHandler.leaveTv.setText(data.get("vacate"));
            viewHandler.overtimeTv.setText(data.get("work"));
            viewHandler.restTv.setText(data.get("rest"));
            viewHandler.introTv.setText(data.get("remark"));

            // createTime is parsed as a long and formatted as yyyy-MM-dd, then split; the first
            // two parts show as year.month and the third as the day.
            String time = TimeUtil.getDateToString(Long.parseLong(data.get("createTime")), "yyyy-MM-dd");
            String year = time.split("-")[0];
            String month = time.split("-")[1];
            String day = time.split("-")[2];
            viewHandler.yearTv.setText(year + "." + month);
            viewHandler.dayTv.setText(day);
            viewHandler.weekDayTv.setText(data.get("weekDay"));

            // The delete icon carries the row position for both click handlers
            viewHandler.delIv.setTag(position);

            return convertView;
        }

        private class ViewHandler{
            TextView lateTv;
            TextView earlyTv;
            TextView leaveTv;
            TextView overtimeTv;
            TextView restTv;
            TextView introTv;
            TextView yearTv;
            TextView dayTv;
            TextView weekDayTv;
            ImageView delIv;
            View workLayout;

            /**
             * Listeners are attached only once here, but they read delIv's tag at click time, so a
             * recycled view acts on whichever row it currently shows.
             */
            ViewHandler(View convertView){
                lateTv = (TextView)convertView.findViewById(R.id.late);
                earlyTv = (TextView)convertView.findViewById(R.id.early);
                leaveTv = (TextView)convertView.findViewById(R.id.leave);
                overtimeTv = (TextView)convertView.findViewById(R.id.overtime);
                restTv = (TextView)convertView.findViewById(R.id.rest);
                introTv = (TextView)convertView.findViewById(R.id.intro);
                yearTv = (TextView)convertView.findViewById(R.id.year);
                dayTv = (TextView)convertView.findViewById(R.id.day);
                weekDayTv = (TextView)convertView.findViewById(R.id.weekDay);
                delIv = (ImageView)convertView.findViewById(R.id.del);
                workLayout= convertView.findViewById(R.id.work_layout);

                delIv.setOnClickListener(onClickListener);
                workLayout.setOnClickListener(onClickListener);
            }

            private View.OnClickListener onClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Both cases need the position, so it is read before the switch.
                    String index = delIv.getTag().toString();
                    switch (v.getId()){
                        case R.id.del:
                            promptDialog.setTitle("确认删除?", index);
                            promptDialog.show();
                            break;
                        case R.id.work_layout:
                            Intent intent = new Intent(mActivity, AddWorkActivity.class);
                            // Only DATA is sent, so AddWorkActivity shows the edit title and saves
                            // via updateWork with the row's id.
                            intent.putExtra("DATA", JSONUtil.toString(dataList.get(Integer.parseInt(index))));
                            startActivityForResult(intent, UPDATE);
                            break;
                    }
                }
            };
        }
    }


}
