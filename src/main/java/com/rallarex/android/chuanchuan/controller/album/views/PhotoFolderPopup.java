/*
 * Builds a popup that lists the device's image folders from MediaStore, with a "全部图片" folder first
 * that holds every image. The constructor scans the folders once, and ListAdapter draws them with
 * the current selection marked. Tapping a different row stores the new position, redraws the list
 * and passes the chosen PhotoFolder to the listener, and every tap then dismisses the popup.
 * Showing and dismissing play slide animations on the list. The window itself closes 300 ms later
 * through the Handler supplied to the constructor, so the exit animation can play.
 */
package com.rallarex.android.chuanchuan.controller.album.views;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.konggeek.android.common.BasePopupWindow;
import com.konggeek.android.common.utils.GeekBitmap;
import com.konggeek.android.common.utils.Window;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.controller.album.entity.Photo;
import com.rallarex.android.chuanchuan.controller.album.entity.PhotoFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 相册文件夹列表弹出窗口
 */
public class PhotoFolderPopup extends BasePopupWindow {

    /**
     * Kept as a field so the click listener can call notifyDataSetChanged on it.
     */
    private BaseAdapter listAdapter;
    //选择相册的监听器
    private PhotoFolderSelectListener selectListener;
    //选择相册的位置
    private int selectFolderPosition = 0;

    private ListView photoFolderLv;

    private List<PhotoFolder> photoFolders;

    private Handler handler;

    public PhotoFolderPopup(AppBaseActivity mActivity, Handler opHandler) {
        super(mActivity);
        // The popup spans the full width, and its height is the window height minus
        // Window.toPx(121.0F).
        setContentView(R.layout.popup_photo_folder, ViewGroup.LayoutParams.MATCH_PARENT, Window.getHeight() - Window.toPx(121.0F), true);
        // dismiss uses this Handler to delay the real close, so it must be set before the popup
        // can be dismissed.
        handler = opHandler;
        photoFolderLv = (ListView) findViewById(R.id.photo_folder);

        // The folder list is queried once, here, on the constructing thread, and nothing in this
        // class reloads it.
        photoFolders = getAllPhotoFolder(mActivity);
        listAdapter = new ListAdapter();
        photoFolderLv.setAdapter(listAdapter);
        photoFolderLv.setOnItemClickListener(listItemClickListener);
    }

    /**
     * Position 0 is always the all-images folder. An index outside the list throws
     * IndexOutOfBoundsException.
     */
    public PhotoFolder getPhotos(int folderPosition) {
        return photoFolders.get(folderPosition);
    }

    /**
     * 相册列表项点击事件
     */
    private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Tapping the folder that is already selected skips the redraw and the listener and
            // only dismisses.
            if (selectFolderPosition != position) {
                selectFolderPosition = position;
                //更新数据
                listAdapter.notifyDataSetChanged();

                PhotoFolder folder = getPhotos(position);
                //访问监听器,刷新照片列表
                if (selectListener != null) {
                    selectListener.onItemSelect(folder);
                }
            }

