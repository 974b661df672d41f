package com.rallarex.android.chuanchuan.controller.square;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.konggeek.android.common.cache.StringCache;
import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.GeekBitmap;
import com.konggeek.android.common.utils.PrintUtil;
import com.konggeek.android.common.utils.Window;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.UserBo;
import com.rallarex.android.chuanchuan.controller.AlbumDetailActivity;
import com.rallarex.android.chuanchuan.controller.AppFragment;
import com.rallarex.android.chuanchuan.controller.user.OtherInfoActivity;
import com.rallarex.android.chuanchuan.dialog.SquarePopwindow;
import com.rallarex.android.chuanchuan.entity.Square;
import com.rallarex.android.chuanchuan.utils.GlideUtil;
import com.rallarex.android.chuanchuan.utils.TextViewUtil;
import com.rallarex.android.chuanchuan.view.CircleImageView;

import in.srain.cube.views.loadmore.DefaultLoadMore;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListView;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.FindViewById;

public class SquareFragment extends AppFragment {

    @FindViewById(id = R.id.pull_to_refresh)
    private PtrClassicFrameLayout pull_to_refresh;
    @FindViewById(id = R.id.listview)
    private LoadMoreListView listView;
    @FindViewById(id = R.id.sortView)
    private ImageButton sortView;
    @FindViewById(id = R.id.searchTv)
    private TextView searchTv;
    private List<Square> squareList;
    private SquarePopwindow squarePopwindow;
    private static final String TYPEOWN = "square";
    /**
     * Null until the user picks "heat" or "time" in the popup, and it is passed to the request as
     * is.
     */
    private String sort;
    private int MaxItemWidth = 0;
    private int pageNum = 0;

