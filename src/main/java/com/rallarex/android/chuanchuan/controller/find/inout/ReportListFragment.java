/*
 * Shows one month's spending and income summary for the "Date" string passed in the fragment's
 * arguments. That date goes to two InOutBo requests: one fills the list with dated "out" records,
 * the other fills the total income and balance labels. The adapter reads the dataList field on
 * every call, so the list callback only has to replace that field and notify the adapter. Tapping
 * the income area opens InActivity with the same date, which is stored as the view's tag.
 */
package com.rallarex.android.chuanchuan.controller.find.inout;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.konggeek.android.common.BaseFragment;
import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.TimeUtil;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.InOutBo;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

public class ReportListFragment extends BaseFragment {
    public static final String TAG = "REPORTLISTFRAGMENT";

    @FindViewById(id = R.id.listview)
    private ListView listView;
    private BaseAdapter adapter;
    /**
     * Each map needs a numeric "createTime" and a "sum" string. The field is replaced by each list
     * response rather than filled in place.
     */
    private List<Map<String, String>> dataList;
    @FindViewById(id = R.id.total_in)
    private TextView totalInTv;
    @FindViewById(id = R.id.balance)
    private TextView balanceTv;
    @FindViewById(id = R.id.in_layout)
    private View inV;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = setContentView(inflater, R.layout.fragment_report_list, container);
        dataList = new ArrayList<>();
        // dataList starts empty, so getCount returns 0 and the list stays blank until the first
        // response arrives.
        adapter = new listAdapter();
        listView.setAdapter(adapter);
        // The fragment must be created with arguments that hold "Date". Without arguments this
        // call throws before any request is sent.
        String time = getArguments().getString("Date");
        initList(time, "out");
        getInAccount(time);
        // The click handler reads the date back from the tag, so the listener does not need to
        // capture the local variable.
        inV.setTag(time);
        inV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, InActivity.class);
                intent.putExtra("Date", view.getTag().toString());
                startActivity(intent);
            }
        });
        return v;
    }

    private void initList(String time, String type) {
        InOutBo.monthList(time, type, new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()) {
                    // Swapping the reference is enough because getCount and getView read this
                    // field on each call.
                    dataList = result.getListMap();
                    adapter.notifyDataSetChanged();
                } else {
                    result.printError();
                }
            }
        });
    }

    private void getInAccount(String time) {
        InOutBo.inhFundAccount(time, new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()) {
                    Map<String,String> data = result.getMap();
                    totalInTv.setText(data.get("allincome"));
                    // The label reads "结余 <balance>元". A missing "balance" key shows as the text
                    // "null" inside it.
                    balanceTv.setText("结余 " + data.get("balance") + "元");
                } else {
                    result.printError();
                }
            }
        });
    }

    private class listAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the map. Code that needs the row's data must index
            // dataList directly.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHandler vh;
            // A recycled row already carries its ViewHandler in its tag, so findViewById runs only
            // once for each inflated row.
            if (view == null) {
                view = mInflater.inflate(R.layout.item_report, null);
                vh = new ViewHandler(view);
                view.setTag(vh);
            } else {
                vh = (ViewHandler) view.getTag();
            }
            Map<String, String> map = dataList.get(i);
            // The value is parsed as a long before TimeUtil turns it into the day label. A missing
            // or non-numeric value throws NumberFormatException here.
            Long createTime = Long.valueOf(map.get("createTime"));
            String time = TimeUtil.getDateToDay(createTime);
            vh.nameTv.setText(time);
            vh.priceTv.setText(map.get("sum"));
            return view;
        }

        private class ViewHandler {
            TextView nameTv, priceTv;

            ViewHandler(View v) {
                nameTv = (TextView) v.findViewById(R.id.name);
                priceTv = (TextView) v.findViewById(R.id.price);
            }
        }
    }
}
