/*
 * Shows the signed-in user's own albums as a paged, pull-to-refresh list, with a header for their
 * profile, a day count and a badge for the mail list. onCreateView loads page 0 through myAlbums
 * and wires the listeners. Load-more appends later pages to squareList, which the adapter rebinds
 * and dedupes by id. Long-pressing an album the user owns opens a delete prompt, and its
 * confirmation calls deleteAlbum. A broadcast receiver registered in onCreateView and unregistered
 * in onDestroy reloads the first page when an album has news.
 */
package com.rallarex.android.chuanchuan.controller.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.konggeek.android.common.cache.StringCache;
import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.GeekBitmap;
import com.konggeek.android.common.utils.JSONUtil;
import com.konggeek.android.common.utils.PrintUtil;
import com.konggeek.android.common.utils.Window;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.UserBo;
import com.rallarex.android.chuanchuan.cache.UserCache;
import com.rallarex.android.chuanchuan.controller.AlbumDetailActivity;
import com.rallarex.android.chuanchuan.controller.AppFragment;
import com.rallarex.android.chuanchuan.controller.album.CreateAlbumActivity;
import com.rallarex.android.chuanchuan.controller.circle.MailListActivity;
import com.rallarex.android.chuanchuan.controller.user.OtherInfoActivity;
import com.rallarex.android.chuanchuan.controller.user.UserInfoActivity;
import com.rallarex.android.chuanchuan.dialog.DayHIntDialog;
import com.rallarex.android.chuanchuan.dialog.JurisdictionDialog;
import com.rallarex.android.chuanchuan.dialog.PromptDialog;
import com.rallarex.android.chuanchuan.entity.Square;
import com.rallarex.android.chuanchuan.entity.User;
import com.rallarex.android.chuanchuan.utils.GlideUtil;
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
import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

