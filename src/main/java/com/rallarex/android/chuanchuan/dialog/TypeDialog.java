/*
 * Bottom-anchored list dialog. The caller supplies rows as maps through setListView, each row
 * shows its "type" entry, and a tap sends that row's "type" and "value" entries to the
 * TypeSelectCallback. onCreate must run before setListView, because onCreate creates the adapter
 * that setListView notifies.
 */
package com.rallarex.android.chuanchuan.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.konggeek.android.common.BaseActivity;
import com.konggeek.android.common.BaseDialog;
import com.konggeek.android.common.utils.PrintUtil;
import com.rallarex.android.chuanchuan.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TypeDialog extends BaseDialog {

    /**
     * Starts empty in onCreate and is later replaced, not copied, by setListView; the adapter
     * reads this field on every call, so swapping the reference and notifying is enough to
     * refresh.
     */
    private List<Map<String, String>> dataList;
    private ListView listView;
    private BaseAdapter adapter;
    private View cancelBtn;
    private TypeSelectCallback selectCallback;

    public TypeDialog(BaseActivity mActivity) {
        super(mActivity);
    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.dialog_type, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimations(R.style.DialogAnimBottom);
        setGravity(Gravity.BOTTOM);
        dataList = new ArrayList<Map<String, String>>();

        adapter = new listAdapter();
        listView = (ListView) this.findViewById(R.id.listview);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter counts, so the tapped row's map
                // is the one read here; the dialog stays open after the tap.
                selectCallback.typeSelect(dataList.get(position).get("type"), dataList.get(position).get("value"));
                PrintUtil.log(dataList.get(position).get("value"));
            }
        });
    }

    public void setListView(List<Map<String, String>> list){
        // A row without a "type" key shows a null label, and one without "value" passes null to
        // the callback.
        this.dataList = list;
        adapter.notifyDataSetChanged();
    }

    public void setSelectCallback(TypeSelectCallback callback) {
        this.selectCallback = callback;
    }

    public interface TypeSelectCallback {
        void typeSelect(String type, String value);
    }

    private class listAdapter extends BaseAdapter{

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
            // Rows are recycled: a view is inflated only when none is offered, and its ViewHandler
            // is kept in the tag so that reuse skips the id lookup.
            if(convertView == null){
                convertView = mInflater.inflate(R.layout.item_type_dialog, null);
                handler = new ViewHandler(convertView);
                convertView.setTag(handler);
            }else{
                handler = (ViewHandler) convertView.getTag();
            }

            Map<String, String> data = dataList.get(position);
            handler.nameTv.setText(data.get("type"));

            return convertView;
        }

        private class ViewHandler{
            TextView nameTv;

            ViewHandler(View convertView){
                nameTv = (TextView) convertView.findViewById(R.id.name);
            }
        }

    }
}
