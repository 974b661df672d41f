/*
 * Shows one reminder passed in as JSON in the intent's "DATA" extra, and on open passes its id to
 * the RemindBo freeze call that matches its type, ordinary or birthday. The screen shows either
 * text content or a tappable voice clip, the reminder's time or repeat cycle, the bell option and,
 * when an id is present, circle friends loaded from the server. After an ordinary freeze succeeds,
 * the reminder list is fetched again and merged into the local ChatList table. One MediaPlayer
 * field and the isPlay flag are shared by the click listener, the completion listener and
 * onStop/onDestroy to keep the play/stop icon in step with playback.
 */
package com.rallarex.android.chuanchuan.controller.remind;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.DBUtil;
import com.konggeek.android.common.utils.GeekBitmap;
import com.konggeek.android.common.utils.JSONUtil;
import com.konggeek.android.common.utils.PrintUtil;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.RemindBo;
import com.rallarex.android.chuanchuan.cache.UserCache;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.entity.ChatList;
import com.rallarex.android.chuanchuan.view.AutoNextLineLinearlayout;
import com.rallarex.android.chuanchuan.view.CircleImageView;
import com.rallarex.android.chuanchuan.view.HeadView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

/**
 * 提醒详情
 */
public class RemindDetailActivity extends AppBaseActivity {

	@FindViewById(id = R.id.record)
	private ImageView recordIv;
	@FindViewById(id = R.id.recordLength)
	private TextView recordLengthTv;
	@FindViewById(id = R.id.content)
	private TextView contentTv;
	@FindViewById(id = R.id.head)
	private CircleImageView headIv;
	@FindViewById(id = R.id.bg_head)
	private HeadView renmindHeadIv;
	@FindViewById(id = R.id.name)
	private TextView nameTv;
	@FindViewById(id = R.id.time)
	private TextView timeTv;
	@FindViewById(id = R.id.username)
	private TextView userNameTv;
	@FindViewById(id = R.id.bellChoice)
	private CheckBox bellChoiceCb;

	/**
	 * True means no clip is playing, so the next tap on the record icon starts playback; false
	 * means the next tap stops it.
	 */
	private boolean isPlay = true;
	/**
	 * Replaced on each play and set to null after a manual stop, so every use checks it for null
	 * first.
	 */
	private MediaPlayer mediaPlayer;

	@FindViewById(id = R.id.circle_layout)
	private AutoNextLineLinearlayout circleLayout;
	@FindViewById(id = R.id.friend_layout)
	private View friendLayout;
	@FindViewById(id = R.id.remind_sound)
	private LinearLayout soundLayout;

