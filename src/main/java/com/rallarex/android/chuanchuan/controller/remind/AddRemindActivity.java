/*
 * Lets the user compose a reminder as either a recorded voice clip or typed text, pick a clock
 * time and a target, and save it through RemindBo. onCreate reads the launch TYPE and DATE extras
 * and wires the radio groups and click listener. It also binds an MP3Recorder and a MediaPlayer to
 * one timestamped .mp3 file, which recording, playback and upload all share. Time and target come
 * back from RemindTimeActivity and SelectFriendsActivity through onActivityResult. On save,
 * setRemindContent validates the input and uploads the voice file to OSS first when voice is
 * chosen, then addRemind sends the request and finishes with RESULT_OK on success.
 */
package com.rallarex.android.chuanchuan.controller.remind;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.czt.mp3recorder.MP3Recorder;
import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.IMGUtil;
import com.konggeek.android.common.utils.PrintUtil;
import com.konggeek.android.common.utils.TimeUtil;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.aliyunOSSUpload.OSSUpload;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.RemindBo;
import com.rallarex.android.chuanchuan.cache.UserCache;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.dialog.WaitDialog;
import com.rallarex.android.chuanchuan.view.VideoControl.VideoControlAdapter;
import com.rallarex.android.chuanchuan.view.VideoControl.VoiceControlView;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import net.tsz.afinal.annotation.view.FindViewById;

public class AddRemindActivity extends AppBaseActivity{

