/*
 * Opens each activity that the package manager lists for the app, one after another, and fails
 * once with a report of every screen that threw. A user is signed in first, because extras() reads
 * the cached user's id for several screens. extras() hands each screen the extras it reads, keyed
 * on the screen's simple class name, and json() lets that test data be written with single quotes.
 * Screens with no case are opened with an empty intent.
 */
package com.rallarex.android.chuanchuan;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.konggeek.android.common.utils.JSONUtil;
import com.rallarex.android.chuanchuan.cache.UserCache;
import com.rallarex.android.chuanchuan.controller.album.entity.Photo;
import com.rallarex.android.chuanchuan.entity.Square;
import com.rallarex.android.chuanchuan.entity.UserInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Every Activity in the manifest opens, with a cached user and the extras its code reads. */
public class ScreensTest extends AppTesting {

	@Test
	public void everyScreenOpens() throws Exception {
		signIn("13900000001");
		// GET_ACTIVITIES fills the activities array with every activity the manifest declares,
		// with each name fully qualified.
		ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
				RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		// Failures are collected rather than thrown, so a single run names every screen that
		// breaks instead of stopping at the first.
		List<String> failures = new ArrayList<String>();
		for (ActivityInfo info : activities) {
			try {
				// asSubclass throws ClassCastException for a class that is not an Activity, and
				// that is caught and recorded like any other failure.
				open(Class.forName(info.name).asSubclass(Activity.class), extras(info.name));
			} catch (Throwable e) {
				StringWriter trace = new StringWriter();
				e.printStackTrace(new PrintWriter(trace));
				// Keeps the trace only up to the first frame from the org.robolectric, sun or java
				// packages. For example, "NullPointerException / at com.rallarex...onCreate / at
				// org.robolectric..." keeps its first two lines, so each failure shows the
				// exception and the app frames above the framework.
				failures.add(info.name + ": " + trace.toString().split("\n\tat (org.robolectric|sun|java)")[0]);
			}
		}
		// The joined failures are the assertion message, so a count other than zero prints each
		// failing screen on its own line.
		assertEquals(String.join("\n", failures), 0, failures.size());
	}

