/*
 * Shows one album passed in through the intent: a list header with the cover, title, update time
 * and visibility label, then a paged list of photo entries, each drawn as a grid of its pictures.
 * onCreate reads the extras, builds the views, reports a read to the server, loads page "0" into
 * dataList and then wires the listeners. A single click listener dispatches by view id for the
 * header, the bottom bar, each row's delete button, each grid cell and the prompt dialog's confirm
 * button. dataList and allPic are shared state: whenever dataList changes (first page, next page
 * or delete), allPic is rebuilt, and the picture viewer relies on it. Child screens report back
 * through onActivityResult, keyed by the request codes 1, 1018, 1002 and 1019.
 */
package com.rallarex.android.chuanchuan.controller;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.JSONUtil;
import com.konggeek.android.common.utils.PrintUtil;
import com.konggeek.android.common.utils.TimeUtil;
import com.konggeek.android.common.utils.Window;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.UserBo;
import com.rallarex.android.chuanchuan.controller.album.ImagePagerActivity;
import com.rallarex.android.chuanchuan.controller.album.UpdateAlbumActivity;
import com.rallarex.android.chuanchuan.controller.album.entity.PhotoEntity;
import com.rallarex.android.chuanchuan.controller.album.uploadview.UploadActivity;
import com.rallarex.android.chuanchuan.controller.square.DiscussActivity;
import com.rallarex.android.chuanchuan.controller.square.NewJurisdictionActivity;
import com.rallarex.android.chuanchuan.controller.user.OtherInfoActivity;
import com.rallarex.android.chuanchuan.dialog.PromptDialog;
import com.rallarex.android.chuanchuan.dialog.ShareDialog;
import com.rallarex.android.chuanchuan.dialog.WaitDialog;
import com.rallarex.android.chuanchuan.entity.AlbumIdNum;
import com.rallarex.android.chuanchuan.entity.Square;
import com.rallarex.android.chuanchuan.utils.GlideUtil;
import com.rallarex.android.chuanchuan.utils.TextViewUtil;
import com.rallarex.android.chuanchuan.view.BackView;
import com.rallarex.android.chuanchuan.view.CircleImageView;
import com.rallarex.android.chuanchuan.view.NoScrollGridView;
import com.rallarex.android.chuanchuan.view.SquareLayout;

import in.srain.cube.views.loadmore.DefaultLoadMore;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.FindViewById;

public class AlbumDetailActivity extends AppBaseActivity {

    @FindViewById(id = R.id.backView)
    private BackView backView;
    @FindViewById(id = R.id.userLayout)
    private LinearLayout userLayout;
    @FindViewById(id = R.id.headIv)
    private CircleImageView headIv;
    @FindViewById(id = R.id.nickNameTv)
    private TextView nickNameTv;
    @FindViewById(id = R.id.listView)
    private LoadMoreListView listView;
    @FindViewById(id = R.id.discussLayout)
    private RelativeLayout discussLayout;
    @FindViewById(id = R.id.discussNumTv)
    private TextView discussNumTv;
    @FindViewById(id = R.id.discussTv)
    private TextView discussTv;
    @FindViewById(id = R.id.zanLayout)
    private RelativeLayout zanLayout;
    @FindViewById(id = R.id.zanNum)
    private TextView zanNumTv;
    @FindViewById(id = R.id.messageLayout)
    private RelativeLayout messageLayout;
    @FindViewById(id = R.id.shareIv)
    private ImageView shareIv;
    @FindViewById(id = R.id.zanView)
    private View zanView;
    @FindViewById(id = R.id.discussView)
    private View discussView;
    /**
     * These header views are assigned inside HeadView(), not by annotation, so they stay null
     * until initView() has inflated the header.
     */
    private RelativeLayout headLayout;
    private LinearLayout jurisdictionLayout;
    private ImageView typeIv;
    private TextView typeNameTv;
    private ImageView photoIv;//face
    private ImageView heppendIv;

    private TextView notesTv;//title
    private TextView timeTv;
    @FindViewById(id = R.id.updateIv)
    private ImageView updateIv;

    private String num;
    /**
     * The "TYPE" extra. "HOME" shows the upload, permission and edit controls and each row's
     * delete button; an empty or any other value hides them.
     */
    private String type;
    /**
     * The album record from the "square" extra. onCreate reads it through AddBrower and initView
     * with no null check, so the intent must carry it.
     */
    private Square square;

