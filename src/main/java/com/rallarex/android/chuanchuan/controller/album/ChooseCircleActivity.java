/*
 * Lists the circles fetched from the server as a multi-select list and grants the album named by
 * the ALBUMID extra access for those circles. The launcher passes three extras: IDS (a
 * comma-separated list of circle ids that were added earlier), ALBUMID and TYPE. Rows whose id is
 * in IDS show a separate icon in place of the checkbox. On submit, the ids of the selected rows
 * are joined with commas and passed to addJu. addJu refuses an empty selection or any id already
 * in IDS, and otherwise sends the grant to the server and finishes.
 */
package com.rallarex.android.chuanchuan.controller.album;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.GeekBitmap;
import com.konggeek.android.common.utils.PrintUtil;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.UserBo;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.view.HeadView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

public class ChooseCircleActivity extends AppBaseActivity {
    @FindViewById(id = R.id.choose_list)
    private ListView chooseLv;
    @FindViewById(id = R.id.submit)
    private TextView submitBtn;
    private List<Map<String, String>> dataList;
    /**
     * Holds the same map objects that dataList holds; contains and remove use Map equality, which
     * compares entries.
     */
    private List<Map<String, String>> selectList;
    private BaseAdapter adapter;
    /**
     * Null when the IDS extra is absent; then the icon switching in getView and the duplicate
     * checks in onItemClick and addJu are all skipped.
     */
    private String updataIds;
    private String ids;
    private String Ids;
    private String albumId;
    private String urls;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_circle);

        dataList = new ArrayList<>();
        selectList = new ArrayList<>();
        adapter = new listAdapter();
        chooseLv.setAdapter(adapter);
        chooseLv.setOnItemClickListener(onItemClickListener);
        chooseCircle();
        final Intent data = getIntent();
        updataIds = data.getStringExtra("IDS");
        albumId = data.getStringExtra("ALBUMID");
        type = data.getStringExtra("TYPE");
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both are reset on each tap so a second submit does not append to the previous
                // join.
                ids = null;
                Ids = null;
                // Example: rows with ids 3 and 7 selected give "3,7"; with nothing selected Ids
                // stays null, and addJu shows the choose-a-circle prompt.
                for (int i = 0; i < selectList.size(); i++) {
                    if (ids == null) {
                        ids = selectList.get(i).get("id");
                        urls = selectList.get(i).get("avatarUrl");
                    } else {
                        ids += "," + selectList.get(i).get("id");
                        urls += "," + selectList.get(i).get("avatarUrl");
                    }
                    Ids = ids;
                }

                addJu(Ids, type);
            }
        });
    }

    /**
     * item点击事件,选择与取消选择圈子
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item is the same object the adapter draws, so toggling it in selectList changes
            // that row's checkbox.
            Map<String, String> item = dataList.get(position);
            // For a listed row the item is first added once for each matching entry, and the
            // toggle below then removes one copy. Example: IDS "5" with an empty selection,
            // tapping row 5 gives [5], and the toggle then gives [].
            if(updataIds!=null){
                String [] listedIds=updataIds.split(",");
                String itemId =item.get("id");
                for(String listedId:listedIds){
                    if(listedId.equals(itemId)){
                         selectList.add(item);
                    }
                }
            }
            // remove deletes only the first equal entry; any other entry is added.
            if(selectList.contains(item)){
                selectList.remove(item);
            }else{
                selectList.add(item);
            }

            // Redraws so every checkbox matches selectList.
            adapter.notifyDataSetChanged();
        }
    };


    /**
     * 添加权限
     */
    private void addJu(String id, String read) {
        // isEmpty also covers the null that onClick passes when nothing is selected.
        if (TextUtils.isEmpty(id)) {
            PrintUtil.ToastMakeText("请选择圈子");
        } else {
            int count =0;
            if(updataIds!=null){
                // Example: IDS "2,5" and a selection of "5,8" count 1 at "5", show the
                // already-added toast and return before any request.
                String [] listedIds=updataIds.split(",");
                for(String item:listedIds){
                    // Stops at the first listed id found among the new ids, and sends nothing to
                    // the server.
                    if(Arrays.asList(id.split(",")).contains(item)){count++;}
                    if(count>0){PrintUtil.ToastMakeText("不能添加已添加过的圈子");return;}
                }
            }
            // ALBUMID must be a decimal integer string, or parseInt throws NumberFormatException;
            // TYPE is passed through as the permission type along with the literal "circle".
            UserBo.addJurisdiction(Integer.parseInt(albumId), read, id, "circle", new NewResultCallBack() {
                @Override
                public void onResultSuccess(Result result) {
                    if (result.isSuccess()) {
                        PrintUtil.ToastMakeText("权限添加成功");
                        // Finishes without setResult, so the caller gets the default result.
                        mActivity.finish();
                    } else {
                        result.printError();
                    }
                }
            });
        }

    }

    /**
     * 显示列表
     *
     */
    private void chooseCircle() {
        // The reply replaces dataList; each map is read by the "id", "nickname" and "avatarUrl"
        // keys.
        UserBo.chooseCircle(new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()) {
                    dataList = result.getListMap();
                    adapter.notifyDataSetChanged();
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
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_choose, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.addCb.setTag(position);
            Map<String, String> map = dataList.get(position);
            // When updataIds is null neither icon's visibility is set here, so a row keeps the
            // layout's state or the state from its last position.
            if(updataIds!=null){
                if(Arrays.asList(updataIds.split(",")).contains(map.get("id"))){
                    viewHolder.addCb.setVisibility(View.GONE);
                    viewHolder.chooseIv.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.addCb.setVisibility(View.VISIBLE);
                    viewHolder.chooseIv.setVisibility(View.GONE);
                }
            }

            viewHolder.nameTv.setText(map.get("nickname"));
            // The URL gets the same fixed suffix used for album thumbnails and is loaded into the
            // HeadView's inner ImageView.
            GeekBitmap.display(map.get("avatarUrl") + "@1e_1c_1o_0l_70h_70w_90q.src",viewHolder.headIv.getImageView());

            // The checked state is set on every bind because recycled rows keep the old state.
            viewHolder.addCb.setChecked(selectList.contains(map));
            return convertView;
        }

        class ViewHolder {
            HeadView headIv;
            TextView nameTv;
            CheckBox addCb;
            ImageView chooseIv;

            public ViewHolder(View convertView) {
                headIv = (HeadView) convertView.findViewById(R.id.head);
                nameTv = (TextView) convertView.findViewById(R.id.name);
                addCb = (CheckBox) convertView.findViewById(R.id.add);
                chooseIv = (ImageView) convertView.findViewById(R.id.choose_too);
            }
        }
    }
}
