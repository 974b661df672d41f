/*
 * Shows another user's profile header (background, avatar, nickname, sex icon and a day count)
 * above a paged list of that user's album entries, with pull-to-refresh and load-more. onCreate
 * reads the "num" and "userInfo" extras, then initView fills the header and wires the list,
 * initData fetches page "0", and initListener attaches the back and refresh handlers. squareList
 * is shared by the network callbacks and the adapter, and pageNum holds the next page index to
 * request. Tapping a row stores its sign time in StringCache under "SQUARE" plus the entry id,
 * then opens the detail screen; rows whose stored value matches hide their red marker.
 */
package com.rallarex.android.chuanchuan.controller.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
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
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.entity.Square;
import com.rallarex.android.chuanchuan.entity.UserInfo;
import com.rallarex.android.chuanchuan.utils.GlideUtil;
import com.rallarex.android.chuanchuan.utils.TextViewUtil;
import com.rallarex.android.chuanchuan.view.CircleImageView;
import com.rallarex.android.chuanchuan.view.HeadView;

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

public class OtherAblumActivity extends AppBaseActivity {

    @FindViewById(id = R.id.backBtn)
    private ImageButton backBtn;
    @FindViewById(id = R.id.pull_to_refresh)
    private PtrClassicFrameLayout pull_to_refresh;
    @FindViewById(id = R.id.listView)
    private LoadMoreListView listView;
    @FindViewById(id = R.id.bgIv)
    private ImageView bgIv;
    @FindViewById(id = R.id.headIv)
    private HeadView headIv;
    @FindViewById(id = R.id.nickNameTv)
    private TextView nickNameTv;
    @FindViewById(id = R.id.sexIv)
    private ImageView sexIv;
    @FindViewById(id = R.id.dayNumTv)
    private TextView dayNumTv;