    /**
     * initView must run before initListener, because the listeners are attached to squarePopwindow
     * and the adapter that initView creates.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = setContentView(inflater, R.layout.fragment_square, container);
        // Caps the title width at the screen width minus 175 dp, leaving room for the other views
        // in the row.
        MaxItemWidth = Window.getWith() - Window.toPx(175);
        initView();
        initData();
        initListener();
        return view;
    }

    private void initView() {
        squareList = new ArrayList<>();
        squarePopwindow = new SquarePopwindow(mActivity);
        listView.setAdapter(adapter);
    }

    private void initListener() {
        sortView.setOnClickListener(onClickListener);
        // The popup's two options share this fragment's listener and are told apart by view id.
        squarePopwindow.getHotTv().setOnClickListener(onClickListener);
        squarePopwindow.getTimeTv().setOnClickListener(onClickListener);
        searchTv.setOnClickListener(onClickListener);
        listView.setLoadMoreHandler(loadMoreHandler);
        pull_to_refresh.setPtrHandler(ptrHandler);
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * 下拉刷新监听
     */
    private PtrHandler ptrHandler = new PtrDefaultHandler() {
        @Override
        public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
            // refreshComplete runs right after the request starts, not when data comes back.
            initData();
            ptrFrameLayout.refreshComplete();
        }
    };

    /**
     * 加载更多监听
     */
    private LoadMoreHandler loadMoreHandler = new LoadMoreHandler() {
        @Override
        public void onLoadMore(DefaultLoadMore defaultLoadMore) {
            // LoadMore completes the load when its answer arrives, so the list asks for no page
            // while one is on its way.
            LoadMore();
        }
    };
    private BaseAdapter adapter = new BaseAdapter() {

        /**
         * 点击头像进入用户主页
         */
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the user id set as the tag in getView.
                String userId = (String) v.getTag();
                Intent intent = new Intent();
                intent.setClass(mActivity, OtherInfoActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("type", "SQUARE");
                startActivity(intent);
            }
        };

        @Override
        public int getCount() {
            // A missing list counts as empty.
            return squareList == null ? 0 : squareList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the Square, so callers index squareList themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_listview_square, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Square square = squareList.get(position);
            String mAvatarUrl = square.getAvatarUrl();
            String mPhotoUrl = square.getThumb();
            String mNotesStr = "【" + square.getTitle() + "】";
            String browseNumber = square.getBrowseNumber();
            int mZanNum = square.getLikeCount();
            String signTime = square.getSignTime();
            String mUpdateTime = square.getUpdateTime();
            String id = square.getId();
            String userId = square.getUserId();
            viewHolder.notesTv.setMaxWidth(MaxItemWidth);
            viewHolder.notesTv.setText(mNotesStr);
            // browseNumber arrives as a string. Empty shows "0", and anything else must parse as
            // an integer.
            viewHolder.discussNumTv.setText(TextUtils.isEmpty(browseNumber) ? "0" : TextViewUtil.numTo(Integer.valueOf(browseNumber)));
            if (mZanNum < 10000) {
                viewHolder.zanNumTv.setText(mZanNum + "");
            } else {
                // Integer division drops the remainder, so 25300 likes shows as "2W". Counts from
                // 0 to 9999 are shown as is.
                viewHolder.zanNumTv.setText((mZanNum / 10000) + "W");
            }
            // The user id is carried on the avatar view and read back by the click listener above.
            viewHolder.headIv.setTag(userId);
            // 设置头像、信息、图片
            if (!TextUtils.isEmpty(mAvatarUrl)) {
                // Relative paths get the media host prepared. A slash is inserted only when the
                // path lacks one, so "a/b.jpg" and "/a/b.jpg" both become host + "/a/b.jpg".
                if(!mAvatarUrl.contains("http://media.example")){
                    if (mAvatarUrl.substring(0,1).equals("/")){
                       mAvatarUrl =  "http://media.example"+mAvatarUrl;
                    }else {
                        mAvatarUrl =  "http://media.example/"+mAvatarUrl;
                    }
                }
                StringBuilder builder = new StringBuilder();
                // The suffix is added after the host prefix, and only to avatars, not to the
                // photo.
                mAvatarUrl = builder.append(mAvatarUrl).append("@1e_1c_0o_0l_70h_70w_90q.src").toString();
                GeekBitmap.display(viewHolder.headIv, mAvatarUrl);
            } else {
                viewHolder.headIv.setImageResource(R.mipmap.bg_head);
            }
            if (!TextUtils.isEmpty(mPhotoUrl)) {
                if(!mPhotoUrl.contains("http://media.example")){
                    if (mPhotoUrl.substring(0,1).equals("/")){
                        mPhotoUrl =  "http://media.example"+mPhotoUrl;
                    }else {
                        mPhotoUrl =  "http://media.example/"+mPhotoUrl;
                    }
                }
                GlideUtil.setImageUrl_Size(mActivity,viewHolder.photoIv,mPhotoUrl);
            } else {
                viewHolder.photoIv.setImageResource(R.mipmap.bg_load);
            }

            /*--------------------------------红点---------------------------------*/
            if (mUpdateTime.equals(StringCache.get("SQUARE" + id))) {
                viewHolder.redIv.setVisibility(View.GONE);
            } else {
                viewHolder.redIv.setVisibility(View.VISIBLE);
            }

            viewHolder.zanIv.setImageResource("y".equals(square.getIsLike()) ? R.mipmap.ic_zan_on : R.mipmap.ic_zan_off);
            // The row position is carried on the like layout as its tag.
            viewHolder.zanLayout.setTag(position);
            // Compared against the value stored on item click, so an item stays marked until it
            // has been opened once.
            if (signTime.equals(StringCache.get("SQUARE" + id))) {
                viewHolder.redIv.setVisibility(View.GONE);
            } else {
                viewHolder.redIv.setVisibility(View.VISIBLE);
            }
            viewHolder.headIv.setOnClickListener(onClickListener);
            return convertView;
        }

        class ViewHolder {
            TextView notesTv;
            CircleImageView headIv;
            ImageView photoIv;
            TextView redIv;
            TextView discussNumTv;
            LinearLayout zanLayout;
            ImageView zanIv;
            TextView zanNumTv;

            public ViewHolder(View convertView) {
                notesTv = (TextView) convertView.findViewById(R.id.notes);
                headIv = (CircleImageView) convertView.findViewById(R.id.head);
                photoIv = (ImageView) convertView.findViewById(R.id.photo);
                redIv = (TextView) convertView.findViewById(R.id.red);
                discussNumTv = (TextView) convertView.findViewById(R.id.discussNumTv);
                zanLayout = (LinearLayout) convertView.findViewById(R.id.zanLayout);
                zanIv = (ImageView) convertView.findViewById(R.id.zanIv);
                zanNumTv = (TextView) convertView.findViewById(R.id.zanNumTv);
            }
        }
    };
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Square square = squareList.get(position);
            Bundle bundle = new Bundle();
            bundle.putParcelable("square", square);
            Intent intent = new Intent(mActivity, AlbumDetailActivity.class);
            intent.putExtra("TYPE","SQUARE");
            intent.putExtras(bundle);
            // Caching signTime under "SQUARE" + id before opening the detail clears this item's
            // red dot on the next redraw, because the signTime check in getView then matches.
            StringCache.put("SQUARE" + square.getId(), square.getSignTime());
            // Request code 1006 is the value matched in onActivityResult.
            startActivityForResult(intent, 1006);
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.searchTv:
                    Intent intent = new Intent();
                    intent.setClass(mActivity, SearchActivity.class);
                    startActivity(intent);
                    break;
                case R.id.sortView:
                    squarePopwindow.showAsDropDown(sortView);
                    break;
                case R.id.hotTv:
                    squarePopwindow.dismiss();
                    sort = "heat";
                    sortData();
                    break;
                case R.id.timeTv:
                    squarePopwindow.dismiss();
                    sort = "time";
                    sortData();
                    break;

            }
        }
    };

    /**
     * pageNum is the next page to fetch. It advances only when a non-empty page arrives, so an
     * empty page is asked for again on the next load-more.
     */
    private void LoadMore() {
        UserBo.squareList(TYPEOWN, pageNum + "", sort, "", new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                listView.resetLoadMore();
                if (result.isSuccess()) {
                    List<Square> moreList = result.getListObj(Square.class);
                    if (moreList != null && moreList.size() != 0) {
                        squareList.addAll(moreList);
                        adapter.notifyDataSetChanged();
                        pageNum++;
                    }
                } else {
                    PrintUtil.ToastMakeText(mActivity, result.getErrorMsg());
                }
            }
        });
    }

    /**
     * Always fetches page 0 and replaces the whole list. A null result becomes an empty list.
     * pageNum moves to 1 when items come back, and back to 0 when none do.
     */
    private void initData() {
        UserBo.squareList(TYPEOWN, "0", sort, "", new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()) {
                    squareList = result.getListObj(Square.class);
                    if (squareList == null) {
                        squareList = new ArrayList<>();
                    }
                    adapter.notifyDataSetChanged();
                    if (squareList != null && squareList.size() != 0) {
                        pageNum = 1;
                    } else {
                        pageNum = 0;
                    }
                }
            }
        });
    }

    /**
     * Same request as initData but with the chosen sort. The adapter is always notified; the list
     * is scrolled to the top only when the new list has items, and pageNum set as initData does.
     */
    private void sortData() {
        UserBo.squareList(TYPEOWN, "0", sort, "", new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()) {
                    squareList = result.getListObj(Square.class);
                    if (squareList == null) {
                        squareList = new ArrayList<>();
                    }
                    adapter.notifyDataSetChanged();
                    if (squareList != null && squareList.size() != 0) {
                        listView.setSelection(0);
                        pageNum = 1;
                    } else {
                        pageNum = 0;
                    }
                } else {
                    PrintUtil.ToastMakeText(mActivity, result.getErrorMsg());
                }
            }
        });
    }

    private void Zan(final int position) {
        UserBo.zan("", squareList.get(position).getId(), new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (!result.isSuccess()) {
                    PrintUtil.ToastMakeText(mActivity, result.getErrorMsg());
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. Request code 1 reloads from page 0, and 1006 (the detail
        // screen) just redraws.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 1:
                        initData();
                        break;
                    case 1006:
                        // Only a redraw is needed here: the red dot state lives in StringCache,
                        // which was already updated when the item was clicked.
                        adapter.notifyDataSetChanged();
                        break;
                }
                break;
        }
    }
}
