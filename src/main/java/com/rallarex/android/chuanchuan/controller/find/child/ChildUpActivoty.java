/*
 * Shows a baby's growth diary: a header with the child's name, age in days and star sign, and a
 * scrolling list of dated records, each with a grid of photos. onCreate opens a wait dialog and
 * starts two separate ChildBo requests, one for the first page of records and one for the child
 * profile, and each callback dismisses the dialog. The record callbacks keep dataList, the page
 * counter and the comma-joined allPic string in step, then rebuild every row through
 * headAlbumLayout. Photo taps, delete taps, the add and share buttons and returning child screens
 * all work on this shared state, and request codes 1 and ADDPIC choose which part is reloaded.
 */
package com.rallarex.android.chuanchuan.controller.find.child;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.manager.ActivityManager;
import com.konggeek.android.common.utils.GeekBitmap;
import com.konggeek.android.common.utils.JSONUtil;
import com.konggeek.android.common.utils.PrintUtil;
import com.konggeek.android.common.utils.TimeUtil;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.ChildBo;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.cache.UserCache;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.controller.album.ImagePagerActivity;
import com.rallarex.android.chuanchuan.controller.album.entity.PhotoEntity;
import com.rallarex.android.chuanchuan.dialog.PromptDialog;
import com.rallarex.android.chuanchuan.dialog.ShareDialog;
import com.rallarex.android.chuanchuan.dialog.WaitDialog;
import com.rallarex.android.chuanchuan.utils.StarUntil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

/**
 * 宝宝成长日记
 */
public class ChildUpActivoty extends AppBaseActivity {
    /**
     * Holds one inflated child_item row per record; every reload empties it with removeAllViews
     * before headAlbumLayout adds the rows again, so rows are never doubled.
     */
    @FindViewById(id = R.id.head_photo_layout)
    private LinearLayout headPhotoLayout;      //列表布局
    @FindViewById(id = R.id.star_photo)
    private ImageView starPhotoIv;
    @FindViewById(id = R.id.name)
    private TextView nameTv;
    @FindViewById(id = R.id.day)
    private TextView dayTv;
    @FindViewById(id = R.id.more)
    private TextView moreBtn;       //加载更多
    @FindViewById(id = R.id.info)
    private View infoV;
    @FindViewById(id = R.id.no_child)
    private View noChildV;
    @FindViewById(id = R.id.star_name)
    private TextView starNameTv;
    @FindViewById(id = R.id.child_info)
    private RelativeLayout childInfoV;
    @FindViewById(id = R.id.standard)
    private Button standardBtn;
    @FindViewById(id = R.id.share)
    private ImageView shareIv;
    @FindViewById(id = R.id.add)
    private ImageView addIv;
    /**
     * One dialog serves every delete icon; its confirm button is wired to diaolgListener once, in
     * onCreate.
     */
    private PromptDialog promptDialog;
    @FindViewById(id = R.id.hint)
    private TextView hintTv;    //提示文案
    /**
     * Mirrors the rows in headPhotoLayout in the same order, so a row's position tag is also its
     * index here; the first load replaces the list and load-more appends to it.
     */
    private List<PhotoEntity> dataList;
    /**
     * Request code for the add-record screen; on RESULT_OK the whole list is fetched again from
     * the first page.
     */
    private static final int ADDPIC = 2;
    private WaitDialog waitDialog;
    /**
     * Reassigned for each row inside headAlbumLayout, so after a rebuild it refers to the last
     * row's grid.
     */
    GridLayout gridLayout;
    private ShareDialog shareDialog;
    @FindViewById(id = R.id.data_sv)
    private ScrollView data_sv;
    /**
     * 所有的图片
     */
    private String allPics = null;
    /**
     * 所有图片路径
     */
    private String allPic = null;
    /**
     * Next page for load-more: the first load asks for page 0 and resets this to 1, and each
     * non-empty load-more adds one.
     */
    private int pageNum = 1;
    /**
     * deleteIndex keeps the server record id and deleteNum the row position; both are stored when
     * a delete icon is tapped and read once the prompt is confirmed.
     */
    int deleteIndex;

