/*
 * Adds one medical visit record to a sickness. It collects the visit date, hospital, disease,
 * drugs and up to 8 photos, then sends them through UserBo.addMedicalRecord. The launching intent
 * must carry SICKNESSID and NAME. Photos come back from PhotoActivity in onActivityResult, which
 * stores them in photos and calls initData again to insert an uploading UploadImageView for each
 * one. Photo views are inserted at index 0, so the add tile always stays the last child of the
 * grid; both the photo limit and addRecord's URL loop depend on that. On success the server result
 * goes back to the caller as the JSON extra DATA.
 */
package com.rallarex.android.chuanchuan.controller.medical;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.JSONUtil;
import com.konggeek.android.common.utils.PrintUtil;
import com.konggeek.android.common.utils.TimeUtil;
import com.konggeek.android.common.utils.Window;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.aliyunOSSUpload.UploadImageView;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.UserBo;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.controller.album.entity.Photo;
import com.rallarex.android.chuanchuan.controller.album.views.PhotoActivity;
import com.rallarex.android.chuanchuan.dialog.DateDialog;
import com.rallarex.android.chuanchuan.dialog.PromptDialog;
import com.rallarex.android.chuanchuan.dialog.WaitDialog;
import com.rallarex.android.chuanchuan.entity.MedicalRecords;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

public class AddRecordActitivity extends AppBaseActivity {
    /**
     * Request code for PhotoActivity; onActivityResult matches on it.
     */
    private static final int CHOOSEPIC = 2;

    private MedicalRecords medicalRecords;

    private DateDialog dateDialog;
    private PromptDialog promptDialog;
    private WaitDialog waitDialog;

    private List<MedicalRecords> recordList;
    /**
     * Latest photo selection. It is still null during the first initData call from onCreate, so
     * that call adds no photo views.
     */
    private List<Photo>photos;
    /**
     * The add-photo tile. It is added first and photos are always inserted before it, so the
     * grid's child count is the photo count plus one.
     */
    private LinearLayout addLayout;
    private int sicknessId;

