/*
 * Shows one album's page for the Square passed in the intent: owner name and avatar, like count, a
 * header view above a list of comment rows, and buttons to share, update, comment or leave.
 * Creation asks UserBo.addRead to count a view and wires the buttons, and every start asks the
 * header to load again. The header also supplies the share title and image and the update screen's
 * thumb and title. Both the back button and the back key set RESULT_OK before finishing.
 */
package com.rallarex.android.chuanchuan.controller.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.GeekBitmap;
import com.konggeek.android.common.utils.PrintUtil;
import com.konggeek.android.common.utils.TimeUtil;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.UserBo;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.controller.square.DiscussActivity;
import com.rallarex.android.chuanchuan.dialog.ShareDialog;
import com.rallarex.android.chuanchuan.dialog.WaitDialog;
import com.rallarex.android.chuanchuan.entity.Square;
import com.rallarex.android.chuanchuan.utils.GlideUtil;
import com.rallarex.android.chuanchuan.view.CircleImageView;
import com.rallarex.android.chuanchuan.view.HeadView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

public class MyalbumActivity extends AppBaseActivity{
	@FindViewById(id=R.id.listView)
	private ListView listviewLv;
	@FindViewById(id = R.id.back)
	private RelativeLayout backViewBtn;
	@FindViewById(id = R.id.messageLayout)
	private RelativeLayout messageLayout;
	@FindViewById(id=R.id.discussLayout)
	private RelativeLayout discussLayout;
	@FindViewById(id = R.id.headIv)
	private CircleImageView headIv;
	@FindViewById(id = R.id.zanNum)
	private TextView zanNumTv;
	@FindViewById(id = R.id.zanLayout)
	private RelativeLayout zanLayout;
	@FindViewById(id = R.id.title_name)
	private TextView titleNameTv;
	@FindViewById(id = R.id.share)
	private ImageView shareBtn;
	@FindViewById(id = R.id.discussTv)
	private TextView discussTv;
	@FindViewById(id = R.id.update)
	private ImageView updateBtn;
	private WaitDialog waitDialog;
	/**
	 * Rows of the comment list; the adapter reads avatarUrl, nickname, createTime, replyId and
	 * content from each map.
	 */
	private List<Map<String, String>> dataList;
	private ShareDialog shareDialog;
	private Square square;
	/**
	 * TYPE extra from the caller; it must be non-null since equals is called on it, and only
	 * "HOME" shows the update button.
	 */
	private String type;
	HeadMyAlbum headMyAlbum;
	/**
	 * DATA string from a request-code-1 result, handed on to the header.
	 */
	private String uploadData;
	private String title;
	private String imgUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);
		// The Square is required: the name, avatar, like count, view count and share and update
		// ids all read from it.
		square=getIntent().getParcelableExtra("square");
		type=getIntent().getStringExtra("TYPE");

		headMyAlbum = new HeadMyAlbum(mActivity);
		titleNameTv.setText(square.getNickname());
		GlideUtil.setImageUrl_Avg(headIv,square.getAvatarUrl());
		waitDialog = new WaitDialog(mActivity);
		dataList = new ArrayList<>();
		shareDialog = new ShareDialog(mActivity);
		updateBtn.setVisibility(type.equals("HOME") ? View.VISIBLE : View.GONE);
		// The header goes in before the adapter: older platforms refuse it after.
		listviewLv.addHeaderView(headMyAlbum);
		listviewLv.setAdapter(adapter);
		// Concatenating with an empty string turns the numeric like count into text for setText.
		zanNumTv.setText(""+square.getLikeCount());
		addRead();
		initListener();
	}

	//增加浏览次数接口;
	private void addRead() {
		UserBo.addRead(square.getId(), new NewResultCallBack() {
			@Override
			public void onResultSuccess(Result result) {
				// A failed view count is only logged; the page loads either way.
				if(!result.isSuccess()){
					PrintUtil.log(result.getErrorMsg());
				}
			}
		});
	}

	private void initListener() {
		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The share link carries the album id as a query parameter, while the title and
				// image are read from the header's text views at click time.
				String url = "albumsId="+square.getId();
					title=headMyAlbum.notesTv.getText().toString();
					imgUrl = headMyAlbum.photoTv.getText().toString();
					shareDialog.setShareData(title, "串起来的，才是生活", imgUrl, "http://api.example/share/share_albums.htm?"+url);
				shareDialog.show();
			}
		});
		updateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the header's thumb and title and the album id; when this screen returns,
				// onStart reloads the header.
				Intent updateIntent = new Intent(mActivity,UpdateAlbumActivity.class);
				updateIntent.putExtra("THUMB",headMyAlbum.getThumb());
				updateIntent.putExtra("TITLE", headMyAlbum.getTitle());
				updateIntent.putExtra("ALBUMID",square.getId());
				startActivity(updateIntent);
			}
		});
		backViewBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sets RESULT_OK for the caller before closing, the same as the back-key path in
				// onKeyDown.
				setResult(Activity.RESULT_OK);
				mActivity.finish();
			}
		});
		// The comment text and the comment area both open DiscussActivity with the Square in a
		// bundle and request code 1002.
		discussTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putParcelable("square", square);
				Intent  intent = new Intent();
				intent.setClass(mActivity,DiscussActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1002);
			}
		});
		discussLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putParcelable("square", square);
				Intent  intent = new Intent();
				intent.setClass(mActivity,DiscussActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1002);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so coming back from the update or discuss screens asks the header
		// to load again.
		headMyAlbum.headAlbum();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 is handled, and it needs a non-null data Intent. Results from
		// DiscussActivity (1002) fall through.
		if(resultCode == RESULT_OK){
			switch(requestCode) {
				case 1:
					// data must be non-null here; the DATA string is kept in a field and passed to
					// the header.
					uploadData = data.getStringExtra("DATA");
					headMyAlbum.addData(uploadData);
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes with RESULT_OK like the back button, and the event still goes on
		// to super.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			setResult(Activity.RESULT_OK);
			mActivity.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds comment rows from dataList; getItem and getItemId both return the position, not the
	 * map.
	 */
	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return dataList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder ;
			// Rows are recycled: a new row gets its ViewHolder stored as the view tag, and a
			// reused row gets its holder back from that tag.
			if(convertView == null){
				convertView = mInflater.inflate(R.layout.item_comment, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder)convertView.getTag();
			}

			Map<String,String> data = dataList.get(position);

			// An empty or missing avatarUrl falls back to the bundled head image; otherwise a
			// fixed suffix is appended to the URL.
			if(TextUtils.isEmpty(data.get("avatarUrl"))){
				viewHolder.userHeadIv.setImageResource(R.mipmap.bg_head);
			}else{
				GeekBitmap.display(data.get("avatarUrl")+"@1e_1c_0o_0l_70h_70w_90q.src",viewHolder.userHeadIv.getImageView());
			}
			viewHolder.nameTv.setText(data.get("nickname"));
			// createTime must be a numeric string, since Long.valueOf throws on null or
			// non-numeric text.
			Long createTime = Long.valueOf(data.get("createTime"));
			String time = TimeUtil.getDateToStringday(createTime);
			viewHolder.timeTv.setText(time);
			// A row with a replyId shows the reply layout with the content after a colon, and any
			// other row shows the plain comment. Both views get their visibility set each time
			// because a recycled row may still carry the other state.
			if(data.get("replyId") != null){
				viewHolder.commentContentTv.setVisibility(View.GONE);
				viewHolder.replyLayout.setVisibility(View.VISIBLE);
				viewHolder.replyContentTv.setText(":"+data.get("content"));

			}else{
				viewHolder.replyLayout.setVisibility(View.GONE);
				viewHolder.commentContentTv.setVisibility(View.VISIBLE);
				viewHolder.commentContentTv.setText(data.get("content"));
			}
			// The reply text carries its row position as a tag.
			viewHolder.replyTv.setTag(position);
			return convertView;
		}

		// Caches the row's views so that each bind skips the findViewById lookups.
		class ViewHolder{
			HeadView userHeadIv;
			LinearLayout replyLayout;
			LinearLayout itemLayout;
			LinearLayout reply_Layout;
			TextView nameTv;
			TextView timeTv;
			TextView commentContentTv;
			TextView replyContentTv;
			TextView replyTv;


			public ViewHolder(View convertView) {
				userHeadIv = (HeadView)convertView.findViewById(R.id.user_head);
				replyLayout = (LinearLayout)convertView.findViewById(R.id.reply_layout);
				itemLayout = (LinearLayout)convertView.findViewById(R.id.item_layout);
				reply_Layout= (LinearLayout)convertView.findViewById(R.id.replyLayout);
				nameTv = (TextView)convertView.findViewById(R.id.name);
				timeTv = (TextView)convertView.findViewById(R.id.time);
				commentContentTv = (TextView)convertView.findViewById(R.id.comment_content);
				replyContentTv = (TextView)convertView.findViewById(R.id.reply_content);
				replyTv = (TextView)convertView.findViewById(R.id.reply);
			}
		}
	};
}
