/*
 * Shows a paged list of medical records, where a row can be swiped to edit or delete it, tapped to
 * open its details, or added to through a button. record() loads page 0 and replaces dataList, and
 * the scroll-driven loadMore callback appends later pages. Both then take pageNum and totalPage
 * from the server result. The edit and add screens are started with request code 1, and a
 * RESULT_OK return runs record() again. Deleting saves the row index and id, asks for
 * confirmation, and removes the row locally only after the server reports success.
 */
package com.rallarex.android.chuanchuan.controller.medical;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.BaseSwipeListAdapter;
import com.baoyz.swipemenulistview.ContentViewWrapper;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.JSONUtil;
import com.konggeek.android.common.utils.PrintUtil;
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

public class MedicalrecordsActivity extends AppBaseActivity {
    @FindViewById(id = R.id.viewLine)
    private View viewLine;
    @FindViewById(id = R.id.emptyView)
    private View emptyView;
    @FindViewById(id = R.id.listView)
    private SwipeMenuListView listViewLv;
    @FindViewById(id = R.id.add)
    private ImageView addBtn;
    /**
     * The adapter, the listeners and the loaders all share this list. Each row is a string map,
     * and the keys "id" and "name" are read here. record() can replace the whole list, even with
     * null, so callers read the field each time instead of keeping a reference.
     */
    private List<Map<String, String>> dataList;
    private BaseSwipeListAdapter adapter;
    /**
     * Holds the last page number the server reported. With the starting values 0 and 1, a loadMore
     * before the first response sees 0+1 >= 1 and stops.
     */
    private int pageNum = 0;//请求的页码
    private int totalPage = 1;//总页数
    //滑动
    private SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
        @Override
        public void create(com.baoyz.swipemenulistview.SwipeMenu menu) {
            SwipeMenuItem item = new SwipeMenuItem(mActivity);
            item.setWidth(200);
            item.setTitle("编辑");
            item.setTitleSize(14);
            item.setBackground(new ColorDrawable(Color.parseColor("#42cbd8")));
            item.setTitleColor(Color.parseColor("#535364"));
            menu.addMenuItem(item);
            SwipeMenuItem deleteMenu = new SwipeMenuItem(mActivity);
            deleteMenu.setTitle("删除");
            deleteMenu.setWidth(200);
            deleteMenu.setTitleColor(Color.parseColor("#ffffff"));
            deleteMenu.setTitleSize(14);
            deleteMenu.setBackground(new ColorDrawable(Color.parseColor("#f75555")));
            menu.addMenuItem(deleteMenu);
        }
    };
    //菜单点击事件
    private SwipeMenuListView.OnMenuItemClickListener onMenuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(int position, final com.baoyz.swipemenulistview.SwipeMenu menu, int index) {
            // Index 0 is the edit item. Any other index is treated as delete.
            if (index == 0) {
                // The row is passed as JSON under "DATA". It uses request code 1, the same as the
                // add button, so a successful edit reloads the list.
                Intent intent = new Intent(mActivity,
                        EditRecordActivity.class).putExtra("DATA", JSONUtil.toString(dataList.get(position)));
                startActivityForResult(intent, 1);
            } else {
                // The position and id are kept in fields because the actual delete happens later,
                // in the dialog's confirm listener. Integer.parseInt throws NumberFormatException
                // if "id" is missing or not numeric.
                positionNum = position;
                deleteId = Integer.parseInt(dataList.get(position).get("id"));
                // dialogListener acts only when the clicked view's tag equals "DELETE", the same
                // string passed here.
                promptDialog.setTitle("确认删除该条记录？", "DELETE");
                promptDialog.show();
            }
            return false;
        }
    };

    //确认删除记录
    private PromptDialog promptDialog;
    private View.OnClickListener dialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object object = v.getTag();
            if ("DELETE".equals(object)) {
                deleteRecord(deleteId);
            }
        }
    };
    //删除的索引值
    private int positionNum;
    //删除的ID
    private int deleteId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_records);
        // The list is created before the adapter is attached, so getCount returns 0 rather than
        // failing before the first load.
        dataList = new ArrayList<Map<String, String>>();
        promptDialog = new PromptDialog(mActivity);
        promptDialog.setConfirmOnClick(dialogListener);
        adapter = new listadapter();
        listViewLv.setAdapter(adapter);
        // The scroll listener calls loadMoreCallBack.loadMore with a footer view, and the callback
        // hides that footer when it finishes.
        LoadMoreListener loadMoreListener = new LoadMoreListener(listViewLv, mInflater, loadMoreCallBack);
        listViewLv.setOnScrollListener(loadMoreListener);
        listViewLv.setOnItemClickListener(itemClickListener);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, NewMemberActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        listViewLv.setMenuCreator(menuCreator);
        listViewLv.setOnMenuItemClickListener(onMenuItemClickListener);
        // Fetches page 0 to fill the list for the first time.
        record();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked. Any OK return reloads from page 0, which drops pages
        // appended by loadMore.
        if (resultCode == RESULT_OK) {//新建或编辑成功后刷新
            record();
        }
    }

    //列表
    private class listadapter extends BaseSwipeListAdapter {

        @Override
        public int getCount() {
            // The null check is needed because record() assigns whatever getListMap returns, which
            // may be null.
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the row map. Callers read dataList directly.
            return position;
        }

        @Override
        public long getItemId(int itemId) {
            return itemId;
        }

        @Override
        public ContentViewWrapper getViewAndReusable(int i, View view, ViewGroup viewGroup) {
            View contentView;
            ViewHolder viewHolder;
            // isReuse tells the swipe library whether the row view was recycled or newly inflated.
            boolean isReuse = true;
            if (view == null) {
                contentView = mInflater.inflate(R.layout.item_records, null);
                viewHolder = new ViewHolder(contentView);
                contentView.setTag(viewHolder);
                isReuse = false;
            } else {
                contentView = view;
                viewHolder = (ViewHolder) contentView.getTag();
            }
            Map<String, String> data = dataList.get(i);
            viewHolder.nameTv.setText(data.get("name"));
            return new ContentViewWrapper(contentView, isReuse);
        }

        public class ViewHolder {
            TextView nameTv;

            public ViewHolder(View view) {
                nameTv = (TextView) view.findViewById(R.id.name);
            }
        }
    }

    //删除看病记录
    private void deleteRecord(int recordId) {
        UserBo.deleteRecord(recordId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()) {
                    PrintUtil.ToastMakeText("看病记录删除成功");
                    // Removes the row at the saved index instead of reloading. pageNum and
                    // totalPage stay unchanged.
                    dataList.remove(positionNum);
                    adapter.notifyDataSetChanged();
                    promptDialog.dismiss();
                    // Only the switch to the empty state is handled here, because a delete can
                    // never make an empty list non-empty.
                    if (dataList.size() < 1) {//没有记录时掩藏List
                        emptyView.setVisibility(View.VISIBLE);
                        viewLine.setVisibility(View.GONE);
                    }
                } else {
                    result.printError();
                }
            }
        });
    }

    //查看详情
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            Intent intent = new Intent(mActivity, DetailsActivity.class);
            intent.putExtra("DATA", JSONUtil.toString(dataList.get(i)));
            startActivity(intent);
        }
    };

    //加载更多
    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void loadMore(final View footerView) {
            // For example, if the first load returns pageNum 0 and totalPage 3, the next scrolls
            // request page 1 and then page 2. Once pageNum is 2, the check 3 >= 3 stops further
            // requests and hides the footer.
            if (pageNum + 1 >= totalPage) {
                if (footerView != null) {
                    footerView.setVisibility(View.GONE);
                }
                return;
            }
            UserBo.medicalRecord(pageNum + 1, new NewResultCallBack() {
                @Override
                public void onResultSuccess(Result result) {
                    if (result.isSuccess()) {
                        // Appends to the current list object, so the adapter sees the new rows
                        // without reassignment.
                        dataList.addAll(result.getListMap());
                        adapter.notifyDataSetChanged();
                        pageNum = result.getPageNum();
                        totalPage = result.getTotalPage();
                    } else {
                        result.printError();
                    }
                    // The footer is hidden on both success and failure, so a failed page stops
                    // showing its loading row.
                    if (footerView != null) {
                        footerView.setVisibility(View.GONE);
                    }
                }
            });
        }
    };

    //记录
    private void record() {
        // Always requests page 0 and replaces dataList by reference. This works because the
        // adapter reads the field on every call.
        UserBo.medicalRecord(0, new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()) {
                    dataList = result.getListMap();
                    adapter.notifyDataSetChanged();
                    pageNum = result.getPageNum();
                    totalPage = result.getTotalPage();
                    // A null list and an empty list get the same empty state. The list view itself
                    // is not hidden; only emptyView and viewLine are toggled.
                    if (dataList == null) {//没有记录时掩藏List
                        emptyView.setVisibility(View.VISIBLE);
                        viewLine.setVisibility(View.GONE);
                    } else if (dataList.size() < 1) {//没有记录时掩藏List
                        emptyView.setVisibility(View.VISIBLE);
                        viewLine.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        viewLine.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On failure the list keeps whatever was loaded before, and the empty state is
                    // decided from that older data.
                    result.printError();
                    if (dataList == null) {//没有记录时掩藏List
                        emptyView.setVisibility(View.VISIBLE);
                        viewLine.setVisibility(View.GONE);
                    } else if (dataList.size() < 1) {//没有记录时掩藏List
                        emptyView.setVisibility(View.VISIBLE);
                        viewLine.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        viewLine.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
}