	/** The extras a screen reads when it opens, as the screens that start it give them. */
	private static Intent extras(String screen) {
		Intent intent = new Intent();
		// Several cases put this id in as the owner, so those screens see the album or profile as
		// the signed-in user's own.
		String me = UserCache.getUser().getId();
		// An album of the signed-in user, as the square and home lists get it from the server.
		Square square = JSONUtil.getObj(json("{'id':'1','userId':'" + me + "','avatarUrl':'http://img.photos.example/user/head.jpg',"
				+ "'nickname':'小串','thumb':'http://img.photos.example/cover/1.jpg','title':'周末出游','browseNumber':'12',"
				+ "'likeCount':3,'commentCount':2,'signTime':'1500422400000','updateTime':'1500422400000','isLike':'n','type':'square'}"),
				Square.class);
		String sickness = json("{'id':'1','name':'妈妈','socialNumber':'330100196505200021','guaranteeNumber':'A1001','allergicDrug':'青霉素'}");
		// Takes the text after the last dot, so "com.x.AlbumDetailActivity" matches the case
		// "AlbumDetailActivity". A name with no dot gives lastIndexOf -1, plus one is 0, and the
		// whole name is used.
		switch (screen.substring(screen.lastIndexOf('.') + 1)) {
		case "AlbumDetailActivity":
		case "MyalbumActivity":
			return intent.putExtra("square", square).putExtra("TYPE", "HOME");
		case "DiscussActivity":
			return intent.putExtra("square", square).putExtra("input", "input");
		case "NewJurisdictionActivity":
			return intent.putExtra("square", square);
		case "ImagePagerActivity":
			// One comma-separated list that goes in both the record's picture field and
			// image_urls, so the two extras name the same two pictures.
			String pics = "http://img.photoapp.example/album/1.jpg,http://img.photoapp.example/album/2.jpg";
			return intent.putExtra("square", square).putExtra("TYPE", "album").putExtra("DATE", "1500422400000")
					.putExtra("DATA", json("[{'id':'1','userId':'" + me + "','picture':'" + pics + "','createTime':'1500422400000','describetion':'海边'}]"))
					.putExtra("ITEM", 1).putExtra("INDEX", 1).putExtra("TITLE", "").putExtra("DESCRIBETION", "海边")
					.putExtra("image_urls", pics).putExtra("albumZanNum", "3");
		case "JurisdictionActivity":
		case "UploadActivity":
			// The album id comes from the parsed square, so these screens ask about the same
			// album, "1", as the others.
			return intent.putExtra("ALBUMID", square.getId());
		case "UpdateAlbumActivity":
			return intent.putExtra("ALBUMID", square.getId()).putExtra("THUMB", square.getThumb()).putExtra("TITLE", square.getTitle());
		case "ChooseCircleActivity":
			return intent.putExtra("ALBUMID", square.getId()).putExtra("TYPE", "read");
		case "ChooseContactsActivity":
			return intent.putExtra("TYPE", "CHOOSE").putExtra("ALBUMID", square.getId()).putExtra("TYPES", "read");
		case "PhotoActivity":
			return intent.putExtra("SELECT_PHOTO_NUM", 9).putExtra("CROP_PHTOT", false);
		case "PreviewActivity":
			Photo photo = new Photo();
			photo.setPhotoPath("/sdcard/DCIM/Camera/IMG_20170719_083000.jpg");
			photo.setDateTaken(new Date(1500422400000L));
			// A list with one photo path and taken-date, passed under PHOTOS.
			return intent.putExtra("PHOTOS", new ArrayList<Photo>(Arrays.asList(photo)));
		case "NewCircleActivity":
			return intent.putExtra("TYPE", "circle").putExtra("ID", "1").putExtra("USERID", me);
		case "UpdateNameActivity":
			return intent.putExtra("ID", "1").putExtra("NAME", "一家人");
		case "SerachActivity":
			return intent.putExtra("DATA", json("{'id':'2','nickname':'小明','avatarUrl':'http://img.photos.example/user/2.jpg','isFriend':'N'}"));
		case "ChatActivity":
			return intent.putExtra("TYPE", "RIGHT").putExtra("DATA",
					json("{'id':'1','userId':'" + me + "','targetId':'2','type':'friend','nickname':'小明','comment':'','avatarUrl':''}"));
		case "AllRemindActivity":
			return intent.putExtra("DATE", "2017-07-19");
		case "AddRemindActivity":
			return intent.putExtra("TYPE", "my").putExtra("DATE", "2017-07-19");
		case "RemindTimeActivity":
			return intent.putExtra("TIME", "08:30").putExtra("CYCLE", "一,二,三,四,五");
		case "RemindDetailActivity":
			return intent.putExtra("DATA", json("{'renmindId':'1','renmindType':'ordinary','remindMode':'text','remindContent':'记得吃药',"
					+ "'renmindName':'小串','renmindAvatar':'','userName':'小明','userAvatar':'','remindTime':'2017-07-19 08:30:00.0',"
					+ "'cycle':'','bellChoice':'many','voiceTime':''}"));
		case "DetailsActivity":
		case "EditRecordActivity":
			// The same sickness record serves both screens, and it is also the MAPDATA of the
			// medical record below.
			return intent.putExtra("DATA", sickness);
		case "AddRecordActitivity":
			return intent.putExtra("SICKNESSID", "1").putExtra("NAME", "妈妈");
		case "MedicalRecordDetailsActivity":
			return intent.putExtra("MAPDATA", sickness).putExtra("DATA", json("{'id':'1','sicknessId':'1','sicknessTime':'1500422400000',"
					+ "'hospital':'市一医院','disease':'感冒','drugs':'感冒灵','phtures':['http://img.app-cdn.example/medical/1.jpg']}"));
		case "ChooseCityTwoActivity":
			return intent.putExtra("CITYID", "1");
		case "UpdateInActivity":
		case "UpdateOutActivity":
		case "AddComeOutActivity":
			return intent.putExtra("TIME", "2017-07-19");
		case "InActivity":
		case "ComoutReportAtivity":
			return intent.putExtra("Date", "2017-07");
		case "AddCashGiftActivity":
			return intent.putExtra("DATA", json("{'id':'1','balanceType':'out','name':'张三','amount':'500','matter':'marry'}"));
		case "BirthdayActivity":
			return intent.putExtra("read", "y");
		case "AddBirthDayActivity":
			return intent.putExtra("TYPE", "update").putExtra("DATA",
					json("{'id':'1','name':'妈妈','birth':'1965-05-20 00:00:00','alertTime':'08:00','star':'金牛座','isRemind':'y'}"));
		case "AddWorkActivity":
			return intent.putExtra("TYPE", "修改").putExtra("DATA",
					json("{'id':'1','late':'0小时30分','leaveEarly':'','vacate':'','work':'1小时0分','rest':'','remark':'加班'}"));
		case "MonthActivity":
			return intent.putExtra("DATE", "2017-7");
		case "GrowthCriteriaActivity":
			return intent.putExtra("SEX", "male");
		case "UpdataChildInfoActivity":
			return intent.putExtra("DATA", json("{'id':'1','username':'小宝','sex':'male','birth':'2016-06-01 00:00:00','grouthDay':'413'}"));
		case "AddChildRecordActivity":
			return intent.putExtra("SIZE", 3);
		case "WebViewActivity":
			return intent.putExtra("TITLE", "用户使用协议").putExtra("URL", "http://api.service.example/set/agreement.htm");
		case "OtherInfoActivity":
			return intent.putExtra("userId", me);
		case "OtherAblumActivity":
			return intent.putExtra("num", "0").putExtra("userInfo", JSONUtil.getObj(json("{'id':'" + me + "','nickname':'小串','sex':'male',"
					+ "'cityName':'杭州','thumb':'','avatarUrl':'','birthday':0,'isFriends':'y','applyState':''}"), UserInfo.class));
		// Any screen not named above gets an intent with no extras.
		default:
			return intent;
		}
	}

	/** JSON written with single quotes, for reading. */
	private static String json(String text) {
		// Swaps every single quote for a double quote: "{'id':'1'}" becomes {"id":"1"}. Any value
		// written in this JSON therefore cannot contain an apostrophe.
		return text.replace('\'', '"');
	}
}
