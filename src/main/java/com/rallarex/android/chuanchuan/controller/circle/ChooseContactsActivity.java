/*
 * Shows a friend list fetched through UserBo, lets the user tick entries, and on submit joins the
 * ticked entries into comma-separated id and avatar-url strings. Extras on the launching intent
 * decide what submit does: grant album access through addJu, update a circle through updateCircle,
 * or hand IDS and URLS back as the activity result. dataList holds the latest fetch and selectList
 * the ticked maps, and the adapter reads both to draw each row. Every edit in the message field
 * fetches the list again with the trimmed text as the filter. Ids passed in as IDS mark rows that
 * are already present; those rows show a fixed marker instead of a checkbox.
 */
package com.rallarex.android.chuanchuan.controller.circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.GeekBitmap;
import com.konggeek.android.common.utils.PrintUtil;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.UserBo;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.dialog.WaitDialog;
import com.rallarex.android.chuanchuan.view.HeadView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

public class ChooseContactsActivity extends AppBaseActivity {
    private BaseAdapter adapter;
    @FindViewById(id = R.id.choose_list)
    private ListView chooseLv;
    /**
     * Replaced as a whole by each successful chooseFriend response, so list positions always index
     * the latest fetch.
     */
    private List<Map<String, String>> dataList;
    /**
     * Holds maps taken from dataList; contains and remove compare maps with equals, so membership
     * depends on map contents.
     */
    private List<Map<String, String>> selectList;
    private WaitDialog waitDialog;
    @FindViewById(id = R.id.submit)
    private TextView submitBtn;
    @FindViewById(id = R.id.message)
    private EditText messageEt;
    /**
     * Comma-separated; when null, getView leaves checkbox and marker visibility as the row already
     * had it.
     */
    private String updateIds; // 保存传递过来的id值
    @FindViewById(id = R.id.search)
    private LinearLayout searchLayout;
    /**
     * ids and urls are rebuilt on every submit; null means nothing has been joined yet, which lets
     * the join loop avoid a leading comma.
     */
    private String ids = null;
    private String urls = null;
    private int index = 0; // 索引
    /**
     * Passed to addJu as its read argument.
     */
    private String type; //圈子权限
    private String albumId; // 保存传递过来的相册id
    /**
     * When non-empty, entries listed in updateIds join the selection at submit time instead of on
     * tap.
     */
    private String Album;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_contacts);
        // Final because the click listener reads its extras, and the result branch returns this
        // same intent.
        final Intent intent = getIntent();
        updateIds = intent.getStringExtra("IDS");
        albumId = intent.getStringExtra("ALBUMID");
        type = intent.getStringExtra("TYPES");
        Album = intent.getStringExtra("Album");
        // The same TYPE value later routes submit to addJu.
        if ("CHOOSE".equals(intent.getStringExtra("TYPE"))) {
            searchLayout.setVisibility(View.GONE);
        }

        dataList = new ArrayList<Map<String, String>>();
        selectList = new ArrayList<Map<String, String>>();
        // The first fetch uses a null filter.
        chooseFriend(null);
        adapter = new listAdapter();
        chooseLv.setAdapter(adapter);
        chooseLv.setOnItemClickListener(onItemClickListener);
        messageEt.addTextChangedListener(textWatcher);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared so the joined strings never carry entries over from an earlier submit.
                ids = null;
                urls = null;
                // Example: with updateIds "3,7" and a dataList entry whose id is 7, that map is
                // appended to selectList before joining.
                if (!TextUtils.isEmpty(Album)) {
                    if (!TextUtils.isEmpty(updateIds)) {
                        for (Map<String, String> entity : dataList) {
                            String[] lists = updateIds.split(",");
                            for (String id : lists) {
                                if (id.equals(entity.get("id"))) {
                                    selectList.add(entity);
                                }
                            }
                        }
                    }
                }
                // Example: a selection with ids 4 and 9, where the second has no avatarUrl, gives
                // ids "4,9" and urls with the default image second.
                if (selectList.size() > 0) {
                    for (int i = 0; i < selectList.size(); i++) {
                        String url;
                        if (selectList.get(i).get("avatarUrl") != null) {
                            url = selectList.get(i).get("avatarUrl");
                        } else {
                            // The fallback keeps urls at one entry per id, so both strings stay
                            // aligned by position.
                            url = "http://images.example/bg_default_head.png";
                        }
                        if (ids == null) {
                            ids = selectList.get(i).get("id");
                            urls = url;
                        } else {
                            ids = ids + "," + selectList.get(i).get("id");
                            urls = urls + "," + url;
                        }
                    }
                    // TYPE is checked first, then the CHOOSE extra; only when neither matches is
                    // the selection returned as the activity result.
                    if ("CHOOSE".equals(intent.getStringExtra("TYPE"))) {
                        addJu(ids, type);
                    } else if ("choose".equals(intent.getStringExtra("CHOOSE"))) {
                        // The ID extra must be numeric text; Integer.parseInt throws
                        // NumberFormatException otherwise.
                        int id = Integer.parseInt(intent.getStringExtra("ID"));
                        String name = intent.getStringExtra("NAME");
                        updateCircle(id, name, ids);
                    } else {
                        // The extras are written onto the launching intent itself, which then
                        // becomes the result.
                        intent.putExtra("IDS", ids);
                        intent.putExtra("URLS", urls);
                        setResult(RESULT_OK, intent);
                        mActivity.finish();
                    }
                    // Hides the keyboard opened by the message field once a non-empty submit has
                    // been routed.
                    InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    PrintUtil.ToastMakeText("请选择成员");
                }

            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clears the joined strings when the activity comes back to the foreground.
        ids = null;
        urls = null;
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // The position indexes dataList directly, the same list the adapter draws from.
            final Map<String, String> entity = dataList.get(position);
            String targetId = entity.get("id");
            // Without Album, a tapped entity already listed in updateIds is added to the selection
            // first, then the tapped one is toggled.
            if (TextUtils.isEmpty(Album)) {
                if (updateIds != null) {
                    String[] lists = updateIds.split(",");
                    for (String updateId : lists) {
                        if (updateId.equals(targetId)) {
                            selectList.add(entity);
                        }
                    }
                }
            }
            // Toggles membership, so a second tap on the same row removes it.
            if (selectList.contains(entity)) {
                selectList.remove(entity);
            } else {
                selectList.add(entity);
            }
            // Redraws the rows so each checkbox reflects selectList.
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * userIds is the whole comma-joined selection, so it only equals one element of updateIds when
     * a single friend is chosen.
     */
    private void addJu(String userIds, String read) {
        // The check sits inside the loop, so the toast and return happen at the first matching
        // element. Example: updateIds "5,8" with userIds "8" stops at the second element; userIds
        // "5,8" matches neither element, so the request goes ahead.
        int count = 0;
        if (updateIds != null) {
            String[] str = updateIds.split(",");
            for (String str_user : str) {
                if (userIds.contentEquals(str_user)) {
                    count++;
                }
                if (count > 0) {
                    PrintUtil.ToastMakeText("不能添加已添加过的好友");
                    return;
                }
            }
        }
        // albumId must parse as an int. On success the screen closes; on failure the error is
        // printed and the screen stays open.
        UserBo.addJurisdiction(Integer.parseInt(albumId), read, userIds, "friend",new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()) {
                    PrintUtil.ToastMakeText("权限添加成功");
                    mActivity.finish();
                } else {
                    result.printError();
                }
            }
        });
    }

    /**
     * Does nothing when updateIds is empty. Otherwise it counts matches over every element before
     * deciding, and sends the request only when no element equals the whole joined ids.
     */
    private void updateCircle(int id, String name, String ids) {
        if (!TextUtils.isEmpty(updateIds)) {
            int count = 0;
            String[] str = updateIds.split(",");
            for (String str_user : str) {
                if (ids.contentEquals(str_user)) {
                    count++;
                }
            }
            if (count > 0) {
                PrintUtil.ToastMakeText("不能添加已添加过的好友");
            } else {
                // The wait dialog is dismissed in the callback whether the update succeeds or
                // fails.
                waitDialog = WaitDialog.show(mActivity);
                UserBo.updateCircle(id, name, ids, null, new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(Result result) {
                        if (result.isSuccess()) {
                            PrintUtil.ToastMakeText("圈子修改成功");
                            mActivity.finish();
                        } else {
                            result.printError();
                        }
                        waitDialog.dismiss();
                    }
                });
            }
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit shows a new wait dialog and sends a new fetch filtered by the trimmed
            // text.
            String message = messageEt.getText().toString().trim();
            if (message != null) {
                chooseFriend(message);
            }
        }
    };

    private void chooseFriend(String message) {
        // Stays up until the response arrives and is dismissed on both outcomes.
        waitDialog = WaitDialog.show(mActivity);
        UserBo.chooseFriend(message, new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()) {
                    // Replaces the list instead of merging into it, so selectList can still hold
                    // maps from earlier fetches.
                    dataList = result.getListMap();
                    adapter.notifyDataSetChanged();
                } else {
                    result.printError();
                }
                waitDialog.dismiss();
            }
        });
    }

    private class listAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Row count follows the current dataList.
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the map, so callers read the data from dataList.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled rows reuse the ViewHolder stored in the tag and skip the view lookups.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_choose, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Tags the checkbox with its row position.
            viewHolder.addCb.setTag(position);
            Map<String, String> entity = dataList.get(position);
            if (updateIds != null) {
                // Rows whose id appears in updateIds get a hidden checkbox and a visible marker;
                // all other rows get the reverse.
                if (Arrays.asList(updateIds.split(",")).contains(entity.get("id"))) {
                    viewHolder.addCb.setVisibility(View.GONE);
                    viewHolder.addCb.setChecked(true);
                    viewHolder.chooseIv.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.addCb.setVisibility(View.VISIBLE);
                    viewHolder.addCb.setChecked(false);
                    viewHolder.chooseIv.setVisibility(View.GONE);
                }
            }
            viewHolder.nameTv.setText(entity.get("nickname"));
            // A fixed suffix is appended to the avatar url before display.
            GeekBitmap.display(entity.get("avatarUrl") + "@1e_1c_1o_0l_70h_70w_90q.src", viewHolder.headIv.getImageView());
            // This runs last, so the checked state always follows selectList and overrides the
            // setChecked calls above.
            viewHolder.addCb.setChecked(selectList.contains(entity));
            return convertView;
        }

        /**
         * Caches the row's four child views so findViewById runs only when a row is inflated.
         */
        class ViewHolder {
            HeadView headIv;
            TextView nameTv;
            CheckBox addCb;
            ImageView chooseIv;

            public ViewHolder(View converView) {
                this.headIv = (HeadView) converView.findViewById(R.id.head);
                this.nameTv = (TextView) converView.findViewById(R.id.name);
                this.addCb = (CheckBox) converView.findViewById(R.id.add);
                this.chooseIv = (ImageView) converView.findViewById(R.id.choose_too);
            }
        }
    }
}