    int deleteNum;
    /**
     * 点击删除事件
     */
    private OnClickListener deleteListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tags set in headAlbumLayout: delete_id holds the record id and delete_postion the
            // row index; toString followed by parseInt turns the boxed value back into an int.
            deleteIndex = Integer.parseInt(v.getTag(R.id.delete_id).toString());
            deleteNum = Integer.parseInt(v.getTag(R.id.delete_postion).toString());
            // The second argument is the tag that diaolgListener checks to tell that the confirm
            // button means delete.
            promptDialog.setTitle("确定要删除照片吗？", "DELETE");
            promptDialog.show();
        }
    };

    /**
     * 弹出对话框点击事件
     */
    private OnClickListener diaolgListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Object object = v.getTag();
            // Only the "DELETE" tag starts a delete; any other tag leaves the dialog open.
            if ("DELETE".equals(object)) {
                del(deleteIndex);
                promptDialog.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_up);
        shareDialog = new ShareDialog(mActivity);
        waitDialog = new WaitDialog(mActivity);
        dataList = new ArrayList<PhotoEntity>();
        promptDialog = new PromptDialog(mActivity);
        promptDialog.setConfirmOnClick(diaolgListener);
        // Whichever of the two callbacks returns first dismisses this dialog.
        waitDialog.show();
        childUpList();
        childrenHead();
        addIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到添加成长记录页面
                Intent intent = new Intent(mActivity, AddChildRecordActivity.class);
                // Sends the number of records loaded so far to the add screen.
                intent.putExtra("SIZE", dataList.size());
                startActivityForResult(intent, ADDPIC);
            }
        });

        shareIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataList.size() <= 0) {
                    PrintUtil.ToastMakeText("您还没有添加宝宝的照片");
                } else {
                    // Picture holds comma-separated URLs, so this shares the first picture of the
                    // first record; nameTv ends with the comma added in childrenHead, which
                    // replace removes for the title.
                    String[] imges = dataList.get(0).getPicture().split(",");
                    String imgUrl = imges[0];
                    shareDialog.setShareData(nameTv.getText().toString().replace(",", "") + "的成长记录", "快来阿拉串串看宝宝的成长记录吧!", imgUrl, "http://api.example/share/share_growup.htm?userId=" + UserCache.getUser().getId());
                    shareDialog.show();
                }

            }
        });
        moreBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                childUpListMore();
            }
        });
    }

    //获取宝宝成长记录列表
    private void childUpList() {
        // Page 0 is the first page, and its result replaces dataList instead of extending it.
        ChildBo.childrenRecord(0, new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                waitDialog.dismiss();
                if (result.isSuccess()) {
                    dataList = result.getListObj(PhotoEntity.class);
                    if (dataList.size() == 0) {
                        PrintUtil.ToastMakeText("您还没有添加宝宝照片，点击+试试");
                        // On an empty result only the header and the toast remain visible.
                        data_sv.setVisibility(View.GONE);
                    } else {
                        data_sv.setVisibility(View.VISIBLE);
                    }
                    // After the first page the next load-more asks for page 1.
                    pageNum = 1;
                    headPhotoLayout.removeAllViews();
                    allPic = null;
                    for (int i = 0; i < dataList.size(); i++) {
                        if (allPic == null) {
                            allPic = dataList.get(i).getPicture();
                        } else {
                            allPic = allPic + "," + dataList.get(i).getPicture();
                        }
                    }
                    headAlbumLayout(dataList);
                } else {
                    result.printError();
                }
            }
        });

    }

    private void childUpListMore() {
        ChildBo.childrenRecord(pageNum, new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                waitDialog.dismiss();
                if (result.isSuccess()) {
                    // An empty page shows a toast and leaves pageNum, dataList and the rows
                    // untouched, so the next tap asks for the same page again.
                    if (result.getListObj(PhotoEntity.class).size() > 0) {
                        // Every row is rebuilt, not only the new ones, so the position tags stay
                        // equal to dataList indexes.
                        headPhotoLayout.removeAllViews();
                        dataList.addAll(result.getListObj(PhotoEntity.class));

                        allPic = null;
                        for (int i = 0; i < dataList.size(); i++) {
                            if (allPic == null) {
                                allPic = dataList.get(i).getPicture();
                            } else {
                                allPic = allPic + "," + dataList.get(i).getPicture();
                            }
                        }

                        // Advanced only after a non-empty page: after the first load pageNum is 1,
                        // a successful load-more fetches page 1 and then sets it to 2.
                        pageNum++;
                        headAlbumLayout(dataList);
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
     * For each record, inflates a row and fills its date, age, description and photo grid; each
     * photo is tagged with its row index (tag_first) and its index inside the row (tag_second) for
     * the photo listener, and the delete icon with the record id and row position. All shown
     * callers pass dataList, which keeps those indexes valid.
     */
    private void headAlbumLayout(List<PhotoEntity> mapList) {
        for (int i = 0; i < mapList.size(); i++) {
            LinearLayout headAlbumLayout = (LinearLayout) mInflater.inflate(R.layout.child_item, null);
            TextView timeOne = (TextView) headAlbumLayout.findViewById(R.id.time_one);
            TextView timeTwo = (TextView) headAlbumLayout.findViewById(R.id.time_two);
            TextView remarks = (TextView) headAlbumLayout.findViewById(R.id.remarks);
            TextView grouthDay = (TextView) headAlbumLayout.findViewById(R.id.grouthDay);
            ImageView deleteIv = (ImageView) headAlbumLayout.findViewById(R.id.delete);
            gridLayout = (GridLayout) headAlbumLayout.findViewById(R.id.gridLayout);
            Long createTime = Long.valueOf(mapList.get(i).getCreateTime());
            String time = TimeUtil.getDateToStringday(createTime);
            // Expects a date string of at least ten characters laid out year-month-day: characters
            // 8 and 9 give the day, characters 0 to 6 the year and month.
            String dayTime = time.substring(8, 10);
            String yearTime = time.substring(0, 7);
            timeOne.setText(dayTime);
            timeTwo.setText(yearTime);
            // The age shown is the stored growth day plus one, so a stored 0 shows as day 1.
            int day = mapList.get(i).getGrouthDay() + 1;
            grouthDay.setText("宝宝" + day + "天");
            // An empty description hides the remarks line, so it takes no space in the row.
            if (!TextUtils.isEmpty(mapList.get(i).getDescription())) {
                remarks.setText(mapList.get(i).getDescription());
                remarks.setVisibility(View.VISIBLE);
            } else {
                remarks.setText("");
                remarks.setVisibility(View.GONE);
            }
            String pics = mapList.get(i).getPicture();
            if (allPics == null) {
                allPics = pics;
            } else {
                allPics = allPics + "," + pics;
            }
            //图片布局
            String[] arr = pics.split(",");
            // Each URL gets the same thumbnail suffix before loading.
            List<String> picsList = Arrays.asList(arr);
            for (int j = 0; j < picsList.size(); j++) {
                LinearLayout itemCoverLayout = (LinearLayout) mInflater.inflate(R.layout.item_head_album, null);
                ImageView itemImgIv = (ImageView) itemCoverLayout.findViewById(R.id.image);
                ImageView itemImgIvs = (ImageView) itemCoverLayout.findViewById(R.id.images);
                // A record with one picture shows it in the image view and hides images; with more
                // pictures each goes into images and image is hidden.
                if (picsList.size() == 1) {
                    itemImgIvs.setVisibility(View.GONE);
                    GeekBitmap.display(picsList.get(j) + "@1e_1c_0o_0l_192h_192w_90q.src", itemImgIv);
                } else {
                    GeekBitmap.display(picsList.get(j) + "@1e_1c_0o_0l_192h_192w_90q.src", itemImgIvs);
                    itemImgIv.setVisibility(View.GONE);
                }

                gridLayout.addView(itemCoverLayout);
                // Both views get the tags even though one is hidden, so whichever is visible can
                // find its row and position.
                itemImgIv.setTag(R.id.tag_second, j);
                itemImgIv.setTag(R.id.tag_first, i);
                itemImgIvs.setTag(R.id.tag_second, j);
                itemImgIvs.setTag(R.id.tag_first, i);
                itemImgIvs.setOnClickListener(listener);
                itemImgIv.setOnClickListener(listener);
            }
            deleteIv.setTag(R.id.delete_id, mapList.get(i).getId());
            deleteIv.setTag(R.id.delete_postion, i);
            deleteIv.setOnClickListener(deleteListener);
            headPhotoLayout.addView(headAlbumLayout);
        }
    }

    /**
     * 图片监听事件
     */
    private OnClickListener listener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int index = Integer.parseInt(v.getTag(R.id.tag_first).toString());
            int num = Integer.parseInt(v.getTag(R.id.tag_second).toString());
            PhotoEntity item = dataList.get(index);
            //图片偏移量
            int offset = 0;
            // Offset is the total number of pictures in all earlier records. Example: records with
            // 3 and 2 pictures; tapping picture 1 of row 1 gives offset 3 and INDEX 4, the fifth
            // URL in allPic.
            for (int i = 0; i < index; i++) {
                String[] pictures = dataList.get(i).getPicture().split(",");
                if (offset == 0) {
                    offset = pictures.length;
                } else {
                    offset += pictures.length;
                }
            }
            Intent intent = new Intent(mActivity, ImagePagerActivity.class);
            intent.putExtra("DATE", item.getCreateTime());
            // The whole list is serialized so the pager has every record, not just the tapped one.
            intent.putExtra("DATA", JSONUtil.toString(dataList));
            intent.putExtra("ITEM", index);
            intent.putExtra("TITLE", "宝宝" + item.getGrouthDay() + "天");
            intent.putExtra("TYPE", "child");
            intent.putExtra("DESCRIBETION", item.getDescription());
            intent.putExtra("image_urls", allPic);
            intent.putExtra("INDEX", num + offset);
            startActivity(intent);
        }
    };

    /**
     * On success, removes the row at deleteNum from dataList and rebuilds the rows and allPic from
     * what is already loaded, without fetching again.
     */
    private void del(int id) {
        waitDialog.show();
        // id here is the record id taken from the delete_id tag, not a list position.
        ChildBo.delChildRecord(id, new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                waitDialog.dismiss();
                if (result.isSuccess()) {
                    PrintUtil.ToastMakeText("删除成功");
                    // deleteNum still matches dataList because rows are always rebuilt from this
                    // list after it changes.
                    dataList.remove(deleteNum);
                    // Once the last record is gone the list is fetched again, which brings back
                    // the empty state with the scroll view hidden and the toast.
                    if (dataList.size() == 0) {
                        dataList.clear();
                        childUpList();
                        allPic = null;
                    }
                    headPhotoLayout.removeAllViews();
                    allPic = null;
                    for (int i = 0; i < dataList.size(); i++) {
                        if (allPic == null) {
                            allPic = dataList.get(i).getPicture();
                        } else {
                            allPic = allPic + "," + dataList.get(i).getPicture();
                        }
                    }
                    headAlbumLayout(dataList);

                } else {
                    result.printError();
                }
            }
        });

    }

    /**
     * 获取列表大小
     */
    public int getListSize() {
        // Returns the count of records loaded so far, including pages added by load-more.
        return dataList.size();
    }

    /**
     * 获取宝宝头像数据
     */
    private void childrenHead() {
        // The profile map supplies username, grouthDay, birth and sex, read by key below.
        ChildBo.childrenHead(new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                waitDialog.dismiss();
                if (result.isSuccess()) {
                    final Map<String, String> data = result.getMap();
                    // A null or empty map means there is no child profile, so the placeholder is
                    // shown instead of the info block.
                    if (data != null && data.size() != 0) {
                        noChildV.setVisibility(View.GONE);
                        infoV.setVisibility(View.VISIBLE);
                        nameTv.setText(data.get("username") + ",");
                        dayTv.setText(data.get("grouthDay"));
                        String birth = data.get("birth");
                        if (!TextUtils.isEmpty(birth)) {
                            // Month and day come from characters 5–6 and 8–9 of birth; StarUntil
                            // returns the star name before "@" and a drawable resource id after
                            // it.
                            String star = StarUntil.getStarNameAndPhoto(Integer.parseInt(birth.substring(5, 7)), Integer.parseInt(birth.substring(8, 10)));
                            starNameTv.setText(star.split("@")[0]);
                            starPhotoIv.setBackgroundResource(Integer.parseInt(star.split("@")[1]));
                        }
                    } else {
                        noChildV.setVisibility(View.VISIBLE);
                        infoV.setVisibility(View.GONE);
                    }
                    //跳转到修改宝宝数据
                    childInfoV.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mActivity, UpdataChildInfoActivity.class);
                            if (data != null) {
                                intent.putExtra("DATA", JSONUtil.toString(data));
                            }
                            // Started through ActivityManager's current activity with request code
                            // 1.
                            ActivityManager.getInstance().getActivity().startActivityForResult(intent, 1);
                        }
                    });
                    standardBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The criteria screen needs the child's sex, so without profile data
                            // the tap ends at a toast.
                            if (data == null) {
                                PrintUtil.ToastMakeText("您还未添加孩子");
                                return;
                            }
                            Intent intent = new Intent(mActivity, GrowthCriteriaActivity.class);
                            intent.putExtra("SEX", data.get("sex"));
                            ActivityManager.getInstance().getActivity().startActivityForResult(intent, 1);
                        }
                    });
                } else {
                    result.printError();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results reload anything: code 1 fetches the profile again, ADDPIC the
        // record list, and other codes are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    childrenHead();
                    break;
                case ADDPIC:
                    childUpList();
                    break;
            }
        }
    }
}