    @FindViewById(id = R.id.back)
    private ImageView backBtn;
    @FindViewById(id = R.id.submit)
    private TextView submitBtn;
    @FindViewById(id = R.id.title_name)
    private TextView titleNameTv;
    @FindViewById(id = R.id.time)
    private TextView timeTv;
    @FindViewById(id = R.id.hospital)
    private EditText hospitalEt;
    @FindViewById(id = R.id.disease)
    private EditText diseaseEt;
    @FindViewById(id = R.id.consumption)
    private EditText consumptionEt;
    @FindViewById(id = R.id.time_layout)
    private LinearLayout timeLayout;
    @FindViewById(id = R.id.gridLayout)
    private GridLayout gridLayoutGl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_record);
        // Runs before photos and the dialogs are created, so at this point it only sets the title
        // and sicknessId.
        initData();
        photos = new ArrayList<Photo>();
        recordList = new ArrayList<MedicalRecords>();
        dateDialog = new DateDialog(mActivity);
        promptDialog = new PromptDialog(mActivity);
        promptDialog.setConfirmOnClick(dialogListner);

        addLayout = (LinearLayout) mInflater.inflate(R.layout.add_pic_layout,null);
        gridLayoutGl.addView(addLayout);
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, PhotoActivity.class);
                // Requests only as many photos as still fit under 8. With only the add tile
                // present (1 child) that is 8 - 1 + 1 = 8; with 3 photos (4 children) it is 5.
                intent.putExtra("SELECT_PHOTO_NUM",8-gridLayoutGl.getChildCount()+1);
                startActivityForResult(intent,CHOOSEPIC);
            }
        });
        timeLayout.setOnClickListener(listener);
        submitBtn.setOnClickListener(listener);
        backBtn.setOnClickListener(listener);
    }

    /**
     * Sets the title and sicknessId from the intent, then adds an upload view for every photo in
     * photos. It runs both at creation and after each photo pick.
     */
    private void initData(){
        Intent intent = getIntent();
        titleNameTv.setText(intent.getStringExtra("NAME"));
        // SICKNESSID must be a decimal integer string, or parseInt throws a NumberFormatException.
        sicknessId = Integer.parseInt(intent.getStringExtra("SICKNESSID"));

        if(photos !=null){
            for(int i = 0; i < photos.size(); i++){
                UploadImageView uploadImageView = new UploadImageView(mActivity);
                uploadImageView.setViewGroup(gridLayoutGl);
                uploadImageView.upload("medical", photos.get(i).getPhotoPath().replace("file://", ""));

                GridLayout.LayoutParams param = new GridLayout.LayoutParams();
                param.setMargins(2,1,1,1);
                param.width = Window.toPx(80);
                param.height = Window.toPx(80);
                // Index 0 keeps the add tile last and puts newer photos first.
                gridLayoutGl.addView(uploadImageView,0, param);

                // Runs when a photo view removes itself. Child count minus one is the photo count,
                // and any count under 8 shows the add tile again.
                uploadImageView.setRemoveViewRun(new Runnable() {
                    @Override
                    public void run() {
                        if(gridLayoutGl.getChildCount() - 1 < 8){
                            addLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    }


    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.back:
                    // Only a non-empty hospital field counts as unsaved input. If it is empty, the
                    // screen closes without asking.
                    if(!TextUtils.isEmpty(hospitalEt.getText().toString().trim())){
                        // The "BACK" key passed here is the tag that dialogListner checks on the
                        // confirm view.
                        promptDialog.setTitle("放弃添加看病记录？","BACK");
                        promptDialog.show();
                    }else{
                        mActivity.finish();
                    }
                    break;
                case R.id.submit:
                    addRecord();
                    break;
                case R.id.time_layout:
                    dateDialog.setDateConfirmListener(dateConfirmListener,1,1);
                    dateDialog.show();
                    break;
            }
        }
    };

    private View.OnClickListener dialogListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object object = v.getTag();
            // Other tags are ignored, so only the discard prompt closes the screen.
            if("BACK".equals(object)){
                mActivity.finish();
            }
        }
    };

    private DateDialog.DateConfirmListener dateConfirmListener = new DateDialog.DateConfirmListener(){
        @Override
        public void confirm(String year, String month, String day) {
            Date  curDate = new Date(System.currentTimeMillis());
            // The date arrives in the first argument as a full yyyy-MM-dd text. It is parsed and
            // compared with the current time in milliseconds.
            Date stratDate = TimeUtil.parseDate("yyyy-MM-dd",year);
            // Today's date parses to midnight, which is not after the current time, so today is
            // accepted and only later days are refused.
            if(stratDate.getTime()>curDate.getTime()) {
                PrintUtil.ToastMakeText("时间选择不能超过今天");
            }else {
                // Stores the yyyy-MM-dd text that addRecord later reads and parses.
                timeTv.setText(year);
                timeTv.setTextColor(Color.parseColor("#535364"));
            }
        }
    };

    /**
     * 添加看病记录
     */
    private void addRecord(){
        String sicknessTime = timeTv.getText().toString();
        String hospital = hospitalEt.getText().toString();
        String disease = diseaseEt.getText().toString();
        String drugs  = consumptionEt.getText().toString();
        String time = null;
        // Checks run in order: date, hospital, then disease. A missing disease falls to the final
        // else. Drugs and photos may be empty.
        if(TextUtils.isEmpty(sicknessTime)){
            PrintUtil.ToastMakeText("看病时间不能为空");
        }else if(TextUtils.isEmpty(hospital)){
            PrintUtil.ToastMakeText("医院不能为空");
        }else if(!TextUtils.isEmpty(disease)){
            StringBuffer picUrlSb = new StringBuffer();
            // Skips the last child, the add tile, so every visited child is an UploadImageView.
            for(int i = 0,count = gridLayoutGl.getChildCount() -1; i < count; i++){
                UploadImageView uploadImageView = (UploadImageView)gridLayoutGl.getChildAt(i);
                // A single photo still uploading stops the whole submit.
                if(uploadImageView.isUpload()){
                    PrintUtil.ToastMakeText("图片正在上传中");
                    return;
                }
                picUrlSb.append(uploadImageView.getImageUrl()+",");
            }
            String picUrl;
            // Removes the trailing comma, so URLs a and b become "a,b". With no photos the string
            // stays empty.
            if(picUrlSb.length()>0){
                picUrl = picUrlSb.deleteCharAt(picUrlSb.length()-1).toString();
            }else{
                picUrl = "";
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // Converts the date to epoch milliseconds for the local record only. If parsing
                // fails, time stays null.
                Date date = simpleDateFormat.parse(sicknessTime);
                long timeStemp = date.getTime();
                time = Long.toString(timeStemp);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            medicalRecords = new MedicalRecords();
            medicalRecords.setCreateTime(time);
            medicalRecords.setHospital(hospital);
            medicalRecords.setDisease(disease);
            medicalRecords.setDrugs(drugs);
            medicalRecords.setPhtures(picUrl);
            medicalRecords.setId(String.valueOf(sicknessId));
            recordList.add(medicalRecords);

            waitDialog = WaitDialog.show(mActivity);
            // The server receives the raw yyyy-MM-dd text in sicknessTime, not the milliseconds
            // computed above.
            UserBo.addMedicalRecord(sicknessId, sicknessTime, hospital, disease,drugs,picUrl,
                    new NewResultCallBack() {
                        @Override
                        public void onResultSuccess(Result result) {
                            if(result.isSuccess()){
                                PrintUtil.ToastMakeText("看病记录添加成功");
                                Map<String,String> infoData = result.getMap();
                                // The launching intent is reused as the result, so its SICKNESSID
                                // and NAME extras go back too.
                                Intent data = getIntent();
                                data.putExtra("DATA",JSONUtil.toString(infoData));
                                setResult(RESULT_OK,data);
                                mActivity.finish();
                            }else{
                               result.printError();
                            }
                            // Dismissed on both success and failure, so a server error leaves the
                            // form open and ready to resubmit.
                            waitDialog.dismiss();
                        }
                    });
        }else{
            PrintUtil.ToastMakeText("病症不能为空");
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case CHOOSEPIC:
                    // A PHOTOS list replaces the whole selection. If a single PHOTO is also
                    // present, it then overrides the list with just that one photo.
                    if(data.getSerializableExtra("PHOTOS")!=null){
                        photos = (List<Photo>) data.getSerializableExtra("PHOTOS");
                    }
                    Photo photo = (Photo) data.getSerializableExtra("PHOTO");
                    if(photo != null){
                        photos.clear();
                        photos.add(photo);
                    }
                    // Adds upload views for the new selection and sets the title and sicknessId
                    // again.
                    initData();
                    break;
            }

            // Exactly 8 photos hides the add tile. The remove callback in initData shows it again.
            if(gridLayoutGl.getChildCount() - 1 == 8){
                addLayout.setVisibility(View.GONE);
            }
        }
    }
}
