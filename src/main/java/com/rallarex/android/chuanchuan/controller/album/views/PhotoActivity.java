package com.rallarex.android.chuanchuan.controller.album.views;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.konggeek.android.common.utils.GeekBitmap;
import com.konggeek.android.common.utils.PrintUtil;
import com.konggeek.android.common.utils.TimeUtil;
import com.konggeek.android.common.utils.Window;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.controller.album.entity.Photo;
import com.rallarex.android.chuanchuan.controller.album.entity.PhotoFolder;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.annotation.view.FindViewById;

public class PhotoActivity extends AppBaseActivity implements PhotoCode {
  /**
   * Request codes for the crop and camera activities launched from this screen.
   */
  private static final int CUT_PICTURE = 2;
  private static final int TAKE_PICTURE = 1;
  @FindViewById(id = R.id.back) private View backV;
  @FindViewById(id = R.id.show_folder) private TextView showFolderTv;
  @FindViewById(id = R.id.preview) private TextView previewTv;
  @FindViewById(id = R.id.complete) private TextView completeBtn;
  @FindViewById(id = R.id.grid_view) private GridView photoGv;
  /** 照片所放目录 **/
  private PhotoFolderPopup folderPopup;
  private List<Photo> photos;
  private BaseAdapter gridAdapter;
  /** 已选照片 **/
  private List<Photo> selectPhotos;
  /** 照相、裁剪所保存的Photo对象 **/
  private Photo currentPhoto;
  /**
   * Stays at 1, single mode, unless SELECT_PHOTO_NUM is larger. initText clamps any value of 1 or
   * less to 1.
   */
  private int maxPhotoNum = 1;

  private boolean isCrop = false;
  private boolean isCamera = true;

  /**
   * -1 means no fixed crop ratio. cropPhoto sends a ratio only when both values are positive.
   */
  private int aspectX = -1;
  private int aspectY = -1;
  /** 拍照路径 **/
  private static final String CAMERA_PATH = Environment.getExternalStorageDirectory()
      + "/DCIM/Camera/";
  /** 裁剪图片路径 **/
  private static final String CUT_PATH = Environment.getExternalStorageDirectory() + "/DCIM/Cut/";

  private View.OnClickListener clickListener = new View.OnClickListener() {

    @Override public void onClick(View v) {
      switch (v.getId()) {
        case R.id.back://返回
          mActivity.finish();
          break;
        case R.id.complete://完成
          if (selectPhotos.size() > 0) {
            // selectPhotos is created as an ArrayList, so the Serializable cast holds.
            returnPhoto("PHOTOS", (Serializable) selectPhotos);
          } else {
            PrintUtil.ToastMakeText("请选择照片");
          }
          break;
        case R.id.show_folder://显示目录
          if (folderPopup.isShowing()) {
            folderPopup.dismiss();
          } else {
            // Opens the folder list at the bottom of the screen, raised 48dp so it sits above the
            // bottom bar.
            folderPopup.showAtLocation(showFolderTv, Gravity.BOTTOM, 0, Window.toPx(48));
          }
          break;
        case R.id.preview://预览
          if (selectPhotos.size() > 0) {
            Intent intent = new Intent(mActivity, PreviewActivity.class);
            intent.putExtra("PHOTOS", (Serializable) selectPhotos);
            startActivity(intent);
          } else {
            PrintUtil.ToastMakeText("请选择照片");
          }

          break;
      }
    }
  };

  /**
   * Switching folders swaps the grid's list but keeps selectPhotos, so selections made in other
   * folders still count toward the limit. Only onCreate adds the camera tile; this path adds none.
   */
  private PhotoFolderPopup.PhotoFolderSelectListener selectListener = new PhotoFolderPopup.PhotoFolderSelectListener() {

    @Override public void onItemSelect(PhotoFolder folder) {
      photos = folder.getPhotoList();
      gridAdapter.notifyDataSetChanged();
      showFolderTv.setText(folder.getFolderName());
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_photo);
    folderPopup = new PhotoFolderPopup((AppBaseActivity) mActivity, new Handler());
    photos = folderPopup.getPhotos(0).getPhotoList();
    // Must run before the isCamera check below. Otherwise the default of true would always add the
    // camera tile.
    initIntentData();
    if (isCamera) {//如果有拍照功能就添加到左上角第一张
      Photo photo = new Photo();
      photo.setPhotoPath("drawable://" + R.mipmap.ic_camera);
      photos.add(0, photo);
    }
    gridAdapter = new GridAdapter();
    photoGv.setAdapter(gridAdapter);
    photoGv.setOnItemClickListener(gridItemClickListener);
    folderPopup.setSelectListener(selectListener);

    backV.setOnClickListener(clickListener);
    showFolderTv.setOnClickListener(clickListener);
    previewTv.setOnClickListener(clickListener);
    completeBtn.setOnClickListener(clickListener);
    selectPhotos = new ArrayList<Photo>();
    // Called after selectPhotos exists. It also clamps maxPhotoNum before any tap can read it.
    initText(selectPhotos.size());
  }

