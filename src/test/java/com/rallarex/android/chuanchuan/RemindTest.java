/*
 * Robolectric tests cover the reminder features: conversations on the Call tab, timed text and
 * voice reminders, reminder lists, details and push messages. Most tests seed the backend with
 * users, friendships, circles, stored objects and reminders, open a screen, and then check the UI,
 * the local ChatList table, toasts, notifications and MediaPlayer shadows. Push messages arrive as
 * broadcasts to the app. Time passes by idling the paused main looper. Tests that play voices
 * collect each MediaPlayer the app creates through ShadowMediaPlayer's create listener, so they
 * can check which URL the last player plays and that players end up in END.
 */
package com.rallarex.android.chuanchuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;

import com.konggeek.android.common.utils.DBUtil;
import com.rallarex.android.chuanchuan.cache.UserCache;
import com.rallarex.android.chuanchuan.controller.MainActivity;
import com.rallarex.android.chuanchuan.controller.remind.AddRemindActivity;
import com.rallarex.android.chuanchuan.controller.remind.AllRemindActivity;
import com.rallarex.android.chuanchuan.controller.remind.CallFragment;
import com.rallarex.android.chuanchuan.controller.remind.ChatActivity;
import com.rallarex.android.chuanchuan.controller.remind.RemindDetailActivity;
import com.rallarex.android.chuanchuan.controller.remind.RemindFragment;
import com.rallarex.android.chuanchuan.controller.remind.RemindTimeActivity;
import com.rallarex.android.chuanchuan.controller.remind.SelectFriendsActivity;
import com.rallarex.android.chuanchuan.controller.user.LoginActivity;
import com.rallarex.android.chuanchuan.dialog.DateCallDialog;
import com.rallarex.android.chuanchuan.entity.ChatList;
import com.rallarex.android.chuanchuan.entity.User;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import backend.DirectoryApi;
import backend.RemindApi;
import backend.UserApi;

/** The Call tab: conversations, timed text and voice reminders, their details and push messages. */
public class RemindTest extends AppTesting {

	/** Another user who is the user's friend. */
	private Map<String, Object> friend(User me, String mobile) {
		// The friend gets password 123456. befriend links the user's numeric id, parsed from the
		// string id that User keeps, with the new user's id.
		Map<String, Object> other = UserApi.createUser(backend, mobile, "123456");
		DirectoryApi.befriend(backend, Integer.parseInt(me.getId()), (Integer) other.get("id"));
		return other;
	}

	private static String tomorrow() {
		// 86400000 ms is one day, and the pattern writes :00 for the seconds, so at 10:15:42 it
		// gives the next day's date with 10:15:00. Tests compare its first 16 characters, down to
		// the minute, with what the Call tab shows.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:00").format(new Date(System.currentTimeMillis() + 86400000L));
	}