    /**
     * Index of the next page to request. initData sets it to 1 after a non-empty page 0, and each
     * non-empty further page adds one; after pages 0 and 1 it is 2.
     */
    private int pageNum = 0;
    private List<PhotoEntity> dataList;
    /**
     * Every picture of every row, joined with commas in list order. A row's picture field may
     * itself hold several comma-separated entries, so rows "a,b" and "c" give "a,b,c". The
     * photo-cell click looks up its index here.
     */
    private String allPic = null; //所有图片，每个隔开

    /**
     * Set when the upload screen returns OK. Leaving by the back view or the back key then sends
     * the "1014" broadcast.
     */
    private boolean isUpload = false;

    private ShareDialog shareDialog;
    private WaitDialog waitDialog;

    private PromptDialog promptDialog;

    /**
     * Read once in onCreate and used by getView to size each row's grid.
     */
    private int ScreenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_album);
        num = getIntent().getStringExtra("num");
        square= getIntent().getParcelableExtra("square");
        type = getIntent().getStringExtra("TYPE");
        waitDialog=new WaitDialog(mActivity);
        ScreenWidth = Window.getWith();
        // The order matters. initView creates the header views and dialogs, initData uses
        // headLayout and waitDialog, and initListener attaches to heppendIv, jurisdictionLayout
        // and promptDialog, so none of these can run before initView.
        initView();
        AddBrower();
        initData();
        initListener();
    }

    /**
     * Reports a read of this album to the server. The callback ignores the result, so a failure
     * changes nothing on screen.
     */
    private void AddBrower(){
        UserBo.addRead(square.getId(), new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
            }
        });
    }

    /**
     * Fills the header and bottom bar from square. It also creates the share and prompt dialogs
     * that initListener later relies on.
     */
    private void initView() {
        dataList = new ArrayList<>();
        // The header is added before setAdapter. On older Android versions ListView accepts a
        // header only in that order, and HeadView() also assigns the fields used below.
        listView.addHeaderView(HeadView());
        listView.setAdapter(adapter);

        if (TextUtils.isEmpty(square.getAvatarUrl())) {
            headIv.setImageResource(R.mipmap.bg_head);
        } else {
            GlideUtil.setImageUrl_Avg(headIv, square.getAvatarUrl()+"@1e_1c_0o_0l_70h_70w_90q.src");
        }
        nickNameTv.setText(square.getNickname());
        GlideUtil.setImageUrl_Avg(photoIv,square.getThumb());
        notesTv.setText(square.getTitle());
        // The update time is parsed as a long with Long.valueOf and formatted by TimeUtil; an
        // empty value leaves the field blank.
        timeTv.setText(TextUtils.isEmpty(square.getUpdateTime())?"":TimeUtil.getDateToStringOrder(Long.valueOf(square.getUpdateTime())));
        // Only "y" gives the filled like icon; an empty or any other value gives the plain one.
        zanView.setBackgroundResource(TextUtils.isEmpty(square.getIsLike())?R.mipmap.ic_zan_lager:square.getIsLike().equals("y")?R.mipmap.ic_zan_on_xh:R.mipmap.ic_zan_lager);
        shareDialog= new ShareDialog(mActivity);
        promptDialog=new PromptDialog(mActivity);
        if (TextUtils.isEmpty(type)){
            jurisdictionLayout.setVisibility(View.GONE);
            heppendIv.setVisibility(View.GONE);
            updateIv.setVisibility(View.GONE);
        }else if (type.equals("HOME")){
            heppendIv.setVisibility(View.VISIBLE);
            jurisdictionLayout.setVisibility(View.VISIBLE);
            updateIv.setVisibility(View.VISIBLE);
        }else {
            heppendIv.setVisibility(View.GONE);
            jurisdictionLayout.setVisibility(View.GONE);
            updateIv.setVisibility(View.GONE);
        }
        int likeCount=square.getLikeCount();
        int browsNum=Integer.valueOf(square.getBrowseNumber());
        int discussNum=square.getCommentCount();

        // Counts below 10000 show as plain numbers, and the layout is hidden when the count is
        // zero or less. From 10000 up, the text comes from TextViewUtil.numTo and the layout stays
        // visible. For example, 37 shows "37" and 0 hides the comment badge.
        if (discussNum<10000){
            if (discussNum>0){
                discussNumTv.setText(discussNum+"");
                discussLayout.setVisibility(View.VISIBLE);
            }else {
                discussLayout.setVisibility(View.GONE);
            }
        }else {
            discussNumTv.setText(TextViewUtil.numTo(discussNum));
            discussLayout.setVisibility(View.VISIBLE);
        }

        if (likeCount<10000){
            if (likeCount>0){
                zanNumTv.setText(likeCount+"");
                zanLayout.setVisibility(View.VISIBLE);
            }else {
                zanLayout.setVisibility(View.GONE);
            }
        }else {
            zanNumTv.setText(TextViewUtil.numTo(square.getLikeCount()));
            zanLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Inflates the list header and stores its child views in fields, so it must run before any
     * code that touches them.
     */
    private View HeadView() {
        View view = mInflater.inflate(R.layout.view_album_head, null);
        headLayout = (RelativeLayout) view.findViewById(R.id.headLayout);
        RelativeLayout photo_layout= (RelativeLayout) view.findViewById(R.id.photo_layout);
        photoIv = (ImageView) view.findViewById(R.id.photo);
        jurisdictionLayout= (LinearLayout)view.findViewById(R.id.jurisdiction);
        typeIv= (ImageView)view.findViewById(R.id.type);
        typeNameTv = (TextView) view.findViewById(R.id.type_name);

        notesTv = (TextView) view.findViewById(R.id.notes);
        timeTv = (TextView) view.findViewById(R.id.time);
        heppendIv = (ImageView) view.findViewById(R.id.heppend);
        // "square" gives one label and any other non-empty type gives the other; an empty type
        // leaves the layout's own text.
        if (!TextUtils.isEmpty(square.getType())) {
            if (square.getType().equals("square")) {
                typeNameTv.setText("广场");
                typeIv.setVisibility(View.GONE);
            } else {
                typeNameTv.setText("指定好友");
                typeIv.setVisibility(View.GONE);
            }
        }


        // When the screen is not in "HOME" mode, the photo layout gets a bottom margin of 25,
        // converted by Window.toPx, in place of the controls hidden in initView.
        if (TextUtils.isEmpty(type)){
            RelativeLayout.LayoutParams lp= (RelativeLayout.LayoutParams) photo_layout.getLayoutParams();
            lp.setMargins(0,0,0, Window.toPx(25));
        }else if (!type.equals("HOME")){
            RelativeLayout.LayoutParams lp= (RelativeLayout.LayoutParams) photo_layout.getLayoutParams();
            lp.setMargins(0,0,0, Window.toPx(25));
        }

        return view;
    }

    /**
     * Replaces dataList with page "0" and refreshes the view. It is called again when the upload
     * screen returns OK, which resets the list to the first page.
     */
    private void initData() {
        waitDialog.show();
        UserBo.newAlbumPic(square.getId(), "0", new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                waitDialog.dismiss();
                if (result.isSuccess()){
                    dataList = result.getListObj(PhotoEntity.class);
                    if (dataList!=null){
                        if (dataList.size()>0){
                            // A white header background when there are rows and a transparent one
                            // when there are none; deletePic keeps the same rule.
                            headLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                            // Page 0 is in, so the next load-more asks for page 1.
                            pageNum = 1;
                            adapter.notifyDataSetChanged();
                            allPic = null;
                            // Rebuilds allPic from scratch so that it matches the new dataList.
                            for (int i = 0; i < dataList.size(); i++) {
                                allPic = allPic == null ? dataList.get(i).getPicture() : allPic + "," + dataList.get(i).getPicture();
                            }
                        }else {
                            headLayout.setBackgroundColor(Color.parseColor("#00000000"));
                        }
                    }else {
                        // An empty list in place of null, so load-more and delete can still use it.
                        dataList = new ArrayList<>();
                        headLayout.setBackgroundColor(Color.parseColor("#00000000"));
                    }
                }else {
                    result.printError();
                }
            }
        });
    }

    /**
     * Asks for page pageNum. A non-empty page is appended and pageNum moves on. An empty page
     * changes nothing, and a null list shows the "no more data" toast.
     */
    private void morePic(){
        UserBo.newAlbumPic(square.getId(), pageNum + "", new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                // The list asks for no further page until this one has come back.
                listView.resetLoadMore();
                if (result.isSuccess()) {
                    List<PhotoEntity> moreList = result.getListObj(PhotoEntity.class);
                    if (moreList != null) {
                        if (moreList.size() > 0) {
                            pageNum++;
                            dataList.addAll(moreList);
                            // allPic is rebuilt over the whole list, not only the new page, so the
                            // indexes match the full dataList.
                            allPic = null;
                            for (int i = 0; i < dataList.size(); i++) {
                                allPic = allPic == null ? dataList.get(i).getPicture() : allPic + "," + dataList.get(i).getPicture();
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        PrintUtil.ToastMakeText("没有更多数据了");
                    }
                } else {
                    result.printError();
                }
            }
        });
    }

    /**
     * The load completes when its result arrives: morePic() resets the list's load-more then.
     */
    private LoadMoreHandler loadMoreHandler=new LoadMoreHandler() {
        @Override
        public void onLoadMore(DefaultLoadMore loadMore) {
            morePic();
        }
    };

    /**
     * Every clickable view shares onClickListener, which switches on the view id. The prompt
     * dialog's confirm button is routed here too, which is why the switch has a confirm case.
     */
    private void initListener(){
        userLayout.setOnClickListener(onClickListener);
        backView.setOnClickListener(onClickListener);
        listView.setLoadMoreHandler(loadMoreHandler);

        heppendIv.setOnClickListener(onClickListener);
        jurisdictionLayout.setOnClickListener(onClickListener);
        discussTv.setOnClickListener(onClickListener);
        shareIv.setOnClickListener(onClickListener);
        updateIv.setOnClickListener(onClickListener);
        discussView.setOnClickListener(onClickListener);
        promptDialog.getConfirmTv().setOnClickListener(onClickListener);
        zanView.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.backView:
                    // The back view always returns RESULT_OK to the caller, whether or not
                    // anything changed.
                    setResult(AppBaseActivity.RESULT_OK);
                    if (isUpload){
                        // The "1014" broadcast goes out only after a successful upload during this
                        // visit.
                        sendBroadcast(new Intent("1014"));
                    }
                    mActivity.finish();
                    break;
                case R.id.userLayout:
                    Intent user=new Intent();
                    user.setClass(mActivity,OtherInfoActivity.class);
                    user.putExtra("userId",square.getUserId());
                    startActivity(user);
                    break;
                case R.id.heppend:
                    Intent heppend=new Intent(mActivity,UploadActivity.class);
                    heppend.putExtra("ALBUMID", square.getId() + "");
                    // Request code 1 makes onActivityResult set isUpload and reload the first
                    // page.
                    mActivity.startActivityForResult(heppend,1);
                    break;
                case R.id.jurisdiction:
                    Bundle mBundle = new Bundle();
                    mBundle.putParcelable("square", square);
                    Intent jurisdiction = new Intent(mActivity, NewJurisdictionActivity.class);
                    jurisdiction.putExtras(mBundle);
                    // Request code 1018 returns the new visibility type, which updates the header
                    // label.
                    mActivity.startActivityForResult(jurisdiction,1018);

                    break;
                case R.id.discussTv:
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("square", square);
                    Intent dicuss=new Intent();
                    dicuss.setClass(mActivity,DiscussActivity.class);
                    dicuss.putExtras(bundle);
                    // The "input" extra is the only difference from the discussView case below.
                    // Both use code 1002, which refreshes the like and comment counts on return.
                    dicuss.putExtra("input","input");
                    startActivityForResult(dicuss,1002);
                    break;
                case R.id.discussView:
                    Bundle bundle1 = new Bundle();
                    bundle1.putParcelable("square", square);
                    Intent dicuss1=new Intent();
                    dicuss1.setClass(mActivity,DiscussActivity.class);
                    dicuss1.putExtras(bundle1);
                    startActivityForResult(dicuss1,1002);
                    break;
                case R.id.zanView:
                    // Zan() calls equals on isLike, so the tap is ignored while isLike is empty.
                    if (!TextUtils.isEmpty(square.getIsLike())){
                        Zan();
                    }
                    break;
                case R.id.updateIv:
                    Intent updateIntent=new Intent(mActivity,UpdateAlbumActivity.class);
                    updateIntent.putExtra("THUMB",square.getThumb());
                    updateIntent.putExtra("TITLE",square.getTitle());
                    updateIntent.putExtra("ALBUMID",square.getId());
                    startActivity(updateIntent);
                    break;
                case R.id.shareIv:
                    String mURL = "albumsId=" + square.getId() ;
                    // The share dialog gets the title, a fixed subtitle, the cover thumbnail and a
                    // page address carrying the album id as albumsId.
                    shareDialog.setShareData(square.getTitle(),"串起来的，才是生活",square.getThumb(),"http://share.app.example/share/share_albums.htm?"+mURL);
                    shareDialog.show();
                    break;
                case R.id.confirm:
                    promptDialog.dismiss();
                    // The id and position were stored on the dialog when delete was tapped; an
                    // empty id skips the server call.
                    if (!TextUtils.isEmpty(promptDialog.getId())){
                        deletePic(Integer.valueOf(promptDialog.getId()),promptDialog.getPosition());
                    }

                    break;
                case R.id.delete:
                    // getView tags each delete button with its row position. Position and photo id
                    // are stored on the dialog before it is shown, so confirm can act on them
                    // later.
                    int position= (int) v.getTag();
                    promptDialog.setPosition(position);
                    promptDialog.setId(dataList.get(position).getId()+"");
                    promptDialog.setTitle("确定要删除照片吗？", "DELETE");
                    promptDialog.show();
                    break;
                case R.id.photoLayout:
                    // tag holds "<list position>!!!!!<picture url>"
                    String[] tagParts =((String)v.getTag()).split("!!!!!");
                    int rowPosition= Integer.valueOf(tagParts[0]);
                    String url = tagParts[1];
                    // Finds the tapped picture's index in the flattened allPic. The loop does not
                    // break, so the last entry contained in the url wins, and no match leaves
                    // index 0. For example, allPic "a,b,c" with tapped "b" gives 1.
                    String[] pics=allPic.split(",");
                    int index_url=0;
                    for (int i=0;i<pics.length;i++){
                        if (url.contains(pics[i])){
                            index_url=i;
                        }
                    }
                    Bundle squareBundle=new Bundle();
                    squareBundle.putParcelable("square",square);

                    // The row position picks the entry for the date and description. The whole
                    // list goes as JSON, and ITEM and INDEX both hold the index into the flattened
                    // pictures.
                    PhotoEntity item = dataList.get(rowPosition);
                    Intent intent = new Intent(mActivity, ImagePagerActivity.class);
                    intent.putExtra("DATE", (item.getCreateTime()));
                    intent.putExtra("DATA", JSONUtil.toString(dataList));
                    intent.putExtra("ITEM", index_url);
                    intent.putExtra("TITLE", "");
                    intent.putExtra("TYPE", "album");
                    intent.putExtra("DESCRIBETION", item.getDescribetion());
                    intent.putExtra("image_urls", allPic);
                    intent.putExtra("INDEX", index_url);
                    intent.putExtra("albumZanNum", zanNumTv.getText().toString());
                    intent.putExtras(squareBundle);
                    // Request code 1019 refreshes the like and comment counts on return.
                    mActivity.startActivityForResult(intent, 1019);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The outer list adapter, one row per PhotoEntity in dataList. It reads dataList each time, so
     * callers only need notifyDataSetChanged after changing it.
     */
    private BaseAdapter adapter = new BaseAdapter(){
        @Override
        public int getCount() {
            // A null dataList counts as empty, so the list can draw before the first page arrives.
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the entry; the click handlers index dataList themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            if (view == null) {
                view = mInflater.inflate(R.layout.item_listview_album, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            PhotoEntity item = dataList.get(position);
            String pics= item.getPicture();
            String remarks = item.getDescribetion();
            // createTime is parsed as a long and formatted by TimeUtil. Characters 8 to 9 of the
            // result go to the first time view and characters 0 to 6 to the second, so the
            // formatted text must be at least ten characters long.
            String time = TimeUtil.getDateToStringday(Long.valueOf(item.getCreateTime()));
            String dayTime = time.substring(8, 10);
            String yearTime = time.substring(0, 7);
            String userId=item.getUserId()+"";

            if (TextUtils.isEmpty(type)){
                holder.deleteIv.setVisibility(View.GONE);
            }else if (type.equals("HOME")){
                holder.deleteIv.setVisibility(View.VISIBLE);
            }else {
                holder.deleteIv.setVisibility(View.GONE);
            }

            holder.deleteIv.setTag(position);

            holder.timeOneTv.setText(dayTime);
            holder.timeTwoTv.setText(yearTime);

            if (!TextUtils.isEmpty(remarks)) {
                holder.remarksTv.setText(remarks);
                holder.remarksTv.setVisibility(View.VISIBLE);
            } else {
                holder.remarksTv.setVisibility(View.GONE);
            }
            // A row with one picture gets a single-column grid, square at half the screen width,
            // so 1080 wide gives 540 by 540. More pictures give three columns spanning the screen
            // width minus 55 converted by Window.toPx.
            final String[] arr = pics.split(",");
            if (arr.length < 2) {
                holder.gridView.setNumColumns(1);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.gridView.getLayoutParams();
                lp.width = ScreenWidth / 2;
                lp.height = ScreenWidth / 2;
                holder.gridView.setLayoutParams(lp);
            } else {
                holder.gridView.setNumColumns(1);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.gridView.getLayoutParams();
                lp.width = ScreenWidth - Window.toPx(55);
                holder.gridView.setLayoutParams(lp);
                holder.gridView.setNumColumns(3);
            }

            // A new grid adapter is built on every bind. It captures this row's arr and outer
            // position, so a recycled row never shows another row's pictures.
            holder.gridView.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return arr.length;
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
                public View getView(final int childPosition, View view, ViewGroup parent) {
                    ViewHolder holder = null;
                    if (view == null) {
                        view = mInflater.inflate(R.layout.item_gridview_album, null);
                        holder = new ViewHolder(view);
                        view.setTag(holder);
                    } else {
                        holder = (ViewHolder) view.getTag();
                    }

                    String url=arr[childPosition];
                    // The outer row position and the raw url are joined with "!!!!!". The
                    // photoLayout click case splits on the same marker, so the two must stay in
                    // step.
                    holder.photoLayout.setTag(position+"!!!!!"+url);
                    // An empty entry, such as one left by a trailing comma, shows the placeholder
                    // image in place of a network load.
                    if (TextUtils.isEmpty(url)) {
                        holder.photoWallIv.setImageResource(R.mipmap.bg_head);
                    } else {
                        GlideUtil.setImageUrl_PhotoWall(mActivity, holder.photoWallIv,url+"@1e_1c_1o_0l_192h_192w_90q.src");
                    }

                    holder.photoLayout.setOnClickListener(onClickListener);

                    return view;
                }

                class ViewHolder {
                    SquareLayout photoLayout;
                    ImageView photoWallIv;

                    public ViewHolder(View view) {
                        photoLayout = (SquareLayout) view.findViewById(R.id.photoLayout);
                        photoWallIv = (ImageView) view.findViewById(R.id.photoWallIv);
                    }
                }
            });
            // The same position tag is set again just before the shared listener is attached, so
            // the delete case can read it as an int.
            holder.deleteIv.setTag(position);
            holder.deleteIv.setOnClickListener(onClickListener);
            return view;
        }


        class ViewHolder {
            TextView timeOneTv;
            TextView remarksTv;
            TextView timeTwoTv;
            ImageView deleteIv;
            NoScrollGridView gridView;

            public ViewHolder(View view) {
                timeOneTv = (TextView) view.findViewById(R.id.time_one);
                timeTwoTv = (TextView) view.findViewById(R.id.time_two);
                remarksTv = (TextView) view.findViewById(R.id.remarks);
                deleteIv = (ImageView) view.findViewById(R.id.delete);

                gridView = (NoScrollGridView) view.findViewById(R.id.gridView);
            }
        }
    };

    /**
     * Deletes one photo on the server. On success it removes the row at the position captured when
     * delete was tapped, updates the header background, refreshes the list and rebuilds allPic.
     * Deleting one of three rows leaves two, and the background stays white.
     */
    private void deletePic(int id, final int position) {
        UserBo.deletePic(id, new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()){
                    PrintUtil.ToastMakeText("照片删除成功");
                    dataList.remove(position);
                    if (dataList.size()>0){
                        headLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                    }else {
                        headLayout.setBackgroundColor(Color.parseColor("#00000000"));
                    }
                    adapter.notifyDataSetChanged();
                    allPic = null;
                    for (int i = 0; i < dataList.size(); i++) {
                        if (allPic == null) {
                            allPic = dataList.get(i).getPicture();
                        } else {
                            allPic = allPic +  "," + dataList.get(i).getPicture();
                        }
                    }
                }else {
                    result.printError();
                }
            }
        });
    }

    /**
     * The same server call both likes and unlikes. Only after success does the local state flip
     * from isLike: "y" becomes "n" with one less like, and anything else becomes "y" with one
     * more.
     */
    private void Zan(){
        waitDialog.show();
        UserBo.zan("",square.getId(), new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                waitDialog.dismiss();
                if (result.isSuccess()){
                    if (square.getIsLike().equals("y")){
                        square.setIsLike("n");
                        zanView.setBackgroundResource(R.mipmap.ic_zan_lager);
                        square.setLikeCount(square.getLikeCount()-1);
                        // The like badge hides once the count drops below 1; from 1 liked down to
                        // 0, it disappears.
                        if(square.getLikeCount()<1){
                            zanLayout.setVisibility(View.GONE);
                        }
                        zanNumTv.setText(square.getLikeCount()+"");
                    }else {
                        square.setIsLike("y");
                        zanView.setBackgroundResource(R.mipmap.ic_zan_on_xh);
                        square.setLikeCount(square.getLikeCount()+1);
                        zanNumTv.setText(square.getLikeCount()+"");
                        zanLayout.setVisibility(View.VISIBLE);
                    }
                }else {
                    PrintUtil.ToastMakeText(mActivity,result.getErrorMsg());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result other than RESULT_OK is ignored, so cancelling a child screen leaves this
        // page unchanged.
        if (resultCode == AppBaseActivity.RESULT_OK) {
            switch (requestCode){
                case 1: //图片上传成功后调转刷新页面
                    isUpload = true;
                    initData();
                    break;
                case 1018:
                    // Reads "type" from the returned intent and stores it on square, then updates
                    // the label with the same rule as HeadView.
                    String type=data.getStringExtra("type");
                    square.setType(type);
                    if (!TextUtils.isEmpty(square.getType())) {
                        if (type.equals("square")) {
                            typeNameTv.setText("广场");
                            typeIv.setVisibility(View.GONE);
                        } else {
                            typeNameTv.setText("指定好友");
                            typeIv.setVisibility(View.GONE);
                        }
                    }

                    break;
                case 1002:
                    RefreshAlbumZan();
                    break;
                case 1019:
                    RefreshAlbumZan();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fetches the current like and comment counts from the server. It applies the same display
     * rule as initView, below 10000 plain and hidden at zero, at 10000 and above formatted by
     * numTo.
     */
    private void RefreshAlbumZan(){
        UserBo.zanAndDiscuss(square.getId(), new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()){
                    AlbumIdNum albumIdNum=result.getObj(AlbumIdNum.class);
                    int discussNum=albumIdNum.getCommentCount();
                    int zan=albumIdNum.getLikeCount();

                    if (discussNum<10000){
                        if (discussNum>0){
                            discussNumTv.setText(discussNum+"");
                            discussLayout.setVisibility(View.VISIBLE);
                        }else {
                            discussLayout.setVisibility(View.GONE);
                        }
                    }else {
                        discussNumTv.setText(TextViewUtil.numTo(discussNum));
                        discussLayout.setVisibility(View.VISIBLE);
                    }

                    if (zan<10000){
                        if (zan>0){
                            zanNumTv.setText(zan+"");
                            zanLayout.setVisibility(View.VISIBLE);
                        }else {
                            zanLayout.setVisibility(View.GONE);
                        }
                    }else {
                        zanNumTv.setText(TextViewUtil.numTo(zan));
                        zanLayout.setVisibility(View.VISIBLE);
                    }
                }else {
                    result.printError();
                }
            }
        });
    }

    /**
     * The back key sends the "1014" broadcast after an upload and finishes, but unlike the back
     * view it sets no result. Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            if (isUpload){
                sendBroadcast(new Intent("1014"));
            }
            mActivity.finish();
        }else {
            return super.onKeyDown(keyCode,event);
        }
        return false;
    }
}
