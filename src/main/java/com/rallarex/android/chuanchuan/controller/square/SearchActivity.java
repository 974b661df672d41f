/*
 * Searches "square" entries by the keyword typed in the search box and shows them in a list that
 * loads more pages as it scrolls. A search key calls Search, which asks UserBo.squareList for the
 * first results and replaces squareList; scrolling to the end calls More, which sends pageNum and
 * appends what comes back. The adapter draws every row from squareList, and pageNum is shared by
 * both request paths. Tapping a row stores its signTime in StringCache under "SQUARE" plus its id
 * before opening the detail page, and getView compares that same key to hide a row's red marker.
 */
package com.rallarex.android.chuanchuan.controller.square;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.rallarex.android.chuanchuan.controller.user.OtherInfoActivity;
import com.rallarex.android.chuanchuan.dialog.WaitDialog;
import com.rallarex.android.chuanchuan.entity.Square;
import com.rallarex.android.chuanchuan.utils.GlideUtil;
import com.rallarex.android.chuanchuan.utils.TextViewUtil;
import com.rallarex.android.chuanchuan.view.CircleImageView;

import in.srain.cube.views.loadmore.DefaultLoadMore;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.FindViewById;

/**
 * 搜索
 */
public class SearchActivity extends AppBaseActivity {

    /**
     * Its text is read again on every request, so editing it between pages changes the keyword the
     * next More call sends.
     */
    @FindViewById(id = R.id.searchEt)
    private EditText searchEt;
    @FindViewById(id = R.id.deleteBtn)
    private ImageButton deleteBtn;

    @FindViewById(id = R.id.cancelTv)
    private TextView cancelTv;

    @FindViewById(id = R.id.listView)
    private LoadMoreListView listView;

    /**
     * Shown when a search returns no entries or fails, and hidden once a search returns at least
     * one.
     */
    @FindViewById(id = R.id.emptyView)
    private View emptyView;
    /**
     * Upper bound in pixels for a row's title width, set once in onCreate.
     */
    private int MaxItemWidth;
    /*** 输入法管理类 */
    private InputMethodManager imm;
    private int Height;
    /**
     * Page number that More sends next; Search resets it to 1 after a non-empty result and to 0
     * after an empty one.
     */
    private int pageNum;
    /*** List */
    private List<Square> squareList;

    /*** 等待对话框 */
    private WaitDialog waitDialog;