            // Runs for every tap, whether or not the selection changed.
            dismiss();

        }
    };

    /**
     * 设置选择相册的监听器
     *
     * @param selectListener
     */
    public void setSelectListener(PhotoFolderSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * 相册选择监听器接口
     */
    public interface PhotoFolderSelectListener {

        /**
         * 当选择相册,触发此事件
         *
         * @param photoFolder
         */
        public void onItemSelect(PhotoFolder photoFolder);

    }

    /**
     * 重写显示 处理动画
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);

        // dismiss leaves the list GONE, so each show must make it VISIBLE again while the
        // bottom_in1 animation plays.
        photoFolderLv.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.bottom_in1));
        photoFolderLv.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismiss() {
        // The list is hidden at once while bottom_out starts. The window itself stays open until
        // the delayed task runs.
        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.bottom_out);
        photoFolderLv.startAnimation(animation);
        photoFolderLv.setVisibility(View.GONE);
        handler.postDelayed(new Runnable() {//延迟，让动画播放
            @Override
            public void run() {
                // Calls BasePopupWindow's dismiss directly, because calling this class's dismiss
                // would start the animation and the delay again without end.
                PhotoFolderPopup.super.dismiss();
            }
        }, 300);
    }

    private class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count is never below 1, because getAllPhotoFolder always adds the all-images
            // folder.
            return photoFolders.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the folder. Folders are read through getPhotos instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // This local ViewHandler is a row holder, and it shadows the Handler field of the
            // popup.
            ViewHandler handler;

            // A recycled row already carries its holder in the tag, so its child views are not
            // looked up again.
            if (convertView == null) {

                convertView = mInflater.inflate(R.layout.item_photo_folder, null);
                handler = new ViewHandler(convertView);
                convertView.setTag(handler);
            } else {
                handler = (ViewHandler) convertView.getTag();
            }

            PhotoFolder photoFolder = photoFolders.get(position);
            // Only the all-images folder can lack a cover. Every bucket folder gets its first
            // photo as cover when it is created.
            Photo photo = photoFolder.getCoverPhoto();
            //没有照片时"全部图片"无封面
            if (photo != null) {
                GeekBitmap.display("file://" + photo.getPhotoPath(), handler.photoIv);
            }
            handler.folderNameTv.setText(photoFolder.getFolderName());
            // For example, a folder holding 12 photos shows "12张".
            handler.folderSizeTv.setText(photoFolder.getPhotoList().size() + "张");

            //设置被选中的状态
            if (selectFolderPosition == position) {
                // Both branches set the visibility, because a recycled row may still show another
                // row's mark.
                handler.selectV.setVisibility(View.VISIBLE);
            } else {
                handler.selectV.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Holds the row's child views, which are found once per inflated row.
         */
        private class ViewHandler {
            //封面
            private ImageView photoIv;
            //文件夹名称
            private TextView folderNameTv;
            //文件夹照片数量
            private TextView folderSizeTv;
            //被选取状态
            private View selectV;


            public ViewHandler(View convertView) {

                photoIv = (ImageView) convertView.findViewById(R.id.photo);
                folderNameTv = (TextView) convertView.findViewById(R.id.folder_name);
                folderSizeTv = (TextView) convertView.findViewById(R.id.folder_size);
                selectV = convertView.findViewById(R.id.select);
            }
        }
    }

    /**
     * 所有相册
     */
    public List<PhotoFolder> getAllPhotoFolder(Context context) {
        List<PhotoFolder> allFolderList = new ArrayList<PhotoFolder>();

        // MediaStore.Images.Media.DATA and ImageColumns.DATA name the same column, so it appears
        // twice in the projection.
        String[] projectionPhotos = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.ORIENTATION,
                MediaStore.Images.Media.DATA};
        //所有相册
        ArrayList<PhotoFolder> allPhotoFolderList = new ArrayList<PhotoFolder>();
        // Maps each bucket id to its folder, so each bucket's folder is created only once.
        HashMap<Integer, PhotoFolder> bucketMap = new HashMap<Integer, PhotoFolder>();
        Cursor cursor = null;

        // The all-images folder, with id 0, is added before the query. It stays at index 0 even
        // when the query fails or finds nothing.
        PhotoFolder allPhotoFolder = new PhotoFolder();
        allPhotoFolder.setFolderId(0);
        allPhotoFolder.setFolderName("全部图片");
        allPhotoFolder.setPhotoList(new ArrayList<Photo>());
        allPhotoFolderList.add(0, allPhotoFolder);
        try {

            // Rows come newest first by DATE_TAKEN. So the first kept photo of each folder is its
            // newest, and it becomes the cover.
            cursor = MediaStore.Images.Media.query(context.getContentResolver(),
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projectionPhotos, "", null,
                    MediaStore.Images.Media.DATE_TAKEN + " DESC");

            if (cursor != null) {

                int bucketNameColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                int bucketIdColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);

                // For example, the rows A (bucket 5), B (bucket 7) and C (bucket 5) give
                // [全部图片:A,B,C], [5:A,C] and [7:B], with the folders in order of their first row.
                while (cursor.moveToNext()) {
                    int bucketId = cursor.getInt(bucketIdColumn);
                    String bucketName = cursor.getString(bucketNameColumn);
                    // These column indexes are the same for every row, even though they are looked
                    // up again each time.
                    int pathColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                    int dateTakenColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                    // This reads the same DATA column as pathColumn, so the thumb path always
                    // equals the photo path.
                    int thumbColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

                    int id = cursor.getInt(idColumn);
                    String path = cursor.getString(pathColumn);
                    long date = cursor.getLong(dateTakenColumn);
                    String thumb = cursor.getString(thumbColumn);

                    File file = new File(path);
                    // A row whose file is missing or empty joins no folder and cannot become a
                    // cover.
                    if (!file.exists() || file.length() <= 0) {
                        continue;
                    }
                    Photo photo = new Photo();
                    photo.setPhotoId(id);
                    photo.setPhotoPath(path);
                    // DATE_TAKEN holds milliseconds since the epoch, which is what the Date
                    // constructor expects.
                    photo.setDateTaken(new Date(date));
                    photo.setThumbPath(thumb);

                    // Because of the sort order, the first photo kept overall becomes the
                    // all-images cover.
                    if (allPhotoFolder.getCoverPhoto() == null) {
                        allPhotoFolder.setCoverPhoto(photo);
                    }
                    allPhotoFolder.getPhotoList().add(photo);

                    PhotoFolder photoFolder = bucketMap.get(bucketId);

                    // A bucket seen for the first time gets a folder. That folder is appended
                    // after the ones already found, in the order of each bucket's newest photo.
                    if (photoFolder == null) {
                        photoFolder = new PhotoFolder();
                        photoFolder.setPhotoList(new ArrayList<Photo>());
                        photoFolder.setFolderId(bucketId);
                        photoFolder.setFolderName(bucketName);
                        photoFolder.setCoverPhoto(photo);

                        bucketMap.put(bucketId, photoFolder);

                        allPhotoFolderList.add(photoFolder);
                    }
                    //加入所属相册
                    photoFolder.getPhotoList().add(photo);
                }
            }

        } catch (Exception e) {
        } finally {
            // The catch above drops any exception. Folders built before the failure are still
            // returned, and the cursor is closed either way.
            if (cursor != null) {
                cursor.close();
            }
        }
        // The folders are returned in a new list, with all-images first.
        allFolderList.addAll(allPhotoFolderList);
        return allFolderList;
    }

}