public class HomeFragment extends AppFragment {
    public static String TAG = "HOMEFRAGMENT";
    /**
     * Album type sent with every squareList request, so both the first page and later pages ask
     * for the user's own albums.
     */
    private static final String TYPEOWN = "own";//我的相册
    /**
     * Broadcast action that albumReceiver reacts to; registerBoradcastReceiver registers for this
     * action alone.
     */
    private static final String NEWALBUM = "1014";//相册有新消息
    /**
     * The annotated view fields are read only after setContentView has run in onCreateView.
     */
    @FindViewById(id = R.id.add)
    private LinearLayout addIv;
    @FindViewById(id = R.id.listView)
    private LoadMoreListView listView;
    @FindViewById(id = R.id.day_num)
    private TextView dayNum;
    @FindViewById(id = R.id.head)
    private RelativeLayout headRl;
    @FindViewById(id = R.id.user_head)
    private HeadView userHeadHv;
    @FindViewById(id = R.id.name)
    private TextView nameTv;
    @FindViewById(id = R.id.sex)
    private ImageView sexIv;
    @FindViewById(id = R.id.cover)
    private ImageView coverIv;
    @FindViewById(id = R.id.mail_list)
    private RelativeLayout mailListTv;
    @FindViewById(id = R.id.red)
    private TextView redIv;
    @FindViewById(id = R.id.pull_to_refresh2)
    private PtrClassicFrameLayout pull_to_refresh;
    @FindViewById(id = R.id.hint_layout)
    private LinearLayout hintLayout;
    private DayHIntDialog dayHIntDialog;
    private JurisdictionDialog jurisdictionDialog;
    /**
     * Backing list for the adapter; myAlbums replaces it with page 0 and LoadMore appends to it.
     * It is never left null after a load returns.
     */
    private List<Square> squareList;
    private List<Map<String, String>> timeList;
    private List<Map<String, Object>> list;
    /**
     * Compared with each album's user id to tell the user's own albums from others' albums, for
     * delete rights, the TYPE extra and hiding the nickname.
     */
    private String mUserId;//当前登录用户Id
    /**
     * Position saved on long press and removed from squareList once the server confirms the
     * delete, so it must still point at the same album then.
     */
    private int deleteNum;//删除用户选择的哪一项
    /**
     * Next page index for LoadMore; myAlbums sets it to 1 after page 0 arrives, and each non-empty
     * extra page adds one.
     */
    private int pageNum = 0;
    /**
     * Pixel cap on the title width in each row, set once in initView from the screen width.
     */
    private int MaxItemWidth;
    private boolean isFirstLoad = true;
    private PromptDialog promptDialog;
    /**
     * Pull-to-refresh starts a fresh page-0 load and ends the refresh indicator at once, without
     * waiting for the reply.
     */
    private PtrHandler ptrHandler = new PtrDefaultHandler() {
        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            myAlbums();
            frame.refreshComplete();
        }
    };
    private LoadMoreHandler loadMoreHandler = new LoadMoreHandler() {
        @Override
        public void onLoadMore(DefaultLoadMore loadMore) {
            // LoadMore() completes the load when its page has come back.
            LoadMore();
        }
    };
    /**
     * Long press opens the delete prompt only for albums whose owner id matches the signed-in
     * user.
     */
    private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            Square square = squareList.get(position);
            boolean result = false;

            if (square.getUserId().equals(mUserId)) {
                deleteNum = position;//删除用户选择的哪一项
                // The album id passed here is what the confirm handler in initListenenr parses
                // back from the clicked view's tag.
                promptDialog.setTitle("确认删除相册？", square.getId());
                promptDialog.show();
                result = true;
            }
            // Returns false for other users' albums, so the long press is not consumed.
            return result;
        }
    };
    /**
     * Click handler shared by the header views: add album, mail list, profile header and day
     * counter.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.add:
                    mActivity.startActivity(new Intent(mActivity, CreateAlbumActivity.class));
                    break;
                case R.id.mail_list://通讯录
                    mActivity.startActivity(new Intent(mActivity, MailListActivity.class));
                    // Hides the mail-list badge that headRed set, once the user opens the list.
                    redIv.setVisibility(View.GONE);
                    break;
                case R.id.head:
                    mActivity.startActivity(new Intent(mActivity, UserInfoActivity.class));
                    break;
                case R.id.day_num:
                    mActivity.startActivity(new Intent(mActivity, BirthdayActivity.class));
                    break;
            }
        }
    };
    /**
     * Opens the album detail, passing the Square as a Parcelable and HOME or SQUARE by ownership.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Square square = squareList.get(position);
            Bundle bundle = new Bundle();
            bundle.putParcelable("square", square);
            Intent intent = new Intent(mActivity, AlbumDetailActivity.class);
            intent.putExtra("TYPE", square.getUserId().equals(mUserId) ? "HOME" : "SQUARE");//判断是否为用户自己
            intent.putExtras(bundle);
            // Stores the album's signTime under "SC" plus its id. getView hides the row's red dot
            // while the cached value equals signTime. For example, after clicking album 42 with
            // signTime t1, "SC42" holds t1 and its dot stays hidden until the server reports a
            // different signTime.
            StringCache.put("SC" + square.getId(), square.getSignTime());//把点击的相册时间存入缓存
            mActivity.startActivity(intent);
        }
    };
    /**
     * Binds squareList to item_listview_square rows; getItem and getItemId both return the
     * position.
     */
    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            int size = 0;
            if (squareList == null) {
                size = 0;
            } else {
                // Dedupes by album id before reporting the size, so the list view never counts an
                // album twice, such as one that appears on two pages.
                removeDuplicate();
                size = squareList.size();
            }
            return size;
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
            View view = null;
            ViewHolder holder = null;

            // Reuses a recycled row and its ViewHolder when one is given, and inflates a new row
            // only otherwise.
            if (convertView == null) {
                view = mInflater.inflate(R.layout.item_listview_square, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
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
            String nickName = square.getNickname();

            // The row's user id is kept on the avatar so the avatar click handler can open that
            // user's profile.
            holder.headIv.setTag(userId);
            // Nicknames are hidden on the user's own albums and shown on everyone else's.
            holder.nickNameTv.setVisibility(userId.equals(mUserId) ? View.GONE : View.VISIBLE);
            holder.nickNameTv.setText(nickName);

            holder.notesTv.setMaxWidth(MaxItemWidth);

            holder.notesTv.setText(title);
            holder.discussNumTv.setText(TextUtils.isEmpty(browseNumber) ? "0" : browseNumber);//相册阅读量
            holder.zanNumTv.setText(likeCount + "");

            // Relative avatar paths are made absolute against the image host before display,
            // adding a slash only when the path lacks one. For example, both "a/b.jpg" and
            // "/a/b.jpg" end up as the host followed by "/a/b.jpg". Paths that already contain the
            // host are kept as they are. The size suffix is then appended.
            if (!TextUtils.isEmpty(avatarUrl)) {
                String mAvatarUrl = "";
                if (!avatarUrl.contains("http://img.photoalbum.example")) {
                    // substring(0, 1) cannot fail here because the isEmpty check above rules out
                    // an empty string.
                    if (avatarUrl.substring(0, 1).equals("/")) {
                        avatarUrl = "http://img.photoalbum.example" + avatarUrl;
                    } else {
                        avatarUrl = "http://img.photoalbum.example/" + avatarUrl;
                    }
                }
                mAvatarUrl = avatarUrl + "@1e_1c_0o_0l_70h_70w_90q.src";
                GeekBitmap.display(holder.headIv, mAvatarUrl);
            } else {
                holder.headIv.setBackgroundResource(R.mipmap.bg_head);
            }

            // The thumbnail uses the same host prefixing as the avatar but no suffix, and is
            // loaded through GlideUtil.
            if (!TextUtils.isEmpty(thumb)) {
                if (!thumb.contains("http://img.photoalbum.example")) {
                    if (thumb.substring(0, 1).equals("/")) {
                        thumb = "http://img.photoalbum.example" + thumb;
                    } else {
                        thumb = "http://img.photoalbum.example/" + thumb;
                    }
                }
                GlideUtil.setImageUrl_Size(mActivity, holder.photoIv, thumb);
            } else {
                holder.photoIv.setBackgroundResource(R.mipmap.bg_load);
            }

            // The dot is set three times from the click cache; the last check, against signTime,
            // decides what is shown.
            if (updateTime.equals(StringCache.get("SC" + id))) {
                holder.redIv.setVisibility(View.GONE);
            } else {
                holder.redIv.setVisibility(View.VISIBLE);
            }

            holder.zanIv.setImageResource("y".equals(square.getIsLike()) ? R.mipmap.ic_zan_on : R.mipmap.ic_zan_off);
            if (signTime.equals(StringCache.get("SC" + id))) {
                holder.redIv.setVisibility(View.GONE);
            } else {
                holder.redIv.setVisibility(View.VISIBLE);
            }

            if (signTime.equals(StringCache.get("SC" + id))) {
                holder.redIv.setVisibility(View.GONE);
            } else {
                holder.redIv.setVisibility(View.VISIBLE);
            }

            // This is the adapter's own avatar click handler, declared below, not the fragment's
            // header handler.
            holder.headIv.setOnClickListener(onClickListener);

            // Each row bind writes timeList as JSON into the cached user's friend update time and
            // saves the user back.
            User user = UserCache.getUser();
            user.setFriendUpdateTime(JSONUtil.toString(timeList));
            UserCache.putUser(user);
            return view;
        }

        // Opens OtherInfoActivity for the user id stored on the clicked avatar, marked as type
        // SQUARE.
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String userId = (String) v.getTag();

                Intent intent = new Intent();
                intent.setClass(mActivity,
                        OtherInfoActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("type", "SQUARE");
                startActivity(intent);
            }
        };

        // Holds a row's child views, found once when the row is inflated and reused while the row
        // is recycled.
        class ViewHolder {
            TextView nickNameTv, notesTv, discussNumTv, zanNumTv, redIv;
            CircleImageView headIv;
            ImageView photoIv, zanIv;
            LinearLayout zanLayout;

            public ViewHolder(View view) {
                nickNameTv = (TextView) view.findViewById(R.id.nickNameTv);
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
    /**
     * Reloads page 0 of the user's albums whenever the NEWALBUM broadcast arrives.
     */
    private BroadcastReceiver albumReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(NEWALBUM)) {
                myAlbums();
            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: the user id and initView must come before myAlbums, whose callback
        // uses squareList and the views, and initView must create the dialogs that initListenenr
        // attaches to.
        View view = setContentView(inflater, R.layout.fragment_home, container);
        mUserId = UserCache.getUser().getId();
        initView();
        myAlbums();
        isFirstLoad = false;
        headRed();
        initListenenr();
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the fragment.
        registerBoradcastReceiver();//广播通知
        return view;
    }

    private void initView() {
        squareList = new ArrayList<>();
        timeList = new ArrayList<>();
        list = new ArrayList<>();
        // The title cap is the screen width less Window.toPx(175).
        MaxItemWidth = Window.getWith() - Window.toPx(175.0F);
        listView.setAdapter(adapter);
        pull_to_refresh.setPtrHandler(ptrHandler);
        jurisdictionDialog = new JurisdictionDialog(mActivity);
        dayHIntDialog = new DayHIntDialog(mActivity);
        promptDialog = new PromptDialog(mActivity);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ALBUM");
    }

    /**
     * 从广播中接收返回的消息
     */
    public void registerBoradcastReceiver() {
        // Registration is made on the host activity's context, which is why onDestroy unregisters
        // through mActivity.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(NEWALBUM);
        mActivity.registerReceiver(albumReceiver, myIntentFilter);
    }

    private void initListenenr() {
        listView.setLoadMoreHandler(loadMoreHandler);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(onItemLongClickListener);

        // When the day hint dialog is dismissed, the jurisdiction dialog is shown next, so the two
        // appear one after the other.
        dayHIntDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                jurisdictionDialog.show();
            }
        });

        addIv.setOnClickListener(onClickListener);
        dayNum.setOnClickListener(onClickListener);
        mailListTv.setOnClickListener(onClickListener);
        headRl.setOnClickListener(onClickListener);

        promptDialog.setConfirmOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Integer.parseInt throws NumberFormatException if the confirm view's tag is not a
                // numeric id.
                deleteAlbum(Integer.parseInt(v.getTag().toString()));
            }
        });
    }

    /**
     * Asks the server whether the mail list has news; only the data string "true" shows the badge,
     * and a failed result leaves it as it was.
     */
    private void headRed() {
        UserBo.head_red(new NewResultCallBack() {

            @Override
            public void onResultSuccess(Result result) {

                if (result.isSuccess()) {
                    String data = result.getData();
                    if ("true".equals(data)) {
                        redIv.setVisibility(View.VISIBLE);
                    } else {
                        redIv.setVisibility(View.GONE);
                    }

                }

            }
        });
    }

    /**
     * Deletes on the server first and drops the row from the list only on success, then swaps in
     * the empty hint if nothing is left.
     */
    private void deleteAlbum(int id) {
        UserBo.deleteAlbum(id, new NewResultCallBack() {

            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()) {
                    PrintUtil.ToastMakeText("删除成功");
                    promptDialog.dismiss();
                    // Removes by the saved long-press position, not by id, so the list must not
                    // have been reordered since the prompt opened.
                    squareList.remove(deleteNum);
                    if (squareList != null) {
                        if (squareList.size() <= 0) {
                            hintLayout.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            hintLayout.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    result.printError();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        dayNum();
        User user = UserCache.getUser();

        if (!TextUtils.isEmpty(user.getThumb())) {
            GlideUtil.setImageUrl_HomeBG(mActivity, coverIv, user.getThumb());
        } else {
            GlideUtil.setImageUrl_Local(mActivity, coverIv,
                    R.mipmap.ic_home_bg);
        }

        // Nicknames longer than 6 characters show their first 5 followed by "..."; for example
        // "abcdefg" becomes "abcde...", while a 6-character name is shown whole.
        if (user.getNickname().length() > 6) {
            nameTv.setText(user.getNickname().substring(0, 5) + "...");
        } else {
            nameTv.setText(user.getNickname());
        }
        userHeadHv.setUserId(user.getId());

        // Unlike the list rows, the header avatar URL gets only the size suffix, with no host
        // prefix added.
        if (!TextUtils.isEmpty(user.getAvatarUrl())) {
            String avatarUrl = user.getAvatarUrl()
                    + "@1e_1c_0o_0l_70h_70w_90q.src";
            GeekBitmap.display(avatarUrl, userHeadHv.getImageView());

        } else {
            userHeadHv.getImageView().setImageDrawable(
                    getResources().getDrawable(R.mipmap.bg_head));
        }
        // Any sex value other than "male", including null, shows the other icon.
        if ("male".equals(user.getSex())) {
            sexIv.setBackgroundResource(R.mipmap.ic_man);
        } else {
            sexIv.setBackgroundResource(R.mipmap.ic_wuman);
        }
    }

    /**
     * Fetches the user's day count and shows it as HTML-formatted text on the day counter.
     */
    public void dayNum() {
        UserBo.dayNum(new NewResultCallBack() {

            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()) {
                    String days = result.getData();
                    dayNum.setText(Html.fromHtml("我在地球 " + days + "</big></font> 天"));
                } else {
                    result.printError();
                }
            }
        });
    }

    /**
     * 加载更多
     */
    private void LoadMore() {
        // Requests the page at pageNum. pageNum moves on only when a non-empty page arrives, so an
        // empty or failed page is asked for again on the next load-more.
        UserBo.squareList(TYPEOWN, pageNum + "", "", "", new NewResultCallBack() {

            @Override
            public void onResultSuccess(Result result) {
                // Reset before the success check, so the footer is released on both success and
                // failure.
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
     * 获取我的相册
     */
    public void myAlbums() {
        // Always requests page 0 and replaces squareList outright, which makes it the reset path
        // for first load, pull-to-refresh and the broadcast.
        UserBo.squareList(TYPEOWN, "0", "", "", new NewResultCallBack() {

            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()) {
                    squareList = result.getListObj(Square.class);
                    if (squareList != null) {
                        if (squareList.size() == 0) {
                            hintLayout.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            hintLayout.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                        // After page 0 the next load-more asks for page 1.
                        pageNum = 1;
                    } else {
                        // An empty list in place of null, for the next load-more or failed reload.
                        squareList = new ArrayList<>();
                    }

                } else {
                    // On failure the current list is kept, and only the choice between the hint
                    // and the list is updated.
                    if (squareList.size() <= 0) {

                        hintLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        hintLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }

                    result.printError();
                }
            }
        });
    }

    /**
     * Keeps the first album with each id and removes later ones in place. The inner loop runs from
     * the end down to i+1, so removing index k shifts only entries already checked. For example,
     * ids A,B,A,C,B become A,B,C,B when i is 0 and A,B,C when i is 1.
     */
    private void removeDuplicate() {

        // 比较内外
        for (int i = 0; i < squareList.size(); i++) {
            Square temp = squareList.get(i);
            // 锁定一个元素，比较该元素至外面最后一个元素，故最后一个元素不参与比较
            for (int k = squareList.size() - 1; k > i; k--) {
                Square temp1 = squareList.get(k);
                if (temp.getId().equals(temp1.getId())) {

                    squareList.remove(k);
                }
            }
        }
    }

    /**
     * 点赞
     */
    private void Zan(final int position) {
        // Sends a like for the album at the given position and reports only failures, as a toast.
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
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing and hiding the fragment is routed to onPause and onResume.
        if (hidden) {
            onPause();
        } else {
            onResume();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy while mActivity is still in use.
        mActivity.unregisterReceiver(albumReceiver);// 注销广播
        super.onDestroy();
    }

}
