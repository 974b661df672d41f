/*
 * A header view for an album or square screen that loads the album's title, time and cover image
 * and lists its photo entries as dated rows of thumbnail grids. The host activity's intent
 * supplies the "square" object and the "TYPE" string, and the square's id becomes the album id
 * used by every request. dataList is the shared state: the first load, the more button, addData
 * and deletion all change it, then rebuild every row and the comma-joined picture list allPic.
 * Delete icons and thumbnails carry tags holding list positions, which the click listeners use to
 * find their entry in dataList, so the tags stay valid only while the views match dataList's
 * current order.
 */
package com.rallarex.android.chuanchuan.controller.album;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.konggeek.android.common.BaseActivity;
import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.GeekBitmap;
import com.konggeek.android.common.utils.JSONUtil;
import com.konggeek.android.common.utils.PrintUtil;
import com.konggeek.android.common.utils.TimeUtil;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.UserBo;
import com.rallarex.android.chuanchuan.cache.UserCache;
import com.rallarex.android.chuanchuan.controller.album.entity.PhotoEntity;
import com.rallarex.android.chuanchuan.controller.album.uploadview.UploadActivity;
import com.rallarex.android.chuanchuan.controller.square.NewJurisdictionActivity;
import com.rallarex.android.chuanchuan.dialog.PromptDialog;
import com.rallarex.android.chuanchuan.dialog.WaitDialog;
import com.rallarex.android.chuanchuan.entity.Square;
import com.rallarex.android.chuanchuan.entity.User;
import com.rallarex.android.chuanchuan.utils.GlideUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Built only from a BaseActivity, because it needs that activity's shared inflater, its intent
 * extras and its startActivity calls.
 */
public class HeadMyAlbum extends LinearLayout {
    ImageView typeIv;
    LinearLayout jurisdictionLayout,editLayout;
    TextView notesTv,type_name,edit_type,timeTv,moreTv,photoTv;
    GridLayout gridLayout;
    ImageView photoIv;
    private Square square;//相册实体
    LinearLayout headPhotoLayout;
    ImageView heppendBtn;
    private LayoutInflater mInflater;
    private BaseActivity mActivtiy;
    /**
     * allPic is rebuilt from dataList before every full redraw and is sent to the pager as the
     * flat URL list; allPics only grows as rows are built and is cleared only in addData.
     */
    private String allPics = null, allPic = null;
    private String type;//判断是相册还是广场
    private int albumId;//相册ID
    private String thumb;//首图地址
    private String title;//相册标题
    /**
     * The next page that morePic will request; the first load asks for page 0 and then sets this
     * to 1.
     */
    private int pageNum = 1;
    private List<PhotoEntity> dataList;
    private WaitDialog waitDialog;
    private PromptDialog promptDialog;
    /**
     * deleteIndex holds the photo entry's server id and deleteNum its position in dataList; both
     * are set by deleteListener and read by the confirm listener.
     */
    int deleteIndex,deleteNum;
    public HeadMyAlbum(BaseActivity context) {
        super(context);
        mActivtiy = context;
        // The header view is inflated with LayoutInflater.from, but the rows and thumbnails later
        // use the activity's own inflater held here.
        mInflater = context.mInflater;
        LayoutInflater.from(context).inflate(R.layout.head_my_album, this, true);
        // The host intent must carry a "square" Parcelable, because initView parses its id as an
        // integer right away.
        square = context.getIntent().getParcelableExtra("square");
        typeIv=(ImageView)findViewById(R.id.type);
        jurisdictionLayout = (LinearLayout)findViewById(R.id.jurisdiction);
        editLayout = (LinearLayout)findViewById(R.id.edit_layout);
        notesTv = (TextView)findViewById(R.id.notes);
        type_name=(TextView)findViewById(R.id.type_name);
        headPhotoLayout=(LinearLayout)findViewById(R.id.head_photo_layout);
        heppendBtn=(ImageView)findViewById(R.id.heppend);
        edit_type=(TextView)findViewById(R.id.edit_type);
        moreTv = (TextView)findViewById(R.id.more);
        photoTv=(TextView)findViewById(R.id.photo_tv);
        timeTv=(TextView)findViewById(R.id.time);
        photoIv=(ImageView) findViewById(R.id.photo);
        initView();
    }