	/** From the Call tab's contact menu, the conversation with the named contact. */
	private static ActivityController<ChatActivity> chatWith(MainActivity main, String name) {
		View call = tab(main, R.id.tab_call, CallFragment.TAG);
		assertTrue(call.findViewById(R.id.new_call).performClick());
		ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.listview1);
		// The contact menu fills in after the open, so the test waits for the name before scanning
		// rows.
		waitFor(() -> texts(menu).contains(name));
		// Only the visible rows are scanned. performItemClick takes the flat list position, so the
		// child index is offset by the first visible position, and started then returns the
		// controller of the ChatActivity the click launched.
		for (int i = 0; i < menu.getChildCount(); i++) {
			if (texts(menu.getChildAt(i)).contains(name)) {
				menu.performItemClick(menu.getChildAt(i), menu.getFirstVisiblePosition() + i, 0);
			}
		}
		return started(main, ChatActivity.class);
	}

	/** Picks the day in the open time dialog (now, or a day later) and taps 发送. */
	private static void sendAt(boolean tomorrow) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof DateCallDialog && dialog.isShowing());
		// Calendar months are zero-based, as DatePicker.updateDate expects, so the fields pass
		// straight across. With tomorrow false the date stays today, which the sender refuses as
		// too soon.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, tomorrow ? 1 : 0);
		((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
				day.get(Calendar.DAY_OF_MONTH));
		assertTrue(dialog.findViewById(R.id.send).performClick());
		settle();
	}

	private List<Map<String, Object>> sentBy(User me) {
		// userId goes through String.valueOf, so a stored number and User's string id still
		// compare equal.
		return backend.store.where("remind", x -> String.valueOf(x.get("userId")).equals(me.getId()));
	}

	/** Holds the record button down for the seconds, then lets go. */
	private static void hold(View button, int seconds) {
		// Both events are at time zero and point 0,0. Between them the paused looper's clock moves
		// forward by the given seconds, which the recorder takes as the length: 1 second is too
		// short, and 4 seconds is stored as voiceTime 4.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		settle();
	}

	/**
	 * Pulls the list down to load older records. The header moves with no animation and no least loading
	 * time, since the paused looper's clock stands still while it idles.
	 */
	private static void pullDown(Activity screen) {
		PtrFrameLayout frame = (PtrFrameLayout) screen.findViewById(R.id.pull_to_refresh);
		frame.setDurationToCloseHeader(0);
		frame.setDurationToClose(0);
		frame.setLoadingMinTime(0);
		frame.autoRefresh(true);
	}

	/** A broadcast as the Getui SDK sends it to the app. */
	private static void push(int action, String key, Object value) {
		Intent intent = new Intent("com.igexin.sdk.action.chuanchuan").putExtra("action", action);
		// The int action extra selects how the app handles the broadcast. The value goes in as a
		// byte array, or else as a String, and any other type throws ClassCastException at the
		// cast.
		RuntimeEnvironment.getApplication().sendBroadcast(value instanceof byte[]
				? intent.putExtra(key, (byte[]) value) : intent.putExtra(key, (String) value));
		settle();
	}

	/** The notification posted with this text. */
	private static Notification notification(String text) {
		// Walks every notification posted so far and returns the first one whose content text
		// matches exactly.
		for (Notification posted : shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			if (text.equals(shadowOf(posted).getContentText())) {
				return posted;
			}
		}
		throw new AssertionError("no notification " + text);
	}

	private static Uri sound(int raw) {
		// The raw resource id follows the package in an android.resource URI, the form the
		// notification sound is compared against.
		return Uri.parse("android.resource://com.rallarex.android.chuanchuan/" + raw);
	}

	/** Opens the screen the activity started for a result, lets the step act, and hands the result back. */
	private static <T extends Activity> void answer(Activity from, Class<T> screen, Consumer<T> step) {
		// The started intent is peeked before the child opens, because receiveResult needs the
		// request the parent made. The step must finish the child, and the child's result code and
		// intent are then passed back as they are.
		Intent started = shadowOf(from).peekNextStartedActivityForResult().intent;
		T opened = next(from, screen);
		step.accept(opened);
		assertTrue(opened.isFinishing());
		shadowOf(from).receiveResult(started, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
	}

	/** The last player the app made plays the URL. */
	private static void assertPlays(List<MediaPlayer> players, String url) {
		// Only the most recently created player is checked: it must be STARTED with the URL as its
		// data source.
		MediaPlayer player = players.get(players.size() - 1);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
		assertEquals(DataSource.toDataSource(url), shadowOf(player).getDataSource());
	}

	/** Taps a voice that can't be loaded: the wait dialog it shows goes, and the user is told. */
	private static void playFails(View voice) {
		assertTrue(voice.performClick());
		// The latest dialog is the wait dialog the tap showed. It has to close by itself, and the
		// failure toast follows.
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		waitFor(() -> !wait.isShowing());
		assertEquals("语音播放失败", toast());
	}

	/** Turns the wheel to the value, as a user's swipe does. */
	private static void turn(NumberPicker picker, int value) {
		int old = picker.getValue();
		// NumberPicker.setValue does not call the value-change listener, so the listener is
		// invoked by hand with the old and new values, as a swipe would do.
		picker.setValue(value);
		shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
	}

	@Test
	public void callTabShowsFiltersOpensAndDeletesConversations() {
		User me = signIn("13670070001");
		Map<String, Object> ann = friend(me, "13670070002");
		String when = tomorrow();
		// One reminder from the friend to the user, due tomorrow, gives the Call tab one
		// conversation with one unread item.
		RemindApi.add(backend, (Integer) ann.get("id"), "friend", Integer.valueOf(me.getId()), null, "text", "明天开会",
				null, "many", when);
		MainActivity main = open(MainActivity.class);
		View bar = (View) main.findViewById(R.id.option).getParent();
		// The bar holding the option view shows the unread count 1 once the reminder has been
		// fetched.
		waitFor(() -> texts(bar).contains("1"));
		View call = tab(main, R.id.tab_call, CallFragment.TAG);
		ListView list = (ListView) call.findViewById(R.id.listview);
		// A row reads: unread count, friend name, time cut to minutes, content, and the delete
		// label.
		assertEquals(Arrays.asList("1", "串串0002", when.substring(0, 16), "明天开会", "删除"), texts(list));

		EditText search = (EditText) call.findViewById(R.id.message);
		// The search filters conversations by name. A name matching nobody empties the list, while
		// part of the friend's name such as 0002 keeps the row.
		search.setText("张三");
		assertEquals(0, list.getAdapter().getCount());
		search.setText("0002");
		assertEquals(1, list.getAdapter().getCount());

		// Apart from the conversation list, the contact menu must also list the friend.
		assertTrue(call.findViewById(R.id.new_call).performClick());
		ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.listview1);
		waitFor(() -> texts(menu).contains("串串0002"));

		((ViewGroup) list.getChildAt(0)).getChildAt(1).performClick();
		// The row's second child is the delete control. Confirming it empties the local ChatList
		// table and shows the empty-list hint.
		dialogClick(R.id.confirm);
		assertEquals(0, DBUtil.getDb().findAll(ChatList.class).size());
		assertEquals(View.VISIBLE, call.findViewById(R.id.hint_layout).getVisibility());
	}

	@Test
	public void callTabSearchShowsEveryMatchButNoDeletedConversation() {
		User me = signIn("13670070081");
		for (String mobile : new String[] { "13670070082", "13670070083" }) {
			// Two friends each send one reminder, giving two conversations whose names both
			// contain 串串.
			RemindApi.add(backend, (Integer) friend(me, mobile).get("id"), "friend", Integer.valueOf(me.getId()), null,
					"text", "开会", null, "many", tomorrow());
		}
		MainActivity main = open(MainActivity.class);
		// The search starts only after both conversations are in the local table, so both count as
		// matches.
		waitFor(() -> DBUtil.getDb().findAll(ChatList.class).size() == 2);
		View call = tab(main, R.id.tab_call, CallFragment.TAG);
		ListView list = (ListView) call.findViewById(R.id.listview);
		EditText search = (EditText) call.findViewById(R.id.message);
		search.setText("串串");
		assertEquals(2, list.getAdapter().getCount());

		((ViewGroup) list.getChildAt(0)).getChildAt(1).performClick();
		dialogClick(R.id.confirm);
		// Searching again finds the one left.
		search.setText("串串00");
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void timedTextReminderIsSentToAFriend() {
		User me = signIn("13670070011");
		Map<String, Object> ann = friend(me, "13670070012");
		MainActivity main = open(MainActivity.class);
		ChatActivity chat = chatWith(main, "串串0012").get();
		// With an empty message, submit opens no time dialog.
		click(chat, R.id.submit);
		assertFalse(ShadowDialog.getLatestDialog() instanceof DateCallDialog);

		type(chat, R.id.message, "记得买牛奶");
		click(chat, R.id.submit);
		// A send time on today's date is refused with the two-minute toast. Tomorrow is accepted
		// and stored as a reminder for the friend with that content.
		sendAt(false);
		assertEquals("时间要晚2分钟哦", toast());
		sendAt(true);
		waitFor(() -> "保存成功".equals(toast()));
		assertTrue(texts(chat.findViewById(R.id.listview)).contains("记得买牛奶"));
		Map<String, Object> sent = sentBy(me).get(0);
		assertEquals(ann.get("id"), sent.get("targetId"));
		assertEquals("记得买牛奶", sent.get("remindContent"));

		chat.finish();
		// After switching to the Square tab and back, the Call tab lists the new reminder text.
		main.findViewById(R.id.tab_square).performClick();
		View call = tab(main, R.id.tab_call, CallFragment.TAG);
		waitFor(() -> texts(call.findViewById(R.id.listview)).contains("记得买牛奶"));
	}

	@Test
	public void voiceReminderIsRecordedUploadedSentAndPlayed() {
		User me = signIn("13670070021");
		friend(me, "13670070022");
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Each MediaPlayer created from here on is appended in order, so assertPlays can take the
		// last one.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		MainActivity main = open(MainActivity.class);
		ActivityController<ChatActivity> screen = chatWith(main, "串串0022");
		ChatActivity chat = screen.get();
		// The microphone switches the chat to voice input. A 1 second hold is too short, and a 4
		// second hold is sent.
		click(chat, R.id.microphone);
		hold(chat.findViewById(R.id.voice), 1);
		assertEquals("录制的太短了", toast());
		hold(chat.findViewById(R.id.voice), 4);
		sendAt(true);
		waitFor(() -> "保存成功".equals(toast()));
		Map<String, Object> sent = sentBy(me).get(0);
		assertEquals("voice", sent.get("remindMode"));
		assertEquals("4", sent.get("voiceTime"));
		// remindContent holds the uploaded voice's key in the object store.
		assertTrue(backend.objects.containsKey(sent.get("remindContent")));

		String url = UserApi.IMG_HOST + sent.get("remindContent");
		// Registering media info for the full URL, 5000 ms long with no preparation delay, lets
		// the shadow player load it. IMG_HOST plus the key is the URL the chat plays.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 0));
		ListView list = (ListView) chat.findViewById(R.id.listview);
		View row = list.getChildAt(list.getChildCount() - 1);
		// The row's last text is the length followed by a ″ mark.
		assertEquals("4″", texts(row).get(texts(row).size() - 1));
		assertTrue(row.findViewById(R.id.chatcontent).performClick());
		assertPlays(players, url);
		// Destroying the chat leaves its last player in END.
		screen.destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(players.size() - 1)).getState());
	}

	@Test
	public void historyPagesDeletesOneAndAll() {
		User me = signIn("13670070031");
		Map<String, Object> ann = friend(me, "13670070032");
		Integer annId = (Integer) ann.get("id");
		Integer myId = Integer.valueOf(me.getId());
		for (int i = 1; i <= 12; i++) {
			// Reminders 1 to 3 go from the friend to the user and 4 to 12 from the user to the
			// friend. That makes nine sent by the user, all in one conversation.
			RemindApi.add(backend, i <= 3 ? annId : myId, "friend", i <= 3 ? myId : annId, null, "text", "第" + i + "条",
					null, "many", tomorrow());
		}
		MainActivity main = open(MainActivity.class);
		ListView calls = (ListView) tab(main, R.id.tab_call, CallFragment.TAG).findViewById(R.id.listview);
		waitFor(() -> calls.getChildCount() == 1);
		calls.performItemClick(calls.getChildAt(0), 0, 0);
		ChatActivity chat = next(main, ChatActivity.class);
		ListView list = (ListView) chat.findViewById(R.id.listview);
		// The chat opens with 10 records. One pull loads the other 2, and a second pull finds none
		// and shows the toast.
		assertEquals(10, list.getAdapter().getCount());
		pullDown(chat);
		waitFor(() -> list.getAdapter().getCount() == 12);
		pullDown(chat);
		waitFor(() -> "没有更多记录了".equals(toast()));

		// Position 11 holds 第12条, which the user sent. A long press and confirm delete it, leaving
		// 8 sent by the user and 11 in the list.
		list.setSelection(11);
		settle();
		View last = list.getChildAt(list.getChildCount() - 1);
		assertTrue(texts(last).contains("第12条"));
		last.findViewById(R.id.chatcontent).performLongClick();
		dialogClick(R.id.confirm);
		assertEquals(8, sentBy(me).size());
		assertEquals(11, list.getAdapter().getCount());

		// Delete all removes both sides' reminders, so the backend keeps none from either sender.
		click(chat, R.id.delete_all);
		dialogClick(R.id.confirm);
		assertEquals("所有提醒删除成功", toast());
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, backend.store.where("remind", x -> x.get("userId").equals(annId)).size() + sentBy(me).size());
	}

	@Test
	public void pushClientIdIsSentAtLogin() {
		// The client id broadcast comes before the account exists or anyone logs in, and the login
		// then stores it as the user's deviceId.
		push(10002, "clientid", "cid-0041");
		Map<String, Object> user = UserApi.createUser(backend, "13670070041", "secret1");
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.phone, "13670070041");
		type(login, R.id.password, "secret1");
		click(login, R.id.login);
		waitFor(() -> UserCache.getUser() != null);
		assertEquals("cid-0041", user.get("deviceId"));
	}

	@Test
	public void pushMessageNotifiesAndRefreshesCallTabOrBirthdayBadge() {
		User me = signIn("13670070051");
		Map<String, Object> ann = friend(me, "13670070052");
		MainActivity main = open(MainActivity.class);
		ListView calls = (ListView) tab(main, R.id.tab_call, CallFragment.TAG).findViewById(R.id.listview);
		// The reminder is created after the main screen is open, so it reaches the app only
		// through the push.
		Map<String, Object> remind = RemindApi.add(backend, (Integer) ann.get("id"), "friend",
				Integer.valueOf(me.getId()), null, "text", "下午三点开会", null, "once", tomorrow());
		push(10001, "payload", RemindApi.payload(RemindApi.pushData(backend, remind.get("id"))));
		// The push shows the toast, puts the text into the Call tab and posts a notification with
		// the ring sound.
		waitFor(() -> "你有新提醒哦".equals(toast()));
		assertTrue(texts(calls).contains("下午三点开会"));
		assertEquals(sound(R.raw.ring), notification("串串0052发来一条文字提醒").sound);

		Map<String, Object> birth = new HashMap<String, Object>();
		// This hand-built payload uses the key renmindType set to birth. It shows the birthday
		// badge and uses the bell sound.
		birth.put("renmindType", "birth");
		birth.put("remindContent", "今天是小明的生日");
		birth.put("bellChoice", "many");
		push(10001, "payload", RemindApi.payload(birth));
		assertEquals(View.VISIBLE, main.findViewById(R.id.birthday_num).getVisibility());
		assertEquals(sound(R.raw.bell), notification("今天是小明的生日").sound);
	}

	@Test
	public void pushWithNoScreenOpenStillNotifies() {
		// No activity is opened, only the push. The notification's content intent still targets
		// RemindDetailActivity.
		User me = signIn("13670070055");
		Map<String, Object> remind = RemindApi.add(backend, (Integer) friend(me, "13670070056").get("id"), "friend",
				Integer.valueOf(me.getId()), null, "text", "周末爬山", null, "once", tomorrow());
		push(10001, "payload", RemindApi.payload(RemindApi.pushData(backend, remind.get("id"))));
		assertEquals(RemindDetailActivity.class.getName(), shadowOf(notification("串串0056发来一条文字提醒")
				.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void reminderDetailFromNotificationShowsCircleThawsAndPlays() {
		User me = signIn("13670070061");
		Map<String, Object> ann = friend(me, "13670070062");
		// The circle has three members, the friend, the user and a third user, and is the target
		// of the other-type voice reminder.
		Map<String, Object> circle = backend.store.insert("circle", "userId", ann.get("id"), "name", "家人", "avatarUrl", "");
		for (Object member : new Object[] { ann.get("id"), Integer.valueOf(me.getId()),
				UserApi.createUser(backend, "13670070063", "123456").get("id") }) {
			backend.store.insert("circle_member", "circleId", circle.get("id"), "userId", member);
		}
		backend.objects.put("voice/20261217/ann.mp3", new byte[44]);
		Map<String, Object> remind = RemindApi.add(backend, (Integer) ann.get("id"), "other", null,
				(Integer) circle.get("id"), "voice", "voice/20261217/ann.mp3", "6", "many", "2026-12-20 08:30:00");
		open(MainActivity.class);
		push(10001, "payload", RemindApi.payload(RemindApi.pushData(backend, remind.get("id"))));
		// A second push comes from another friend, and the first notification can still be found
		// by its text.
		Map<String, Object> later = RemindApi.add(backend, (Integer) friend(me, "13670070064").get("id"), "friend",
				Integer.valueOf(me.getId()), null, "text", "晚上吃饭", null, "once", tomorrow());
		push(10001, "payload", RemindApi.payload(RemindApi.pushData(backend, later.get("id"))));

		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		ActivityController<RemindDetailActivity> screen = Robolectric.buildActivity(RemindDetailActivity.class,
				shadowOf(notification("串串0062发来一条语音提醒").contentIntent).getSavedIntent()).setup();
		RemindDetailActivity detail = screen.get();
		waitFor(() -> "获取未读提醒".equals(toast()));
		// The detail shows the length with a " mark, the time in the Chinese year-month-day form
		// and the sender's name.
		assertTrue(texts(detail.getWindow().getDecorView()).containsAll(
				Arrays.asList("6\"", "2026年12月20日 08:30", "串串0062")));
		// The circle's members and the thaw come with their own answers, after the toast.
		waitFor(() -> ((ViewGroup) detail.findViewById(R.id.circle_layout)).getChildCount() == 3);
		waitFor(() -> "y".equals(backend.store.where("remind_to", x -> x.get("remindId").equals(remind.get("id"))
				&& String.valueOf(x.get("userId")).equals(me.getId())).get(0).get("freeze")));

		// The voice can't be loaded yet: a later tap plays it; each player the screen is done with is released.
		click(detail, R.id.record);
		assertEquals("语音播放失败", toast());
		String url = UserApi.IMG_HOST + "voice/20261217/ann.mp3";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(6000, 0));
		click(detail, R.id.record);
		assertPlays(players, url);
		assertEquals(3, players.size());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
		screen.destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(2)).getState());
	}

	@Test
	public void timePickerKeepsTheSavedHalfOfTheTime() {
		// Opened with 07:05, turning the hour to 9 gives 09:05, and turning the minute to 30 then
		// gives 09:30. Each wheel changes only its own half.
		RemindTimeActivity picker = open(RemindTimeActivity.class, new Intent().putExtra("TIME", "07:05"));
		turn((NumberPicker) picker.findViewById(R.id.hour), 9);
		assertEquals("09:05", text(picker, R.id.time));
		turn((NumberPicker) picker.findViewById(R.id.minute), 30);
		assertEquals("09:30", text(picker, R.id.time));
	}

	@Test
	public void addRemindScreensSendAReminderAndAllRemindListsThem() {
		User me = signIn("13670070071");
		Map<String, Object> ann = friend(me, "13670070072");
		String day = tomorrow().substring(0, 10);
		// The screen gets tomorrow's date as yyyy-MM-dd and the type other. Saving before a time
		// is picked is refused.
		AddRemindActivity add = open(AddRemindActivity.class, new Intent().putExtra("DATE", day).putExtra("TYPE", "other"));
		click(add, R.id.save);
		assertEquals("请选择时间", toast());
		click(add, R.id.remind_type);
		// The friend is the picker's last row. answer opens the picker, lets it choose, and hands
		// the choice back.
		answer(add, SelectFriendsActivity.class, select -> {
			ExpandableListView friends = (ExpandableListView) select.findViewById(R.id.listview);
			waitFor(() -> texts(friends).contains("串串0072"));
			friends.performItemClick(friends.getChildAt(friends.getChildCount() - 1), friends.getChildCount() - 1, 0);
		});
		click(add, R.id.time);
		String[] time = new String[1];
		// The picker's first shown time is what its save returns. The stored time is the date, a
		// space, that time and :00, so 08:00 becomes the date followed by 08:00:00.
		answer(add, RemindTimeActivity.class, picker -> {
			time[0] = texts(picker.findViewById(R.id.time)).get(0);
			click(picker, R.id.save);
		});
		((RadioGroup) add.findViewById(R.id.typeOption)).getChildAt(1).performClick();
		type(add, R.id.remind_text, "周五聚餐");
		click(add, R.id.save);
		waitFor(() -> "保存成功".equals(toast()));
		assertTrue(add.isFinishing());
		Map<String, Object> sent = sentBy(me).get(0);
		assertEquals(ann.get("id"), sent.get("targetId"));
		assertEquals(day + " " + time[0] + ":00", sent.get("remindTime"));

		// Digits in a SimpleDateFormat pattern are literal, so this gives midnight on the first of
		// the current month: a reminder for oneself that is already past.
		RemindApi.add(backend, Integer.valueOf(me.getId()), "my", null, null, "text", "交房租", null, "many",
				new SimpleDateFormat("yyyy-MM-01 00:00:00").format(new Date()));
		RemindApi.add(backend, (Integer) ann.get("id"), "friend", Integer.valueOf(me.getId()), null, "text", "带伞",
				null, "many", tomorrow());
		AllRemindActivity all = open(AllRemindActivity.class,
				new Intent().putExtra("DATE", new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		List<String> shown = texts(all.findViewById(R.id.listview));
		// Today's list must show the own reminder with the 给自己 label and the friend's reminder
		// with the friend's name.
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("交房租", "给自己", "带伞", "串串0072")));
	}

	@Test
	public void allRemindHeaderLoadsMoreAndAFailedVoiceEndsItsWait() {
		User me = signIn("13670070101");
		Integer myId = Integer.valueOf(me.getId());
		// Ten friends, 102 to 111, each send the user one reminder.
		for (int i = 102; i <= 111; i++) {
			RemindApi.add(backend, (Integer) friend(me, "13670070" + i).get("id"), "friend", myId, null, "text",
					"第" + i + "条", null, "many", tomorrow());
		}
		// The eleventh conversation, and the month's one reminder whose time has passed: a voice that can't be had.
		RemindApi.add(backend, myId, "my", null, null, "voice", "voice/20261217/gone.mp3", "3", "many",
				new SimpleDateFormat("yyyy-MM-01 00:00:00").format(new Date()));
		ActivityController<AllRemindActivity> screen = Robolectric.buildActivity(AllRemindActivity.class,
				new Intent().putExtra("DATE", new SimpleDateFormat("yyyy-MM-dd").format(new Date()))).setup();
		AllRemindActivity all = screen.get();
		LinearLayout loads = (LinearLayout) all.findViewById(R.id.load_layout);
		// The header shows 10 rows at first. Load more adds an 11th, the user's own voice
		// reminder, shown under the user's name.
		waitFor(() -> loads.getChildCount() == 10);
		click(all, R.id.loadmore);
		waitFor(() -> loads.getChildCount() > 10);
		assertEquals(11, loads.getChildCount());
		assertEquals("串串0101", text(loads.getChildAt(10), R.id.name));

		// That voice cannot be loaded, and neither can the voice row in the list reached through
		// the load title. Each tap ends with the failure toast.
		playFails(loads.getChildAt(10).findViewById(R.id.voice_layout));
		click(all, R.id.load_title);
		playFails(all.getListView().getChildAt(1).findViewById(R.id.voice_layout));
		screen.destroy();
		// mediaPlayer is the screen's own player, and destroying the screen leaves it in END.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(all.mediaPlayer).getState());
	}

	@Test
	public void remindListShowsTheCalendarDayPageByPage() throws Exception {
		User me = signIn("13670070121");
		Calendar month = Calendar.getInstance();
		// Calendar clamps the day, so one month after 31 January is the last day of February.
		month.add(Calendar.MONTH, 1);
		String day = new SimpleDateFormat("yyyy-MM-dd").format(month.getTime());
		for (int i = 10; i <= 20; i++) {
			// Eleven reminders for oneself fall on that day between 08:10 and 08:20. Only the one
			// at 08:10 is a voice.
			RemindApi.add(backend, Integer.valueOf(me.getId()), "my", null, null, i > 10 ? "text" : "voice",
					i > 10 ? "第" + i + "条" : "voice/20261217/gone.mp3", "3", "many", day + " 08:" + i + ":00");
		}
		MainActivity main = open(MainActivity.class);
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		RemindFragment remind = new RemindFragment();
		// The fragment goes straight into the content area, and the looper is settled before the
		// list is read.
		main.getFragmentManager().beginTransaction().add(R.id.content, remind, RemindFragment.TAG).commitNow();
		settle();
		ListView list = (ListView) remind.getView().findViewById(R.id.listview);
		// None of the reminders falls on today, so the list starts empty.
		assertEquals(0, rows(list));

		// The next month opens on today's day of the month, or on its last day.
		assertTrue(remind.getView().findViewById(R.id.nextMonth).performClick());
		waitFor(() -> rows(list) == 10);
		// To the last row (the footer can't be selected).
		list.setSelection(list.getCount() - 2);
		settle();
		// Scrolling to the end loads the second page, taking the rows from 10 to 11.
		scrollToEnd(list);
		waitFor(() -> rows(list) > 10);
		assertEquals(11, rows(list));
		list.setSelection(list.getCount() - 2);
		settle();
		// The last child is the footer, so the row before it is the last record: the 08:10 voice,
		// with its 3 second length.
		View last = list.getChildAt(list.getChildCount() - 2);
		assertEquals("3\"", text(last, R.id.recordLength));
		playFails(last.findViewById(R.id.voice_layout));

		// Removing the fragment leaves the first player it created in END.
		main.getFragmentManager().beginTransaction().remove(remind).commitNow();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
	}
}