    @FindViewById(id = R.id.remind_type)
    private TextView remindTv;
    @FindViewById(id = R.id.time)
    private TextView timeTv;
    @FindViewById(id = R.id.save)
    private TextView saveTv;
    @FindViewById(id = R.id.typeOption)
    private RadioGroup typeOptionRg;
    @FindViewById(id = R.id.soundOption)
    private RadioGroup soundOptionRg;
    @FindViewById(id = R.id.remind_text)
    private EditText remindTextEt;
    @FindViewById(id = R.id.remind_sound)
    private VoiceControlView voiceControlView;
    /**
     * Reminder kind sent to the server: it starts as the launch TYPE extra and is replaced by
     * "friend" or "other" once a target is picked.
     */
    private String type;
    /**
     * Set once in onCreate from DATE; the time picker's result goes only to timeTv, so this keeps
     * the launch day.
     */
    private String time;
    /**
     * Request codes that tell the two picker results apart in onActivityResult.
     */
    private static final int TIME_CODE = 11;
    private static final int SELECT_FRIENDS = 12;
    /**
     * Repeat rule returned by RemindTimeActivity and handed back to it as CYCLE when the time row
     * is tapped again.
     */
    private String cycle;
    /**
     * friendId and circleId are kept mutually exclusive: onActivityResult sets one and nulls the
     * other.
     */
    private String friendId;
    private String circleId;
    private MP3Recorder mRecorder;
    private MediaPlayer mMediaPlayer;
    /**
     * The single recording target for this screen, named from the creation time with the pattern
     * yyyyMMdd_HHmmss, so a screen opened at 14:05:09 writes a file ending _140509.mp3. Every
     * recording, preview and upload uses this path.
     */
    private File ma3File;
    /**
     * Stays null until a voice save starts; it is passed to addRemind in either mode.
     */
    private String voiceTime;
    private WaitDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_remind);
        waitDialog = new WaitDialog(mActivity);
        // A self-reminder locks the target row: the label reads 自己, taps are disabled and its
        // compound drawables are removed.
        if("my".equals(getIntent().getStringExtra("TYPE"))){
            remindTv.setText("自己");
            remindTv.setEnabled(false);
            remindTv.setCompoundDrawables(null,null,null,null);
        }

        type = getIntent().getStringExtra("TYPE");
        time = getIntent().getStringExtra("DATE");
        // The listener is attached before child 0 is checked, so that setChecked fires it and the
        // screen starts with the voice view shown and the text box hidden.
        typeOptionRg.setOnCheckedChangeListener(checkedChangeListener);

        // Both groups default to their first child, which means voice mode and the "many" bell
        // choice in setRemindContent.
        RadioButton typeRb = (RadioButton)typeOptionRg.getChildAt(0);
        typeRb.setChecked(true);
        RadioButton soundRb = (RadioButton)soundOptionRg.getChildAt(0);
        soundRb.setChecked(true);

        saveTv.setOnClickListener(clickListener);
        timeTv.setOnClickListener(clickListener);
        remindTv.setOnClickListener(clickListener);

        Date currentDate = new Date();
        String title = TimeUtil.parseString("yyyyMMdd_HHmmss", currentDate);
        ma3File = new File(IMGUtil.path("/voice/") + title + ".mp3");
        mRecorder = new MP3Recorder(ma3File);

        mMediaPlayer = new MediaPlayer();

        // 设置播放器
        voiceControlView.setAdapter(videoControlAdapter);

    }

    /**
     * Only typeOptionRg is given this listener. Its first child shows the recorder, and any other
     * child shows the text box instead.
     */
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener(){

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if(group==typeOptionRg){
                if(group.getChildAt(0).getId()==checkedId){
                    voiceControlView.setVisibility(View.VISIBLE);
                    remindTextEt.setVisibility(View.GONE);
                }else{
                    remindTextEt.setVisibility(View.VISIBLE);
                    voiceControlView.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Routes clicks by view id to the time picker, save, or the target picker. The target row is
     * disabled for "my" reminders, so its case only runs for others.
     */
    private View.OnClickListener clickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            switch(v.getId()){
                case R.id.time:
                    Intent intent = new Intent(mActivity,RemindTimeActivity.class);
                    // Passes the current label and cycle so that the picker opens with them.
                    intent.putExtra("TIME",timeTv.getText().toString());
                    intent.putExtra("CYCLE",cycle);
                    startActivityForResult(intent, TIME_CODE);
                    break;
                case R.id.save:
                    setRemindContent(); 
                    break;
                case R.id.remind_type:
                    startActivityForResult(new Intent(mActivity,SelectFriendsActivity.class),SELECT_FRIENDS);
                    break;
            }
        }
    };


    /**
     * Callbacks driven by VoiceControlView. The recorder writes ma3File and the player reads the
     * same file back.
     */
    private VideoControlAdapter videoControlAdapter = new VideoControlAdapter() {
        // 点击开始RECORD
        public void RECStrat() {
            try {
                mRecorder.start();
            } catch (IOException e) {
                // An IOException from start is only printed.
                e.printStackTrace();
            }
        }

        // 点击结束RECORD
        public void RECEnd() {
            mRecorder.stop();
        }

        // Prepares the player on the recorded file before the view switches into its play state.
        public void initPlay() {
            initMediaPlayer();
            voiceControlView.initPlay();
            voiceControlView.stratCb.setBackgroundResource(R.drawable.checkbox_voice);
        }

        // Pause keeps the playback position, so the next start resumes from there.
        public void playStratOnChange(boolean isStart) {
            if (isStart) {
                mMediaPlayer.start();
            } else {
                mMediaPlayer.pause();
            }
        }

        // Re-preparing after playback ends rewinds to the beginning for the next play.
        public void playEnd() {
            initMediaPlayer();
        }

        public void deleteOnClick(View v) {
                voiceControlView.stratCb.setBackgroundResource(R.mipmap.ic_sound_record);
                voiceControlView.onReset();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK leaves the time, cycle and target unchanged.
        if(resultCode == RESULT_OK){
            if(requestCode == TIME_CODE){
                 // This local shadows the field time, so the field keeps the launch DATE while the
                 // picked clock time lives only in timeTv until save.
                 String time = data.getStringExtra("TIME");
                 cycle = data.getStringExtra("CYCLE");
                timeTv.setText(time);
            }else if(requestCode == SELECT_FRIENDS){
                String selectType = data.getStringExtra("TYPE");
                // "F" marks a friend. Any other selection is treated as a circle, sent with type
                // "other" and its ID as circleId.
                if("F".equals(selectType)){
                    friendId = data.getStringExtra("ID");
                    PrintUtil.log(friendId);
                    type = "friend";
                    circleId =null;
                }else{
                    type = "other";
                    circleId = data.getStringExtra("ID");
                    friendId=null;
                }
                remindTv.setText(data.getStringExtra("NAME"));
            }
        }
    }

    /**
     * reset returns the player to idle so setDataSource can be called again. Any failure is only
     * printed and leaves the player unprepared.
     */
    private void initMediaPlayer() {
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(ma3File.getAbsolutePath());  //录音文件
            mMediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the time first, then branches on the mode. Each invalid case shows a toast and sends
     * nothing.
     */
    private void setRemindContent() {
        final String remindTime = timeTv.getText().toString();
        // timeTv stays empty until the time picker returns, so saving first asks for a time.
        if (TextUtils.isEmpty(remindTime)){
            PrintUtil.ToastMakeText("请选择时间");
            return;
        }
        final String bellChoice;
        // The first sound option maps to "many" and any other to "once".
        if(soundOptionRg.getCheckedRadioButtonId()==soundOptionRg.getChildAt(0).getId()){
            bellChoice = "many";
        }else{
            bellChoice = "once";
        }
        if(typeOptionRg.getCheckedRadioButtonId()==typeOptionRg.getChildAt(0).getId()){
            // While isREC() reports true, the save is refused with a prompt to record.
            if(voiceControlView.isREC()){
                PrintUtil.ToastMakeText("请录音");
            }else {
                // Read before the upload so that addRemind, called later from the callback, sends
                // the length.
                voiceTime = voiceControlView.getRECTime();
                waitDialog.show();
                // The upload runs before the reminder request. On success the returned URL becomes
                // the voice content. On failure a toast is shown and the screen stays open for
                // another try.
                OSSUpload.getUpload().request("voice", ma3File.getAbsolutePath(), new OSSUpload.OnOSSUploadCallbac(){
                    @Override
                    public void onProgress(long currentSize, long totalSize, int pct) {
                    }

                    @Override
                    public void onSuccess(String fileUrl) {
                        // Dismissed here because addRemind shows the same dialog again for its own
                        // request.
                        waitDialog.dismiss();
                        addRemind(remindTime,bellChoice,"voice",fileUrl);
                    }

                    @Override
                    public void onFailure() {
                        PrintUtil.ToastMakeText("录音上传失败");
                        waitDialog.dismiss();
                    }
                });
            }
        }else{
            String remindContent = remindTextEt.getText().toString();
            if (TextUtils.isEmpty(remindContent)) {
                PrintUtil.ToastMakeText("文字必填");
            } else {
                addRemind(remindTime,bellChoice,"text",remindContent);
            }
        }
    }

    /**
     * A self-reminder targets the current user's id. Otherwise friendId is used, which is null
     * after a circle was picked, and in that case circleId is what identifies the target.
     */
    private void addRemind(String remindTime,String bellChoice,String remindMode,String remindContent){
        String targetId;
        if("my".equals(getIntent().getStringExtra("TYPE"))){
            targetId = UserCache.getUser().getId();
        }else{
            targetId = friendId;
        }
        if(!TextUtils.isEmpty(circleId)){
        }
        waitDialog.show();
        // The day comes from the launch DATE and the clock time from the picker.
        RemindBo.addRemind(type, time + " " + remindTime, bellChoice, remindMode, remindContent, targetId, circleId, voiceTime, new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                waitDialog.dismiss();
                // On success the caller gets RESULT_OK and this screen closes. On failure the
                // error is printed and the form stays open.
                if (result.isSuccess()) {
                    PrintUtil.ToastMakeText("保存成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    result.printError();
                }
            }
        });
    }
}