	/**
	 * Starts empty and is replaced wholesale by the list the server returns for the circle.
	 */
	private List<Map<String, String>> userList;
	private Map<String, String> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_remind_detail);

		userList = new ArrayList<>();
		mediaPlayer = new MediaPlayer();

		// Every value shown below is read from this map built from the intent's JSON.
		data = JSONUtil.getMapStr(getIntent().getStringExtra("DATA"));

		String remindMode = data.get("remindMode");// 提醒方式(text 为文字，否则语音)
		String id = data.get("renmindId");

		String type = data.get("renmindType");// 提醒类型普通类型(ordinary)，否则生日类型
		if ("ordinary".equals(type)) {
			//普通
			freezeRenmind(id);
		} else {
			//生日
			freezeBirth(id);
		}

		String remindContent = data.get("remindContent");// 提醒内容
		String renmindName = data.get("renmindName");
		String renmindAvatar = data.get("renmindAvatar");

		if ("text".equals(remindMode)) {
			// 文字
			soundLayout.setVisibility(View.GONE);
			contentTv.setVisibility(View.VISIBLE);
			contentTv.setText(remindContent);
		} else {
			// 语音
			recordIv.setTag(remindContent);
			// The clip's URL rides on the view's tag so the shared click listener can read it; the
			// length gets a trailing quote mark, e.g. a voiceTime of 12 shows 12".
			recordLengthTv.setText(data.get("voiceTime") + "\"");
			recordIv.setOnClickListener(onClickListener);

			contentTv.setVisibility(View.GONE);
			soundLayout.setVisibility(View.VISIBLE);
		}

		// 图像处理
		GeekBitmap.display(
				UserCache.getUser().getAvatarUrl() + "@1e_1c_0o_0l_70h_70w_90q.src",
				headIv);

		String time = null;
		if (!TextUtils.isEmpty(data.get("userAvatar"))) {
			GeekBitmap.display(data.get("userAvatar"), renmindHeadIv.getImageView());
		} else {
			renmindHeadIv.setImageResource(R.mipmap.bg_head);
		}

		if (!TextUtils.isEmpty(data.get("remindTime"))) {
			// Drops the last two characters, after which the fixed positions need at least 16
			// left: e.g. "2016-05-20 08:30:00.0" becomes "2016-05-20 08:30:00" and shows as
			// 2016年05月20日 08:30, since substring 10..16 keeps the space and hours:minutes.
			time = data.get("remindTime").substring(0, data.get("remindTime").length() - 2);
			if (!TextUtils.isEmpty(time)) {
				timeTv.setText(time.substring(0, 4) + "年"
						+ time.substring(5, 7) + "月" + time.substring(8, 10)
						+ "日" + time.substring(10, 16));
			}
		} else {
			// Without a time, cycle is a comma list of day names: five entries with neither 六 nor
			// 日, e.g. 一,二,三,四,五, show as 工作日; any seven entries show as 每天; other lists are shown
			// unchanged.
			String cycle = data.get("cycle");
			if(!cycle.contains("六") && !cycle.contains("日") && cycle.split(",").length == 5){
				//工作日
				cycle = "工作日";
			}else{
				if (cycle.split(",").length == 7) {
					cycle = "每天";
				}
			}
			timeTv.setText(cycle);
		}

		nameTv.setText(data.get("userName"));
		userNameTv.setText(data.get("userName"));

		String bellChoice = data.get("bellChoice");// 铃声选择 多人铃声(many)

		// Only the exact value "many" ticks the box; null or any other value clears it.
		if ("many".equals(bellChoice)) {
			bellChoiceCb.setChecked(true);
		} else {
			bellChoiceCb.setChecked(false);
		}
		// This is the same renmindId value used for freezing, so any reminder with an id also
		// loads the friend list.
		String circleId = data.get("renmindId");//生日圈号
		if (!TextUtils.isEmpty(circleId)) {
			//有生日圈读取生日圈好友
			friendLayout.setVisibility(View.GONE);
			circleLayout.setVisibility(View.VISIBLE);
			//----------------显示生日圈好友 -----------------------------------
			RemindBo.circleFriend(circleId, new NewResultCallBack() {

				@Override
				public void onResultSuccess(Result result) {
					if(result.isSuccess()){
						userList = result.getListMap();
						// Cleared first so a repeated load does not append a second set of items.
						circleLayout.removeAllViews();
						for (int i = 0; i < userList.size(); i++) {
							LinearLayout itemCoverLayout = (LinearLayout) mInflater.inflate(
									R.layout.item_remind_layout, null);
							HeadView itemHeadIv = (HeadView) itemCoverLayout.findViewById(R.id.head);
							TextView nameTv = (TextView) itemCoverLayout.findViewById(R.id.name);

							// Names of up to four characters show whole; a five-character name
							// shows its first three plus "...".
							if (userList.get(i).get("nickname").length() <= 4) {
								nameTv.setText(userList.get(i).get("nickname"));
							} else {
								nameTv.setText(userList.get(i).get("nickname").substring(0, 3) + "...");
							}

							GeekBitmap.display(userList.get(i).get("avatarUrl") + "@1e_1c_0o_0l_70h_70w_90q.src", itemHeadIv.getImageView());
							circleLayout.addView(itemCoverLayout);
						}
					}else{
						result.printError();
					}
				}
			});
		}
	}
	private void freezeRenmind(String id) {

		RemindBo.freezeRenmind(id, new NewResultCallBack() {

			@Override
			public void onResultSuccess(Result result) {

				if (result.isSuccess()) {

					// Only a successful ordinary freeze triggers the reload; birthday freezes do
					// not.
					getRemindList();
				} else {
					result.printError();
				}
			}
		});
	}

	private void getRemindList() {

		PrintUtil.ToastMakeText("获取未读提醒");

		RemindBo.loadRenmind(new NewResultCallBack() {

			@Override
			public void onResultSuccess(Result result) {

				if (result.isSuccess()) {

					List<ChatList> chatLists1 = new ArrayList<>();
					List<ChatList> chatList = result.getListObj(ChatList.class);
					List<ChatList> chatLists = new ArrayList<>();
					chatLists = DBUtil.getDb().findAll(ChatList.class);

					// When the local table is empty every row is saved directly; otherwise each
					// server row is looked up by typeId, its type followed by its indexId, and
					// either inserted or updated.
					if (chatLists != null && chatLists.size() > 0) {

						for (ChatList chat : chatList) {

							// 单引号转义，避免拼接的查询条件被破坏
							chatLists = DBUtil.getDb().findAllByWhere(ChatList.class,
									"typeId = '" + (chat.getType() + chat.getIndexId()).replace("'", "''") + "'");

							if (chatLists == null || chatLists.size() == 0) {
								chat.setTypeId(chat.getType() + chat.getIndexId());
								DBUtil.getDb().save(chat);
							} else {
								// Reusing the stored row's id makes update overwrite that row, so
								// a reload does not add a second row for a typeId already stored.
								chat.setId(chatLists.get(0).getId());
								chat.setTypeId(chat.getType() + chat.getIndexId());
								DBUtil.getDb().update(chat);
							}
						}
					} else {
						for (ChatList chat : chatList) {
							chat.setTypeId(chat.getType() + chat.getIndexId());
							DBUtil.getDb().save(chat);
						}
					}
				} else {
					result.printError();
				}
			}
		});

	}

	private void freezeBirth(String id) {

		RemindBo.freezeBirth(id, new NewResultCallBack() {

			@Override
			public void onResultSuccess(Result result) {

				// Failure is only logged; nothing is reloaded afterwards.
				if (!result.isSuccess()) {
					result.printError();
				}
			}
		});

	}

	/**
	 * Runs when a clip ends on its own and restores the play icon and the idle flag, so the next
	 * tap plays again.
	 */
	private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			recordIv.setBackgroundResource(R.mipmap.ic_sound_play);
			isPlay = true;
		}
	};

	// 音频播放
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (isPlay) {

				// 播放声音
				String url = v.getTag().toString();
				PrintUtil.log("---------url------" + url);
				AudioManager audioManager = (AudioManager) mActivity
						.getSystemService(Context.AUDIO_SERVICE);

				// A new player is built for every play, so a stopped and released one is never
				// reused. The one before it is released.
				if (mediaPlayer != null) {
					mediaPlayer.release();
				}
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setOnCompletionListener(onCompletionListener);

				// Speakerphone on and the ring stream send the clip through the loudspeaker at
				// ring volume.
				audioManager.setMode(AudioManager.MODE_NORMAL);
				audioManager.setSpeakerphoneOn(true);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);

				try {
					mediaPlayer.setDataSource(url);
					// prepare loads the source synchronously before start; an exception from any
					// of these three calls lands in the catch below.
					mediaPlayer.prepare();
					mediaPlayer.start();
				} catch (Exception ex) {
					// Nothing plays: the play icon stays, so a later tap tries again.
					PrintUtil.ToastMakeText("语音播放失败");
					return;
				}

				v.setBackgroundResource(R.mipmap.ic_record_stop);

				// Set only after a successful start, so the next tap takes the stop branch.
				isPlay = false;
			} else {

				// When the flag says playing but the player is not, this tap does nothing.
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					isPlay = true;
					recordIv.setBackgroundResource(R.mipmap.ic_sound_play);

					mediaPlayer.stop();
					mediaPlayer.release();
					// Nulled after release so onStop and onDestroy skip it and the next play
					// builds a fresh player.
					mediaPlayer = null;
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops only if playing, then releases any remaining player, including the unused one made
		// in onCreate.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();

		// Playback is stopped and the icon reset when the screen leaves view, but the player is
		// kept until onDestroy or the next play releases it.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			recordIv.setBackgroundResource(R.mipmap.ic_sound_play);
			isPlay = true;
		}
	}
}
