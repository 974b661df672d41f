/*
 * Shows one sickness profile and a paged list of its medical visit records, with add, open and
 * delete actions. The profile comes from the JSON extra DATA and supplies sicknessId, so initData
 * must run before the first page fetch. Adding goes to AddRecordActitivity, which returns a new
 * row that is put at the top. Opening a row goes to MedicalRecordDetailsActivity, which returns an
 * updated profile and row that replace the one at index. Deleting asks for confirmation through
 * promptDialog, and the row at deleteIndex is removed only after the server confirms. Every row
 * action finds its position through the view tags set in getView.
 */
package com.rallarex.android.chuanchuan.controller.medical;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.JSONUtil;
import com.konggeek.android.common.utils.PrintUtil;
import com.konggeek.android.common.utils.TimeUtil;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.UserBo;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.dialog.PromptDialog;
import com.rallarex.android.chuanchuan.entity.LoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

public class DetailsActivity extends AppBaseActivity {

    /**
     * Row position picked for deletion. It is set by deleteListener, then read by dialogListener
     * and again in the deleteRecord callback.
     */
    private int deleteIndex;
    /**
     * Row position last opened for details. The UPDATE result replaces the row at this position.
     */
    private  int index;

    private String sicknessId,name;
    private List<Map<String,String>> dataList;
    private Map<String,String> mapData;
    private BaseAdapter adapter;
    /**
     * Zero-based last loaded page and the server's page count. Before the first response, 0 + 1 >=
     * 1 keeps loadMore from fetching.
     */
    private int pageNum = 0, totalPage = 1;

    private PromptDialog promptDialog;

    private static final int  ADDRECORD = 1;
    private static final int UPDATE = 2;

    @FindViewById(id = R.id.title_name)
    private TextView titleNameTv;
    @FindViewById(id = R.id.add)
    private ImageView addBtn;
    @FindViewById(id = R.id.name)
    private TextView nameTv;
    @FindViewById(id = R.id.security_id)
    private TextView securityIdTv;
    @FindViewById(id = R.id.guarantee_id)
    private TextView guaranteeIdTv;
    @FindViewById(id = R.id.allergy)
    private TextView allergyTv;
    @FindViewById(id = R.id.record_layout)
    private ListView recordLv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        dataList = new ArrayList<Map<String, String>>();
        promptDialog = new PromptDialog(mActivity);
        promptDialog.setConfirmOnClick(dialogListener);