  private void initIntentData() {
    Intent intent = getIntent();
    maxPhotoNum = intent.getIntExtra("SELECT_PHOTO_NUM", 1);
    isCrop = intent.getBooleanExtra("CROP_PHTOT", false);
    aspectX = intent.getIntExtra("RATIO_X", -1);
    aspectY = intent.getIntExtra("RATIO_Y", -1);
    isCamera = intent.getBooleanExtra("CAMERA", true);
  }

  private void initText(int selectSize) {
    // Single mode hides complete and preview because a tap returns the photo immediately. With a
    // limit of 6 and 2 selected, the labels read "完成(2/6)" and "预览(2)".
    if (maxPhotoNum <= 1) {
      maxPhotoNum = 1;
      completeBtn.setVisibility(View.GONE);
      previewTv.setVisibility(View.GONE);
    } else {
      completeBtn.setText("完成(" + selectSize + "/" + maxPhotoNum + ")");
      if (selectSize > 0) {
        previewTv.setText("预览(" + selectSize + ")");
      } else {
        previewTv.setText("预览");
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == RESULT_OK) {
      // Both camera and crop results are written to currentPhoto's path, so that file is announced
      // to the media scanner before either branch.
      sendScannerBroad(currentPhoto.getPhotoPath());
      switch (requestCode) {
        case TAKE_PICTURE://照完相后的操作
          // Camera permission is checked only after the capture returns. Without it, permission is
          // requested and this capture result is dropped.
          if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity, new String[] {Manifest.permission.CAMERA}, 1);
            return;
          } else {
            if (isCrop) {
              cropPhoto(currentPhoto.getPhotoPath());
            } else {
              if (maxPhotoNum == 1) {
                returnPhoto("PHOTO", currentPhoto);
              } else {
                // A fresh Photo with the same date and path is added. It goes into the selection
                // only while room remains, and into the grid at index 1 so it sits just after the
                // camera tile.
                Photo photo = new Photo();
                photo.setDateTaken(currentPhoto.getDateTaken());
                photo.setPhotoPath(currentPhoto.getPhotoPath());
                if (selectPhotos.size() < maxPhotoNum) {
                  selectPhotos.add(0, photo);
                  initText(selectPhotos.size());
                }
                photos.add(1, photo);
                gridAdapter.notifyDataSetChanged();
              }
            }
          }

          break;
        case CUT_PICTURE://截照完成后返回
          // currentPhoto was replaced by cropPhoto with the cut output file, so the cropped image
          // is what is returned.
          returnPhoto("PHOTO", currentPhoto);
          break;
      }
    }
  }

  /** 照片截图 **/
  private void cropPhoto(String photoPath) {
    Intent intent = new Intent("com.android.camera.action.CROP");
    intent.setDataAndType(Uri.parse("file://" + photoPath), "image/*");
    intent.putExtra("crop", "true");
    intent.putExtra("scale", true);
    intent.putExtra("scaleUpIfNeeded", true);
    // UpdateAlbumActivity, for example, passes 12 and 7 here. Without both values the crop is
    // free-form.
    if (aspectX > 0 && aspectY > 0) {
      intent.putExtra("aspectX", aspectX);
      intent.putExtra("aspectY", aspectY);
    }
    // Must be set before launching so that onActivityResult reads the cropped file's path, not the
    // source's.
    currentPhoto = getCutPhoto();
    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + currentPhoto.getPhotoPath()));
    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    intent.putExtra("noFaceDetection", true); // no face detection
    intent.putExtra("return-data", false);
    mActivity.startActivityForResult(intent, CUT_PICTURE);
  }

  /** 刷新相机生成的图片到媒体库 **/
  private void sendScannerBroad(String filePath) {
    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
    Uri uri = Uri.fromFile(new File(filePath));
    intent.setData(uri);
    mActivity.sendBroadcast(intent);
  }

  /** 拍照完成返回照片对象 **/
  private Photo getCurrentPhoto() {
    Date currentDate = new Date();
    // File names come from the current time as IMG_ followed by yyyyMMdd_HHmmss and ".jpg", placed
    // under DCIM/Camera.
    String title = "IMG_" + TimeUtil.parseString("yyyyMMdd_HHmmss", currentDate);
    File file = new File(CAMERA_PATH);
    if (!file.exists()) {
      file.mkdirs();
    }
    String photoPath = CAMERA_PATH + title + ".jpg";
    Photo photo = new Photo();
    photo.setDateTaken(currentDate);
    photo.setPhotoPath(photoPath);
    return photo;
  }

  /** 裁剪照片对象 **/
  private Photo getCutPhoto() {
    Date currentDate = new Date();
    String title = "IMG_" + TimeUtil.parseString("yyyyMMdd_HHmmss", currentDate);
    File file = new File(CUT_PATH);
    if (!file.exists()) {
      file.mkdirs();
    }
    String photoPath = CUT_PATH + title + ".jpg";
    Photo photo = new Photo();
    photo.setDateTaken(currentDate);
    photo.setPhotoPath(photoPath);
    return photo;
  }

  /** 返回照片 **/
  private void returnPhoto(String name, Serializable serializable) {
    // The launching intent is returned with the photo or list added under the given key. Callers
    // read PHOTO or PHOTOS from it.
    Intent intent = getIntent();
    intent.putExtra(name, serializable);
    setResult(RESULT_OK, intent);
    mActivity.finish();
  }

  private class GridAdapter extends BaseAdapter {

    @Override public int getCount() {
      return photos.size();
    }

    @Override public Object getItem(int position) {
      // Returns the position rather than the Photo. Callers look the photo up in photos
      // themselves.
      return position;
    }

    @Override public long getItemId(int position) {
      return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
      ViewHandler handler;
      // Recycles item views. The holder stored in the tag saves repeating findViewById on each
      // bind.
      if (convertView == null) {
        convertView = mInflater.inflate(R.layout.item_photo, null);
        handler = new ViewHandler(convertView);
        convertView.setTag(handler);
      } else {
        handler = (ViewHandler) convertView.getTag();
      }
      Photo photo = photos.get(position);
      //第一个特殊处理为照相按钮
      if (photo.getPhotoPath().contains("drawable://")) {
        handler.selectV.setVisibility(View.GONE);
        handler.photoIv.setImageResource(R.mipmap.ic_camera);
      } else {
        // Selection markers appear only in multi mode.
        handler.selectV.setVisibility(maxPhotoNum != 1 ? View.VISIBLE : View.GONE);
        GeekBitmap.display("file://" + photo.getPhotoPath(), handler.photoIv);
      }
      // Membership relies on Photo's equals. The same check decides toggling in onItemClick, so
      // marker and state agree.
      if (selectPhotos.contains(photo)) {
        handler.selectV.setBackgroundResource(R.mipmap.ic_select_on);
      } else {
        handler.selectV.setBackgroundResource(R.mipmap.ic_select);
      }
      return convertView;
    }

    private class ViewHandler {
      private View selectV;
      private ImageView photoIv;

      public ViewHandler(View convertView) {
        photoIv = (ImageView) convertView.findViewById(R.id.photo);
        selectV = convertView.findViewById(R.id.select);
      }
    }
  }

  private AdapterView.OnItemClickListener gridItemClickListener = new AdapterView.OnItemClickListener() {

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      Photo photo = photos.get(position);
      // The camera tile gets a new timestamped output path first. The capture result is then read
      // back from currentPhoto.
      if (photo.getPhotoPath().contains("drawable://")) {
        currentPhoto = getCurrentPhoto();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + currentPhoto.getPhotoPath()));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", false);
        mActivity.startActivityForResult(intent, TAKE_PICTURE);
      } else {
        // Crop mode is checked first, so a crop request wins even when maxPhotoNum is above 1.
        if (isCrop) {
          cropPhoto(photo.getPhotoPath());
        } else if (maxPhotoNum == 1) {
          returnPhoto("PHOTO", photo);
        } else {
          // Tapping a selected photo clears it. Once the limit is reached, taps on unselected
          // photos are ignored with no feedback.
          if (selectPhotos.contains(photo)) {
            selectPhotos.remove(photo);
          } else {
            if (selectPhotos.size() >= maxPhotoNum) {
              return;
            }
            selectPhotos.add(photo);
          }
          gridAdapter.notifyDataSetChanged();
          initText(selectPhotos.size());
        }
      }
    }
  };
}