    public void initView(){
        // TYPE must be present, since equals is called on it below; "HOME" turns on editing and
        // upload, and any other value shows the view-only square layout.
        type = mActivtiy.getIntent().getStringExtra("TYPE");
        albumId = Integer.valueOf(square.getId());
        dataList = new ArrayList<>();
        waitDialog = new WaitDialog(mActivtiy);
        promptDialog = new PromptDialog(mActivtiy);
        promptDialog.setConfirmOnClick(diaolgListener);
        // Both requests start before the listeners are attached, and each fills its part of the
        // view when its callback arrives.
        headAlbum();
        albumPhoto();
        if(type.equals("HOME")){
            typeIv.setVisibility(View.VISIBLE);
            heppendBtn.setVisibility(View.VISIBLE);
            edit_type.setText("可编辑");
            headPhotoLayout.setPadding(0,0,0,0);
            jurisdictionLayout.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(mActivtiy,NewJurisdictionActivity.class);
                    // The album id is sent as a string extra, both here and to the upload screen.
                    intent.putExtra("ALBUMID",albumId+"");
                    intent.putExtra("square",square);
                    mActivtiy.startActivity(intent);
                }
            });
        }else{
            typeIv.setVisibility(View.GONE);
            type_name.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            type_name.setText("广场");
            heppendBtn.setVisibility(View.GONE);
            edit_type.setText("仅查看");
            headPhotoLayout.setPadding(0,40,0,0);
        }
        heppendBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivtiy, UploadActivity.class);
                intent.putExtra("ALBUMID",albumId+"");
                // Started for a result with request code 1, so the host activity, not this view,
                // gets the outcome.
                mActivtiy.startActivityForResult(intent,1);
            }
        });
        photoIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        moreTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                morePic();
            }
        });

    }

    /**
     * Parses one entry from JSON and inserts it at position 0, so the newest entry shows first.
     * Every row is then rebuilt, which moves all position tags up by one.
     */
    public void addData(String data){
        headPhotoLayout.removeAllViews();
        allPics = null;
        // JSONUtil.getObj turns the JSON into a PhotoEntity, which becomes the new first element
        // of dataList.
        dataList.add(0, JSONUtil.getObj(data, PhotoEntity.class));
        headPhotoLayout.removeAllViews();
        allPic = null;
        // Joins every entry's picture string with commas in list order. For entries "a,b" and "c"
        // the result is "a,b,c".
        for(int i = 0; i < dataList.size(); i++) {
            if(allPic == null) {
                allPic = dataList.get(i).getPicture();
            } else {
                allPic = allPic + "," + dataList.get(i).getPicture();
            }
        }
        headAlbumLayout(dataList);
    }

    /**
     * Appends one row per entry to headPhotoLayout, so callers clear the layout first. Each row
     * holds the entry's date, optional remarks, one thumbnail per comma-separated URL and a delete
     * icon.
     */
    private void headAlbumLayout(List<PhotoEntity> mapList){
        for (int i=0;i<mapList.size();i++){
            LinearLayout headAlbumLayout =  (LinearLayout) mInflater.inflate(R.layout.item_my_album, null);
            TextView timeOne=(TextView)headAlbumLayout.findViewById(R.id.time_one);
            TextView timeTwo=(TextView)headAlbumLayout.findViewById(R.id.time_two);
            TextView remarks=(TextView)headAlbumLayout.findViewById(R.id.remarks);
            ImageView deleteIv=(ImageView) headAlbumLayout.findViewById(R.id.delete);
            // The field is reassigned on every row, so after a rebuild it refers to the last row's
            // grid.
            gridLayout=(GridLayout)headAlbumLayout.findViewById(R.id.gridLayout);
            Long createTime=Long.valueOf(mapList.get(i).getCreateTime());
            String time=TimeUtil.getDateToStringday(createTime);
            // The formatted date must be at least ten characters long: characters 8 and 9 go to
            // the first label and characters 0 to 6 to the second.
            String dayTime=time.substring(8,10);
            String yearTime=time.substring(0,7);
            timeOne.setText(dayTime);
            timeTwo.setText(yearTime);
            if(!TextUtils.isEmpty(mapList.get(i).getDescribetion())){
                remarks.setVisibility(VISIBLE);
                remarks.setText(mapList.get(i).getDescribetion());
            }else{
                remarks.setVisibility(GONE);
            }
            String pics  = mapList.get(i).getPicture();
            if (allPics == null) {
                allPics = pics;
            } else {
                allPics = allPics + "," + pics;
            }
            // An entry's picture field may hold several URLs separated by commas, and each one
            // gets its own thumbnail cell.
            String[] arr = pics.split(",");
            List<String> picsList = Arrays.asList(arr);
            for (int j = 0;j < picsList.size(); j++){
                LinearLayout itemCoverLayout = (LinearLayout) mInflater.inflate(R.layout.item_head_album, null);
                ImageView itemImgIv = (ImageView) itemCoverLayout.findViewById(R.id.image);
                ImageView itemImgIvs = (ImageView) itemCoverLayout.findViewById(R.id.images);
                // A lone picture uses the "image" view and several pictures use the "images" view;
                // the unused view is hidden, and both get the same tags and listener.
                if (picsList.size() == 1){
                    itemImgIvs.setVisibility(GONE);
                    GlideUtil.setImageUrl_PhotoWall(mActivtiy, itemImgIv, picsList.get(j) + "@1e_1c_1o_0l_192h_192w_90q.src");
                } else{
                    GlideUtil.setImageUrl_PhotoWall(mActivtiy, itemImgIvs, picsList.get(j) + "@1e_1c_1o_0l_192h_192w_90q.src");
                    itemImgIv.setVisibility(GONE);
                }
                gridLayout.addView(itemCoverLayout);
                // tag_first is the entry's position in dataList and tag_second is the picture's
                // position within that entry; the thumbnail listener relies on both.
                itemImgIv.setTag(R.id.tag_second,j);
                itemImgIv.setTag(R.id.tag_first,i);
                itemImgIvs.setTag(R.id.tag_second,j);
                itemImgIvs.setTag(R.id.tag_first,i);
                itemImgIvs.setOnClickListener(listener);
                itemImgIv.setOnClickListener(listener);
            }
            // The delete icon is hidden only when TYPE is "own"; whether deletion is allowed is
            // decided later, in the confirm listener.
            if ("own".equals(type)){
                deleteIv.setVisibility(GONE);
            }else {
                deleteIv.setVisibility(VISIBLE);
            }
            deleteIv.setTag(R.id.tag_first,i);
            // The untagged value is the entry's server id, kept apart from the position stored
            // under tag_first.
            deleteIv.setTag(Integer.valueOf(mapList.get(i).getId()));
            deleteIv.setOnClickListener(deleteListener);
            headPhotoLayout.addView(headAlbumLayout);
        }
    }

    /**获取相册的标题，时间，首图**/
    public void headAlbum(){
        waitDialog.show();
        UserBo.myAlbum(albumId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                waitDialog.dismiss();
                if (result.isSuccess()){
                    Map<String,String> data = result.getMap();
                    // The time label is set only when createTime is not an empty string; otherwise
                    // it keeps its layout text.
                    if (!"".equals(data.get("createTime"))){
                        Long createTime=Long.valueOf(data.get("createTime"));
                        String time=TimeUtil.getDateToStringOrder(createTime);
                        timeTv.setText(time);
                    }
                    title = data.get("title");
                    notesTv.setText(title);
                    thumb = data.get("thumb");
                    // The cover URL is also written into photoTv, and the thumbnail listener later
                    // reads it back from there as "imgUrl".
                    photoTv.setText(thumb);
                    // A fixed size suffix is added to the cover URL before display, just as the
                    // row thumbnails get their own suffix.
                    GeekBitmap.display(data.get("thumb") + "@1e_1c_1o_0l_200h_360w_90q.src", photoIv);
                }else{
                    result.printError();
                }
            }
        });
    }
    public String getTitle(){
        return title;
    }

    public String getThumb(){
        return thumb;
    }
    /**
     * Loads page 0 and replaces dataList and every row, resetting pageNum to 1. It runs at
     * start-up and again when a delete empties the list.
     */
    private void albumPhoto (){
        UserBo.albumPic(albumId, 0, new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()){
                    headPhotoLayout.removeAllViews();
                    allPic = null;
                    pageNum = 1;
                    dataList = result.getListObj(PhotoEntity.class);
                    for(int i = 0; i < dataList.size(); i++) {
                        if(allPic == null) {
                            allPic = dataList.get(i).getPicture();
                        } else {
                            allPic = allPic + "," + dataList.get(i).getPicture();
                        }
                    }
                    headAlbumLayout(dataList);
                }else{
                    result.printError();
                }
            }
        });
    }

    /**
     * Requests page pageNum and adds the results to the end of dataList. pageNum goes up only when
     * the page is not empty, so after the first load a tap asks for page 1, and a non-empty reply
     * moves it to 2.
     */
    private void morePic (){
        UserBo.albumPic(albumId, pageNum, new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()){
                    if(result.getListMap().size() > 0) {
                        headPhotoLayout.removeAllViews();
                        dataList.addAll(result.getListObj(PhotoEntity.class));
                        allPic = null;
                        for(int i = 0; i < dataList.size(); i++) {
                            if(allPic == null) {
                                allPic = dataList.get(i).getPicture();
                            } else {
                                allPic = allPic + "," + dataList.get(i).getPicture();
                            }
                        }
                        pageNum ++;
                        headAlbumLayout(dataList);
                    } else {
                        PrintUtil.ToastMakeText("没有更多数据了");
                    }
                }else{
                    result.printError();
                }
            }
        });
    }

    /**
     * The id passed here is the server id from deleteIndex; deleteNum still picks which dataList
     * element to drop once the server succeeds.
     */
    private void deletePic(int id){
        waitDialog.show();
        UserBo.deletePic(id, new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()){
                    PrintUtil.ToastMakeText("照片删除成功");
                    waitDialog.dismiss();
                    dataList.remove(deleteNum);
                    // When the last entry is removed, the first page is requested again, and the
                    // synchronous rebuild below then draws an empty list until that reply arrives.
                    if(dataList.size() == 0){
                        albumPhoto();
                    }
                    headPhotoLayout.removeAllViews();
                    allPic = null;
                    for(int i = 0; i < dataList.size(); i++) {
                        if(allPic == null) {
                            allPic = dataList.get(i).getPicture();
                        } else {
                            allPic = allPic + "," + dataList.get(i).getPicture();
                        }
                    }
                    headAlbumLayout(dataList);
                }else {
                    waitDialog.dismiss();
                    result.printError();
                }
            }
        });
    }

    private OnClickListener diaolgListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Object object = v.getTag();
            // The prompt dialog passes its tag to this listener, and only the "DELETE" tag set by
            // deleteListener starts a deletion.
            if ("DELETE".equals(object)) {
               User user = UserCache.getUser();
               PhotoEntity photoEntity = dataList.get(deleteNum);
               String id = user.getId();
               // The current user's id is parsed as an integer and must match the entry's
               // uploader. A mismatch only shows a toast, and the dialog is dismissed in both
               // cases.
               if (Integer.parseInt(id) == photoEntity.getUserId()) {
                   deletePic(deleteIndex);

               } else {
                   PrintUtil.ToastMakeText("只能删除自己上传的照片");
               }
                promptDialog.dismiss();
            }
        }
    };

    private OnClickListener deleteListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads both tags set in headAlbumLayout, then opens the confirm dialog; the actual
            // request waits for the dialog's confirm listener.
            deleteIndex = Integer.parseInt(v.getTag().toString());
            deleteNum = Integer.parseInt(v.getTag(R.id.tag_first).toString());
            promptDialog.setTitle("确定要删除照片吗？", "DELETE");
            promptDialog.show();

        }
    };

    private OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int index = Integer.parseInt(v.getTag(R.id.tag_first).toString());
            int num = Integer.parseInt(v.getTag(R.id.tag_second).toString());
            PhotoEntity item = dataList.get(index);
            int item_index = 0;
            // Adds up the picture counts of all entries before the tapped one to find where the
            // entry starts in allPic. With entries of 3 and 2 pictures, tapping the second picture
            // of the third entry gives 3 + 2 + 1 = INDEX 6.
            for(int i = 0; i < index; i++) {
                String[] imgsArr = dataList.get(i).getPicture().split(",");
                if(item_index == 0) {
                    item_index = imgsArr.length;
                } else {
                    item_index += imgsArr.length;
                }
            }
            Bundle b = new Bundle();
            b.putParcelable("square", square);
            Intent intent = new Intent(mActivtiy, ImagePagerActivity.class);
            intent.putExtra("DATE", item.getCreateTime());
            // The whole dataList is sent as JSON, together with the tapped entry's position and
            // its flattened picture index.
            intent.putExtra("DATA", JSONUtil.toString(dataList));
            intent.putExtra("ITEM", index);
            intent.putExtra("TITLE", title);
            intent.putExtra("text", notesTv.getText().toString());
            intent.putExtra("imgUrl", photoTv.getText().toString());
            intent.putExtras(b);
            intent.putExtra("TYPE", "album");
            intent.putExtra("DESCRIBETION", item.getDescribetion());
            intent.putExtra("image_urls", allPic);
            intent.putExtra("INDEX", num + item_index);
            mActivtiy.startActivity(intent);
        }
    };

    /**
     * Replaces the square sent with later intents; albumId keeps the value computed in initView.
     */
    public void setSquare(Square square){
        this.square = square;
    }
}