        // loadMoreCallBack below is given to the scroll listener to fetch the next page.
        LoadMoreListener loadMoreListener = new LoadMoreListener(recordLv,mInflater,loadMoreCallBack);
        recordLv.setOnScrollListener(loadMoreListener);
        adapter = new ListAdapter();
        recordLv.setAdapter(adapter);
        // initData sets sicknessId, which recordInfo parses, so the order matters.
        initData();
        recordInfo();

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity,AddRecordActitivity.class);
                // sicknessId is passed as a String, which AddRecordActitivity parses with
                // Integer.parseInt.
                intent.putExtra("SICKNESSID",sicknessId);
                intent.putExtra("NAME",name);
                startActivityForResult(intent,ADDRECORD);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case ADDRECORD:
                    // DATA is the JSON of the server result map. The new record goes to the top of
                    // the list.
                    dataList.add(0,JSONUtil.getMapStr(data.getStringExtra("DATA")));
                    adapter.notifyDataSetChanged();
                    break;
                case UPDATE:
                    // UPDATADATA holds two JSON strings: "sickness" for the profile and
                    // "sicknessRecordForm" for the edited record.
                    Map<String,String>updataData = JSONUtil.getMapStr(data.getStringExtra("UPDATADATA"));

                    String userInfo = updataData.get("sickness");
                    // Replacing mapData means later detail screens receive the updated profile as
                    // MAPDATA.
                    mapData = JSONUtil.getMapStr(userInfo);
                    nameTv.setText(mapData.get("name"));
                    titleNameTv.setText(mapData.get("name"));
                    securityIdTv.setText(mapData.get("socialNumber"));
                    guaranteeIdTv.setText(mapData.get("guaranteeNumber"));
                    allergyTv.setText(mapData.get("allergicDrug"));

                    String userRecord = updataData.get("sicknessRecordForm");
                    Map<String,String>recordData = JSONUtil.getMapStr(userRecord);
                    // Remove then add at index replaces the row in place, so the list order is
                    // kept.
                    dataList.remove(index);
                    dataList.add(index,recordData);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private View.OnClickListener dialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object object = v.getTag();
            if("DELETE".equals(object)){
                // The row map must hold a numeric "id". That id, not the list position, is what
                // the server deletes.
                int deleteId = Integer.parseInt(dataList.get(deleteIndex).get("id"));
                deleteRecord(deleteId);
            }
        }
    };

    private void initData(){
        mapData = JSONUtil.getMapStr(getIntent().getStringExtra("DATA"));
        nameTv.setText(mapData.get("name"));
        titleNameTv.setText(mapData.get("name"));
        securityIdTv.setText(mapData.get("socialNumber"));
        guaranteeIdTv.setText(mapData.get("guaranteeNumber"));
        allergyTv.setText(mapData.get("allergicDrug"));
        sicknessId = mapData.get("id");
        name = mapData.get("name");
    }

    private void recordInfo(){
        // Loads page 0.
        UserBo.medicalRecordInfo(Integer.parseInt(sicknessId),0, new NewResultCallBack(){
            @Override
            public void onResultSuccess(Result result) {
                if(result.isSuccess()){
                    // Replaces the list with the first page instead of appending. The adapter
                    // reads the field, so it sees the new list.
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

    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void loadMore(final View footerView) {
            // Stops when the next page would be past the last one. For example, pageNum 2 with
            // totalPage 3 gives 3 >= 3, so the footer is hidden and nothing is fetched.
            if (pageNum + 1 >= totalPage) {
                if (footerView != null) {
                    footerView.setVisibility(View.GONE);
                }
            } else {
                UserBo.medicalRecordInfo(Integer.parseInt(sicknessId),pageNum+1, new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(Result result) {
                        if (result.isSuccess()) {
                            // Appends the next page. pageNum is then taken from the server, not
                            // incremented locally.
                            dataList.addAll(result.getListMap());
                            adapter.notifyDataSetChanged();
                            pageNum = result.getPageNum();
                            totalPage = result.getTotalPage();
                        } else {
                            result.printError();
                        }
                        // The footer is hidden after success and after failure alike.
                        if (footerView != null) {
                            footerView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
    };

    private void deleteRecord(int id){
        UserBo.deleteMedicalRecord(id, new NewResultCallBack(){
            @Override
            public void onResultSuccess(Result result) {
                if(result.isSuccess()){
                    // Removes only after the server confirms. On failure the dialog stays open.
                    dataList.remove(deleteIndex);
                    adapter.notifyDataSetChanged();
                    PrintUtil.ToastMakeText("看病记录删除成功");
                    promptDialog.dismiss();
                }else{
                    result.printError();
                }
            }
        });
    }


    private View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the Integer position set in getView, converted to text and parsed back.
            deleteIndex = Integer.parseInt(v.getTag().toString());
            promptDialog.setTitle("确认删除看病记录？","DELETE");
            promptDialog.show();
        }
    };

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            index = Integer.parseInt(v.getTag().toString());
            Map<String,String> data = dataList.get(index);
            Intent intent = new Intent(DetailsActivity.this,MedicalRecordDetailsActivity.class);
            intent.putExtra("DATA", JSONUtil.toString(data));
            intent.putExtra("MAPDATA",JSONUtil.toString(mapData));
            startActivityForResult(intent,UPDATE);
        }
    };

    /**
     * getItem and getItemId both return the position, because the click listeners use position
     * tags instead.
     */
    private class ListAdapter extends BaseAdapter{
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHandler handler;
            if(convertView == null){
                convertView = mInflater.inflate(R.layout.item_record,null);
                handler = new ViewHandler(convertView);
                convertView.setTag(handler);
            }else{
                handler = (ViewHandler)convertView.getTag();
            }
            Map<String,String> data = dataList.get(position);
            // sicknessTime must be an epoch-millisecond string, or Long.valueOf throws.
            Long createTime = Long.valueOf(data.get("sicknessTime"));
            String time = TimeUtil.getDateToStringday(createTime);
            // Characters 8 to 9 fill the first label and characters 0 to 6 fill the second. For a
            // yyyy-MM-dd text this gives dd and yyyy-MM.
            String dayTime = time.substring(8,10);
            String yearTime = time.substring(0,7);
            handler.timeOne.setText(dayTime);
            handler.timeTwo.setText(yearTime);
            handler.disease.setText(data.get("disease"));
            handler.hospital.setText(data.get("hospital"));

            // Recycled row views keep their old tags, so positions are set again on every bind.
            handler.dateilsLayout.setTag(position);
            handler.deleteIv.setTag(position);
            return convertView;
        }

        /**
         * Caches a row's child views. The two shared listeners are attached once here and read the
         * position from the tag.
         */
        private class ViewHandler {
            LinearLayout dateilsLayout;

            TextView timeOne;
            TextView timeTwo;
            ImageView deleteIv;
            TextView hospital;
            TextView disease;

            public ViewHandler(View convertView) {
                dateilsLayout = (LinearLayout) convertView.findViewById(R.id.details_layout);
                timeOne = (TextView)convertView.findViewById(R.id.time_one);
                timeTwo = (TextView)convertView.findViewById(R.id.time_two);
                deleteIv = (ImageView)convertView.findViewById(R.id.delete);
                hospital = (TextView)convertView.findViewById(R.id.hospital);
                disease = (TextView)convertView.findViewById(R.id.disease);

                deleteIv.setOnClickListener(deleteListener);
                dateilsLayout.setOnClickListener(listener);
            }

        }
    }
}
