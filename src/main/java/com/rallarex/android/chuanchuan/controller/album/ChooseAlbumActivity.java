/*
 * Shows the albums fetched from the server as a single-choice list and hands the chosen album's id
 * back to the launching activity. onCreate starts with an empty list and wires the adapter, then
 * chooseAlbum replaces dataList asynchronously and refreshes. A row tap records both the position,
 * used only for drawing, and the album id, used for submitting. Submit refuses to finish until an
 * id exists, then returns RESULT_OK with the id added to the launching intent as the "ALBUMID"
 * extra.
 */
package com.rallarex.android.chuanchuan.controller.album;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

public class ChooseAlbumActivity extends AppBaseActivity {
    @FindViewById(id = R.id.choose_list)
    private ListView chooseLv;
    @FindViewById(id = R.id.submit)
    private TextView submitBtn;
    private List<Map<String, String>> dataList;
    /**
     * -1 means no row is chosen; getView compares each row's position against this, so no row
     * shows the chosen icon until a tap.
     */
    private int selectPosition = -1;
    private BaseAdapter adapter;
    /**
     * Stays null until a row is tapped; submit checks this rather than selectPosition to decide
     * whether a choice was made.
     */
    private String albumId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_album);
        // Starts empty so getCount returns 0 until the server reply replaces the list.
        dataList = new ArrayList<>();

        adapter = new listAdapter();
        chooseLv.setAdapter(adapter);
        // The launching intent is reused as the result intent, so any extras the caller put on it
        // go back together with ALBUMID.
        final Intent data = getIntent();
        chooseLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectPosition = position;
                // Redraws all rows so the previously chosen row swaps back to the off icon and the
                // tapped row shows the on icon.
                adapter.notifyDataSetChanged();
                albumId = dataList.get(position).get("id");
            }
        });
        chooseAlbum();
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(albumId==null){
                    PrintUtil.ToastMakeText("请选择相册");
                }else {
                    data.putExtra("ALBUMID", albumId);
                    setResult(RESULT_OK, data);
                    mActivity.finish();
                }
            }
        });
    }

    /**
     * 获取可选择的相册列表
     */
    private void chooseAlbum() {
        // The reply comes back through the callback; each map in the new list is read by the "id",
        // "title" and "thumb" keys.
        UserBo.chooseAlbum(0, new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()) {
                    // The list is replaced rather than filled, which works because the adapter
                    // reads the dataList field on every call.
                    dataList = result.getListMap();
                    adapter.notifyDataSetChanged();
                } else {
                    result.printError();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back finishes with RESULT_OK but no data intent, so the caller gets a null intent and no
        // ALBUMID; this branch returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            ChooseAlbumActivity.this.finish();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    private class listAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the row's map.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled rows keep their holder in the view tag, so the child lookups run once per
            // inflated row.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_album_choose, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.addCb.setTag(position);
            Map<String, String> map = dataList.get(position);
            viewHolder.nameTv.setText(map.get("title"));
            // A fixed suffix is appended to the thumb URL before the image is loaded into the
            // row's head view.
            GeekBitmap.display(map.get("thumb") + "@1e_1c_1o_0l_70h_70w_90q.src",viewHolder.headIv);
            // Both branches set both icons, because a recycled row keeps the visibility from the
            // position it last showed.
            if (selectPosition == position) {
                viewHolder.addon.setVisibility(View.VISIBLE);
                viewHolder.addCb.setVisibility(View.GONE);
            } else {
                viewHolder.addCb.setVisibility(View.VISIBLE);
                viewHolder.addon.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView headIv;
            TextView nameTv;
            ImageView addCb, addon;

            public ViewHolder(View convertView) {
                headIv = (ImageView) convertView.findViewById(R.id.head);
                nameTv = (TextView) convertView.findViewById(R.id.name);
                addCb = (ImageView) convertView.findViewById(R.id.add_off);
                addon = (ImageView) convertView.findViewById(R.id.add_on);
            }
        }
    }
}