    /**
     * Taken from the intent; when null, initView and initData skip everything, so no adapter is
     * attached and no request is sent.
     */
    private UserInfo userInfo;
    /**
     * initData replaces this list with the first page, while LoadMore appends to it; the adapter
     * reads it on every draw.
     */
    private List<Square> squareList;
    /**
     * Screen width minus 175 converted by Window.toPx, used as the cap for each row's title width.
     */
    private int MaxItemWidth = 0;
    /**
     * Index of the next page for LoadMore: 0 before the first load, 1 after it, and one higher
     * after each non-empty extra page.
     */
    private int pageNum = 0;
    /**
     * Only checked for emptiness: any non-empty value makes row clicks forward "num" = "1" to the
     * detail screen.
     */
    private String num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_album);

        num = getIntent().getStringExtra("num");
        userInfo = getIntent().getParcelableExtra("userInfo");

        MaxItemWidth = Window.getWith() - Window.toPx(175);

        initView();
        initData();
        initListener();
    }

    private void initView() {
        squareList = new ArrayList<Square>();

        // The header, adapter and list handlers are all set up only when a user was passed in.
        if (userInfo != null) {

            dayNum();

            if (TextUtils.isEmpty(userInfo.getThumb())) {
                bgIv.setImageResource(R.mipmap.ic_home_bg);
            } else {
                GlideUtil.setImageUrl_HomeBG(mActivity, bgIv, userInfo.getThumb());
            }

            if (TextUtils.isEmpty(userInfo.getAvatarUrl())) {
                headIv.getImageView().setImageResource(R.mipmap.bg_head);
            } else {
                GlideUtil.setImageUrl_Avg(headIv.getImageView(), userInfo.getAvatarUrl());
            }

            nickNameTv.setText(userInfo.getNickname());

            if (TextUtils.isEmpty(userInfo.getSex())) {
                sexIv.setVisibility(View.GONE);
            } else {
                // Any non-empty sex other than "male" gets the woman icon.
                sexIv.setImageResource(userInfo.getSex().equals("male") ? R.mipmap.ic_man : R.mipmap.ic_woman);
            }

            listView.setAdapter(adapter);
            listView.setLoadMoreHandler(loadMoreHandler);
            listView.setOnItemClickListener(itemClickListener);
        }
    }

    private void initData() {
        if (userInfo != null) {
            // Always asks for page "0" and replaces the list instead of appending, so a refresh
            // drops every extra page and sets pageNum back to 1.
            UserBo.userAlbum(userInfo.getId(), "0", new NewResultCallBack() {
                @Override
                public void onResultSuccess(Result result) {
                    if (result.isSuccess()) {
                        squareList = result.getListObj(Square.class);
                        adapter.notifyDataSetChanged();
                        pageNum = 1;
                    } else {
                        result.printError();
                    }
                }
            });
        }
    }

    public void dayNum() {
        // The day count is requested only when the user has a non-empty id; the returned string is
        // placed inside HTML text before display.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getId())) {
            UserBo.otherDayNum(userInfo.getId(), new NewResultCallBack() {
                @Override
                public void onResultSuccess(Result result) {
                    if (result.isSuccess()) {
                        String days = result.getData();
                        dayNumTv.setText(Html.fromHtml("我在地球 " + days + "</big></font> 天"));
                    } else {
                        result.printError();
                    }
                }
            });
        }
    }

    /**
     * 上拉加载更多
     */
    private void LoadMore() {
        // userInfo is not checked here; this handler is only attached by initView when userInfo is
        // non-null.
        UserBo.userAlbum(userInfo.getId(), "" + pageNum, new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                // The load-more footer is reset before the success check, so another scroll can
                // retry whether or not this request worked.
                listView.resetLoadMore();
                if (result.isSuccess()) {
                    List<Square> moreList = result.getListObj(Square.class);
                    // A null or empty page leaves pageNum unchanged, so the next scroll asks for
                    // the same index again.
                    if (moreList != null && moreList.size() > 0) {
                        squareList.addAll(moreList);
                        adapter.notifyDataSetChanged();
                        pageNum = pageNum + 1;
                    }
                } else {
                    PrintUtil.ToastMakeText(mActivity, result.getErrorMsg());
                }
            }
        });
    }

    private void initListener() {
        headIv.getImageView().setClickable(false);
        backBtn.setOnClickListener(onClickListener);
        pull_to_refresh.setPtrHandler(ptrHandler);
    }

    /**
     * 下拉刷新
     */
    private PtrHandler ptrHandler = new PtrDefaultHandler() {
        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // refreshComplete runs right after the request is sent, so the refresh indicator
            // closes before the data arrives.
            initData();
            frame.refreshComplete();
        }
    };

    /**
     * 上拉加载
     */
    private LoadMoreHandler loadMoreHandler = new LoadMoreHandler() {
        @Override
        public void onLoadMore(DefaultLoadMore loadMore) {
            // LoadMore() completes the load when its page has come back.
            LoadMore();
        }
    };

    private void Zan(int position) {
        UserBo.zan("", squareList.get(position).getId(), new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (!result.isSuccess()) {
                    PrintUtil.ToastMakeText(mActivity, result.getErrorMsg());
                }
            }
        });
    }

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Reports zero rows while squareList is null.
            return (squareList == null) ? 0 : squareList.size();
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
            ViewHolder viewHolder = null;

            // A new row view is inflated only when there is no recycled one; otherwise its cached
            // ViewHolder is reused from the tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_listview_square, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Square square = squareList.get(position);
            String avatarUrl = square.getAvatarUrl();
            String thumb = square.getThumb();
            String title = "【" + square.getTitle() + "】";
            String browseNumber = square.getBrowseNumber();
            int likeCount = square.getLikeCount();
            String signTime = square.getSignTime();
            String updateTime = square.getUpdateTime();
            String id = square.getId();
            String userId = square.getUserId();

            viewHolder.notesTv.setMaxWidth(MaxItemWidth);
            viewHolder.notesTv.setText(title);
            // An empty browse count shows "0"; otherwise the string is parsed as an integer and
            // formatted by TextViewUtil.numTo.
            viewHolder.discussNumTv.setText(TextUtils.isEmpty(browseNumber) ? "0" : TextViewUtil.numTo(Integer.valueOf(browseNumber)));
            // Counts below 10000 are shown as they are; larger ones use integer division, so 25300
            // becomes "2W".
            if (likeCount < 10000) {
                viewHolder.zanNumTv.setText(likeCount + "");
            } else {
                viewHolder.zanNumTv.setText(likeCount / 10000 + "W");
            }

            viewHolder.headIv.setTag(userId);

            if (!TextUtils.isEmpty(avatarUrl)) {
                StringBuilder builder = new StringBuilder();
                // A relative avatar path gets the image host in front, adding a slash only when
                // the path lacks one, so both "a/b.jpg" and "/a/b.jpg" end up as host +
                // "/a/b.jpg".
                if (!avatarUrl.contains("http://img.photos.example")) {
                    if (avatarUrl.substring(0, 1).equals("/")) {
                        avatarUrl = "http://img.photos.example" + avatarUrl;
                    } else {
                        avatarUrl = "http://img.photos.example/" + avatarUrl;
                    }
                }
                // A fixed processing suffix is appended to the full avatar address before it is
                // displayed.
                String mAvatarUrl = builder.append(avatarUrl).append("@1e_1c_0o_0l_70h_70w_90q.src").toString();
                GeekBitmap.display(viewHolder.headIv, mAvatarUrl);
            } else {
                viewHolder.headIv.setImageResource(R.mipmap.bg_head);
            }

            if (!TextUtils.isEmpty(thumb)) {
                // The thumbnail follows the same host-prefix rule as the avatar; an empty thumb
                // shows the loading placeholder.
                GlideUtil.setImageUrl_Size(mActivity, viewHolder.photoIv, !thumb.contains("http://img.photos.example") ? (thumb.substring(0, 1).equals("/") ? "http://img.photos.example" + thumb : "http://img.photos.example/" + thumb) : thumb);
            } else {
                viewHolder.photoIv.setImageResource(R.mipmap.bg_load);
            }

            // This visibility is overwritten by the sign-time check below, so the red marker
            // finally depends only on signTime matching the cached value.
            if (updateTime.equals(StringCache.get("SQUARE" + id))) {
                viewHolder.redIv.setVisibility(View.GONE);
            } else {
                viewHolder.redIv.setVisibility(View.VISIBLE);
            }

            viewHolder.zanIv.setImageResource(square.getIsLike().equals("n") ? R.mipmap.ic_zan_off : R.mipmap.ic_zan_on);
            // Stores the row position on the like layout.
            viewHolder.zanLayout.setTag(Integer.valueOf(position));

            // The item click writes signTime into this cache key, so a row hides its marker once
            // it has been opened and is drawn again.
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
            intent.putExtra("TYPE", "SQUARE");
            // Any non-empty num is forwarded as "1"; an empty or absent num sends nothing.
            if (!TextUtils.isEmpty(num)) {
                intent.putExtra("num", "1");
            }
            intent.putExtras(bundle);
            // The sign time is cached before the detail screen opens, so the marker is already
            // cleared when this list redraws.
            StringCache.put("SQUARE" + square.getId(), square.getSignTime());
            mActivity.startActivityForResult(intent, 1006);
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the back button is handled here.
            switch (v.getId()) {
                case R.id.backBtn:
                    finish();
                    break;
            }
        }
    };
}