    /*** 方形 */
    private static final String TYPEOWN = "square";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Screen width minus 175 converted by Window.toPx; e.g. a 1080 px screen where
        // toPx(175.0F) gives 525 caps titles at 555 px.
        MaxItemWidth = Window.getWith() - Window.toPx(175.0F);
        Height = Window.getHeight();
        initView();
        initListener();

    }

    private void initView() {
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        waitDialog = new WaitDialog(mActivity);
        squareList = new ArrayList<>();
        // The adapter is a field created with the activity, so it already exists here; squareList
        // is set just before so getCount sees an empty list rather than none.
        listView.setAdapter(adapter);
    }

    private void initListener() {
        //软件盘上右下角的按钮也可以用来搜索
        searchEt.setOnEditorActionListener(onEditorActionListener);
        // Both buttons share one listener that tells them apart by view id.
        deleteBtn.setOnClickListener(onClickListener);
        cancelTv.setOnClickListener(onClickListener);
        listView.setLoadMoreHandler(loadMoreHandler);
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * 软件盘上右下角的按钮也可以用来搜索
     */
    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // IME_NULL is what a plain Enter key reports, IME_ACTION_SEARCH what the soft
            // keyboard's search key sends.
            if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The soft keyboard's search key comes without a key event; the Enter key comes as
                // a down and an up event, and only the down one searches. Returning true consumes it.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    Search();
                    // The keyboard is hidden after the request starts so the results are not
                    // covered.
                    imm.hideSoftInputFromWindow(searchEt.getWindowToken(), 0);
                    return true;
                }
            }
            // Any other action, and the Enter key's up event, is left to the text field's default
            // handling.
            return false;
        }
    };
    /*** 加载更多 */
    private LoadMoreHandler loadMoreHandler = new LoadMoreHandler() {

        @Override
        public void onLoadMore(DefaultLoadMore loadMore) {
            // More completes the load when its answer arrives, so the list asks for no page while
            // one is on its way.
            More();
        }
    };
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.deleteBtn:
                    // Only the text is cleared; the list keeps the last results until the next
                    // search.
                    searchEt.setText("");
                    break;
                case R.id.cancelTv:
                    // The keyboard is hidden before finishing so it does not stay open over the
                    // previous screen.
                    imm.hideSoftInputFromWindow(searchEt.getWindowToken(), 0);
                    finish();
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            /*** 方形实体 */
            Square square = squareList.get(position);
            Bundle bundle = new Bundle();
            bundle.putParcelable("square", square);
            Intent intent = new Intent(mActivity, AlbumDetailActivity.class);
            intent.putExtra("TYPE", "SQUARE");
            intent.putExtras(bundle);
            // Storing signTime under the key getView checks makes this row's red marker hide once
            // the list is redrawn.
            StringCache.put("SQUARE"+square.getId(), square.getSignTime());
            // Request code 1006 is matched in onActivityResult, which redraws the rows on return
            // so the marker change shows.
            mActivity.startActivityForResult(intent, 1006);
        }
    };

    /*** 适配器 */
    private BaseAdapter adapter = new BaseAdapter() {


        @Override
        public int getCount() {
            // A missing list counts as empty.
            return squareList == null ? 0 : squareList.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // A row view is inflated once and its holder kept in the view's tag, so recycled views
            // skip the findViewById lookups.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_listview_square, null);
                viewHolder = new ViewHolder(convertView);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            /*** 方形实体 */
            Square square = squareList.get(position);
            String avatarUrl = square.getAvatarUrl();
            String thumb = square.getThumb();
            // The title is shown wrapped in 【】 brackets.
            String title = "【" + square.getTitle() + "】";
            String browseNumber = square.getBrowseNumber();
            int likeCount = square.getLikeCount();
            String signTime = square.getSignTime();
            String updateTime = square.getUpdateTime();
            String id = square.getId();
            String userId = square.getUserId();
            viewHolder.notesTv.setMaxWidth(MaxItemWidth);
            viewHolder.notesTv.setText(title);
            // 设置阅读人数
            viewHolder.discussNumTv.setText(TextUtils.isEmpty(browseNumber) ? "0" : TextViewUtil.numTo(Integer.valueOf(browseNumber)));
            //设置点赞数
            if (likeCount < 10000) {
                viewHolder.zanNumTv.setText(likeCount + "");
            } else {
                // Integer division drops the remainder, so 25999 likes shows as "2W".
                viewHolder.zanNumTv.setText(likeCount / 10000 + "W");
            }
            // The head view carries the author's user id, which the shared head click listener
            // reads back.
            viewHolder.headIv.setTag(userId);
            if (!TextUtils.isEmpty(avatarUrl)) {
                // An address already naming the image host is kept; one starting with "/" gets the
                // host prepended, and any other gets the host plus "/" so "a/b.jpg" and "/a/b.jpg"
                // give the same result. The emptiness check above keeps substring(0, 1) in range.
                avatarUrl = avatarUrl.contains("http://img.photos.example") ? avatarUrl : (avatarUrl.substring(0, 1).equals("/") ? "http://img.photos.example" + avatarUrl : "http://img.photos.example/" + avatarUrl);
                GeekBitmap.display(viewHolder.headIv, avatarUrl + "@1e_1c_0o_0l_70h_70w_90q.src");
            } else {
                viewHolder.headIv.setImageResource(R.mipmap.bg_head);
            }
            if (!TextUtils.isEmpty(thumb)) {
                // The thumbnail address is normalised the same way as the avatar, then loaded
                // through GlideUtil.
                thumb = thumb.contains("http://img.photos.example") ? thumb : (thumb.substring(0, 1).equals("/") ? "http://img.photos.example" + thumb : "http://img.photos.example/" + thumb);
                GlideUtil.setImageUrl_Size(mActivity, viewHolder.photoIv, thumb);
            } else {
                viewHolder.photoIv.setImageResource(R.mipmap.bg_load);
            }
            if (updateTime.equals(StringCache.get("SQUARE" + id))) {
                viewHolder.redIv.setVisibility(View.GONE);
            } else {
                viewHolder.redIv.setVisibility(View.VISIBLE);
            }
            // Only "n" shows the off icon; any other value shows the on icon.
            viewHolder.zanIv.setImageResource(square.getIsLike().equals("n") ? R.mipmap.ic_zan_off : R.mipmap.ic_zan_on);
            viewHolder.zanLayout.setTag(position);

            // This check runs last, so the marker's final visibility follows whether the cache
            // holds this square's signTime, the value stored when the row was opened.
            if (signTime.equals(StringCache.get("SQUARE" + id))) {
                viewHolder.redIv.setVisibility(View.GONE);
            } else {
                viewHolder.redIv.setVisibility(View.VISIBLE);
            }
            // One listener instance serves every row; it tells rows apart only by the tag set
            // above.
            viewHolder.headIv.setOnClickListener(onClickListener);
            return convertView;
        }

        // Opens the tapped author's page, passing the user id from the head view's tag and the
        // type "SQUARE".
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String userId = (String) v.getTag();
                Intent intent = new Intent();
                intent.setClass(mActivity, OtherInfoActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("type", "SQUARE");
                startActivity(intent);
            }
        };

        // Holds one row's child views so they are looked up once per inflated view.
        class ViewHolder {
            // 文本
            TextView notesTv;
            //头像
            CircleImageView headIv;
            //照片
            ImageView photoIv;
            //红
            TextView redIv;
            //评论数
            TextView discussNumTv;
            //赞ll
            LinearLayout zanLayout;
            //赞图标
            ImageView zanIv;
            //赞个数
            TextView zanNumTv;

            public ViewHolder(View view) {
                notesTv = (TextView) view.findViewById(R.id.notes);
                headIv = (CircleImageView) view.findViewById(R.id.head);
                photoIv = (ImageView) view.findViewById(R.id.photo);
                redIv = (TextView) view.findViewById(R.id.red);
                discussNumTv = (TextView) view.findViewById(R.id.discussNumTv);
                zanLayout = (LinearLayout) view.findViewById(R.id.zanLayout);
                zanIv = (ImageView) view.findViewById(R.id.zanIv);
                zanNumTv = (TextView) view.findViewById(R.id.zanNumTv);
            }
        }
    };

    /*** 搜索 */
    private void Search() {
        // The page argument is empty here, and the result replaces squareList instead of being
        // appended, so each search starts a fresh list.
        UserBo.squareList(TYPEOWN, "", "", searchEt.getText().toString(), new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()) {
                    //List为空时也更新UI，列表不再显示旧的结果
                    squareList = result.getListObj(Square.class);
                    if (squareList == null) {
                        squareList = new ArrayList<>();
                    }
                    // Redrawing before the pageNum and empty-view updates is harmless since both
                    // read the list already set.
                    adapter.notifyDataSetChanged();
                    if (squareList != null && squareList.size() > 0) {
                        // The first page counts as page 1; More sends pageNum and raises it only
                        // when a page comes back non-empty. With no results it starts at 0 again.
                        pageNum = 1;
                    } else {
                        pageNum = 0;
                    }
                    if (squareList == null) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        if (squareList.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // On failure the old results are dropped so the list and the empty view agree.
                    if (squareList != null) {
                        squareList.clear();
                    }
                    adapter.notifyDataSetChanged();
                    emptyView.setVisibility(View.VISIBLE);
                    result.printError();
                }
            }
        });
    }

    /*** 上拉加载更多 */
    private void More() {
        // Sends pageNum as text; e.g. after a non-empty search pageNum is 1, this sends "1", and a
        // non-empty answer raises it to 2.
        UserBo.squareList(TYPEOWN, pageNum + "", "", searchEt.getText().toString(), new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                // The load-more state is reset before the success check, so the list can ask again
                // even after a failed request.
                listView.resetLoadMore();
                if (result.isSuccess()) {
                    List<Square> moreList = result.getListObj(Square.class);
                    // An empty or missing page appends nothing and leaves pageNum as it is, so the
                    // next load-more asks for the same page again.
                    if (moreList != null && moreList.size() > 0) {
                        squareList.addAll(moreList);
                        adapter.notifyDataSetChanged();
                        pageNum += 1;
                    }
                } else {
                    result.printError();
                }
            }
        });
    }

    /**
     * 点赞方法
     * @param position
     */

    private void Zan(final int position) {
        // Sends a like for the square at the given position; success changes nothing on screen,
        // and a failure shows the server's error message as a toast.
        UserBo.zan("", squareList.get(position).getId(), new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()) {

                } else {
                    PrintUtil.ToastMakeText(mActivity, result.getErrorMsg());
                }
            }
        });
    }

    /*** 详情页返回后刷新列表 */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the request started with code 1006 redraws the rows.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1006) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
