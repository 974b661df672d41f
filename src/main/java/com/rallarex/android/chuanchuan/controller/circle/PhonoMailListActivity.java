/*
 * Shows the device's phone contacts as a letter-grouped list and marks which of them are already
 * app users. onCreate first fills the two parallel name and number lists. It then turns each pair
 * into a row map with a normalized mobile and a one-letter sort_key from the name's pinyin, and
 * keeps an unsorted copy in areaList. getPhoneMail sends every number to the server, and the
 * replies fill workList by mobile, which getView checks to pick plain-contact or registered-user
 * display. Typing in the search box rebuilds dataList from areaList, and the adapter's
 * SectionIndexer methods map letter codes to row positions.
 */
package com.rallarex.android.chuanchuan.controller.circle;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.PrintUtil;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.UserBo;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.entity.PhoneMailList;
import com.rallarex.android.chuanchuan.entity.PinYin;
import com.rallarex.android.chuanchuan.view.HeadView;
import com.rallarex.android.chuanchuan.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.tsz.afinal.annotation.view.FindViewById;

public class PhonoMailListActivity  extends AppBaseActivity{
	
	@FindViewById(id=R.id.side_bar)
	private SideBar indexBar;//右边的索引
	@FindViewById(id=R.id.mail_list)
	private ListView mailListLv;
	@FindViewById(id=R.id.hint)
	private TextView hintTv;
	@FindViewById(id=R.id.message)
	private EditText searchEt;
	private BaseAdapter adapter;
	/**
	 * Rows currently shown; each map holds name, mobile, type, avatarUrl, userId and sort_key. It
	 * is re-sorted by initData and cleared and refilled in place by the search watcher, so the
	 * adapter always reads this same list object.
	 */
	private List<Map<String, String>> dataList;
	/**
	 * Full, unfiltered copy of the rows in contact-provider order; it is never sorted itself, so
	 * search matches come out in provider order and clearing the search re-sorts a fresh copy.
	 */
	private List<Map<String, String>> areaList;
	/**
	 * Server replies keyed by normalized mobile; a row whose mobile has an entry here is drawn as
	 * a registered user instead of a plain contact.
	 */
	private Map<String,PhoneMailList> workList;
	
	/**
	 * Both contact readers append names here and numbers to mContactsNumber in pairs, so index i
	 * names the same contact in both lists.
	 */
	private ArrayList<String> mContactsName = new ArrayList<String>();
	private ArrayList<String> mContactsNumber = new ArrayList<String>();

	// 电话号码
	private static final int PHONES_NUMBER_INDEX = 1;

	// 头像ID
	private static final int PHONES_PHOTO_ID_INDEX = 3;

	// 联系人的ID
	private static final int PHONES_CONTACT_ID_INDEX = 2;


	// 查询联系人时取出的列
	private static final String[] PHONES_PROJECTION = new String[] { Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID,Phone.CONTACT_ID };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_phon_mail_list);
		dataList = new ArrayList<Map<String,String>>();
		areaList = new ArrayList<Map<String,String>>();
		workList = new HashMap<String, PhoneMailList>();
		
		getPhoneContacts();//获取手机上的联系人
		
		for (int i = 0; i < mContactsName.size();i++) {
			String mobile = mContactsNumber.get(i);
			// Strips spaces, the +86 prefix and dashes, the same steps getPhoneMail applies, so
			// row mobiles and the numbers sent to the server share one form; e.g. "+86 12-34"
			// becomes "1234".
			mobile = mobile.replace(" ", "").replace("+86", "").replace("-", "");
			String name = mContactsName.get(i);
			Map<String, String> data = new HashMap<String, String>();
			data.put("name", name);
			data.put("mobile", mobile);
			data.put("type","invitation");
			data.put("avatarUrl", "");
			data.put("userId","");
			// Only the first character of the pinyin is kept; PinyinComparator, getAlpha and both
			// section lookups read just this one character.
			data.put("sort_key", PinYin.getPinYin(name).substring(0, 1));
			dataList.add(data);
		}
		// Copied before initData sorts, so areaList keeps provider order.
		areaList.addAll(dataList);
		// Needs the number list filled above; the reply only updates workList and refreshes the
		// adapter, so rows are matched by mobile whenever it arrives.
		getPhoneMail();
		adapter = new listAdapter();
		mailListLv.setAdapter(adapter);
		indexBar.setListView(mailListLv);
		searchEt.addTextChangedListener(textWatcher);
		// Sorts dataList and calls notifyDataSetChanged, so it has to follow the adapter's
		// creation.
		initData();
	}

	/**
	 * 1 while the full list is shown, -1 once a search has matched at least one row;
	 * getSectionForPosition switches on it.
	 */
	private int  index = 1;
	private void getPhoneMail(){
		String mobile = mContactsNumber.toString();
		// ArrayList.toString gives "[a, b]", and these replacements turn it into comma-separated
		// normalized numbers, e.g. "[+86 1-2, 3]" becomes "12,3".
		mobile = mobile.replace(" ", "").replace("+86", "").replace("-", "").replace("[", "").replace("]", "");
		UserBo.phoneMailList(mobile, new NewResultCallBack(){
			@Override
			public void onResultSuccess(Result result) {
				if(result.isSuccess()){
					List<PhoneMailList> phoneMailLists =result.getListObj(PhoneMailList.class);
					for (PhoneMailList phone : phoneMailLists) {
						// A later entry with the same mobile overwrites an earlier one.
						workList.put(phone.getMobile(), phone);
					 }
					// Redraws so rows whose mobile now has a workList entry switch to
					// registered-user display.
					adapter.notifyDataSetChanged();
				}else {
					result.printError();
				}
			}
		});
	}
	
	/**
	 * Reads every phone-number row from the contacts provider, so a contact with several numbers
	 * yields several entries.
	 */
	private void  getPhoneContacts() {
		ContentResolver resolver = this.getContentResolver();
		Cursor phoneCursor = resolver
				.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				// Column 1 of PHONES_PROJECTION is the number; rows without one are skipped so
				// every stored name has a number.
				String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
				if (TextUtils.isEmpty(phoneNumber))
					continue;
				int nameFieldColumnIndex = phoneCursor
						.getColumnIndex(Phone.DISPLAY_NAME);
				String contactName = phoneCursor
						.getString(nameFieldColumnIndex);
				mContactsName.add(contactName);
				mContactsNumber.add(phoneNumber);
			}
			phoneCursor.close();
		}
	}
	
	/**
	 * Same as getPhoneContacts, but it reads the SIM card's contact table and also skips rows with
	 * an empty name.
	 */
	private void getSIMContacts() {  
	    ContentResolver resolver = this.getContentResolver();  
	    // 获取Sims卡联系人  
	    Uri uri = Uri.parse("content://icc/adn");  
	    Cursor phoneCursor = resolver.query(uri, PHONES_PROJECTION, null, null,  
	            null);  
	    if (phoneCursor != null) {  
	        while (phoneCursor.moveToNext()) {  
	  
	            // 得到手机号码  
	            String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);  
	            // 当手机号码为空的或者为空字段 跳过当前循环  
	            if (TextUtils.isEmpty(phoneNumber))  
	                continue;  
	            // 得到联系人名称  
	            int nameFieldColumnIndex = phoneCursor  
	                    .getColumnIndex(Phone.DISPLAY_NAME);  
	            if(TextUtils.isEmpty(phoneCursor.getString(nameFieldColumnIndex))){
	            	continue;
	            }else{
	            	 String contactName = phoneCursor  
	 	                    .getString(nameFieldColumnIndex);  
	            	mContactsName.add(contactName);  
	 	            mContactsNumber.add(phoneNumber); 
	            }
	        }  
	        phoneCursor.close();  
	    }  
	}  
	
	/**
	 * Collections.sort is stable, so rows that compare equal keep their provider order.
	 */
	private void initData() {
		//按拼音首字母对联系人进行一次排序
		Collections.sort(dataList,new PinyinComparator());
		adapter.notifyDataSetChanged();
	}

	/**
	 * Renders dataList and implements SectionIndexer over it; getItem and getItemId both return
	 * the position itself.
	 */
	private class listAdapter extends BaseAdapter implements SectionIndexer{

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
			Holder holder;
			if(convertView==null){
				convertView = mInflater.inflate(R.layout.item_phone_list, null);
				holder = new Holder(convertView);
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			// Holder views are recycled across rows, so the current position is stored for the
			// click listeners, which were created only once in the constructor.
			holder.position=position;
			Map<String, String> data = dataList.get(position);
			// A workList hit means the contact is a registered user and takes the else branch.
			PhoneMailList phoneMail = workList.get(data.get("mobile"));
			if(phoneMail==null){
				holder.nameTv.setText(data.get("name"));
				if("invitation".equals(data.get("type"))){
					holder.addTv.setVisibility(View.GONE);
					holder.addBtn.setVisibility(View.GONE);
					holder.invitationBtn.setVisibility(View.GONE);
					holder.invitationBtn.setTag(data.get("mobile"));
				}
				holder.catalogTv.setVisibility(View.GONE);
				//取出当前位置的sort_key首字母，转为大写
				String currentStr = getAlpha(dataList.get(position).get("sort_key"));
				String previewStr = "";
				String preview = "";
				if((position-1) >= 0){
					preview = dataList.get(position-1).get("sort_key");
					previewStr = getAlpha(preview);
				}
				if(!currentStr.equals(previewStr)){
					holder.catalogTv.setVisibility(View.VISIBLE);
					holder.catalogTv.setText(getAlpha(data.get("sort_key")));
				}else if(currentStr.equals(previewStr)){
					holder.catalogTv.setVisibility(View.GONE);
				}
			}else{
				// Registered rows show nickname(contact name) and never a header letter; the
				// button and label follow the server's type.
				holder.nameTv.setText(phoneMail.getNickname()+"("+data.get("name")+")");
				holder.catalogTv.setVisibility(View.GONE);
					// "noadd" shows the add button, "loadding" the pending label, and any other
					// type the added label.
					if("noadd".equals(phoneMail.getType())){
							holder.invitationBtn.setVisibility(View.GONE);
							holder.addBtn.setVisibility(View.VISIBLE);
							holder.addTv.setVisibility(View.GONE);
					}else if("loadding".equals(phoneMail.getType())){
							holder.invitationBtn.setVisibility(View.GONE);
							holder.addBtn.setVisibility(View.GONE);
							holder.addTv.setVisibility(View.VISIBLE);
							holder.addTv.setText("等待验证");
							holder.addTv.setTextColor(Color.parseColor("#adadb2"));
					}else{
							holder.invitationBtn.setVisibility(View.GONE);
							holder.addBtn.setVisibility(View.GONE);
							holder.addTv.setVisibility(View.VISIBLE);
							holder.addTv.setText("已添加");
							holder.addTv.setTextColor(Color.parseColor("#adadb2"));
					}
				}
				return convertView;
			}

			class Holder{
				int position;
				/**
				 * Listeners are attached once per inflated view and find their row through
				 * position, which getView updates on every bind.
				 */
				public Holder(View convertView) {
					catalogTv=(TextView) convertView.findViewById(R.id.catalog);
					nameTv=(TextView) convertView.findViewById(R.id.name);
					headIv=(HeadView) convertView.findViewById(R.id.head);
					invitationBtn=(Button) convertView.findViewById(R.id.invitation);
					addBtn=(Button) convertView.findViewById(R.id.add_to);
					addTv=(TextView) convertView.findViewById(R.id.add);
					addBtn.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							Map<String, String> data = dataList.get(position);
							final PhoneMailList phoneMail = workList.get(data.get("mobile"));
							// The server userId must parse as an int; on success the type is set
							// to "loadding" locally, so the row redraws as pending without a new
							// fetch.
							UserBo.addFriend(Integer.parseInt(phoneMail.getUserId()), new NewResultCallBack(){
								@Override
								public void onResultSuccess(Result result) {
									if(result.isSuccess()){
										PrintUtil.ToastMakeText("已发送添加请求");
										phoneMail.setType("loadding");
										adapter.notifyDataSetChanged();
									}else {
										result.printError();
									}
								}
							});
						}
					});
					convertView.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							Map<String, String> data = dataList.get(position);
							PhoneMailList phoneMail = workList.get(data.get("mobile"));
							// Tapping a contact with no workList entry only shows a toast;
							// registered rows do nothing here.
							if(phoneMail==null){
								PrintUtil.ToastMakeText("该好友还未下载阿拉串串,无法添加");
							}
						}
					});
				}
				HeadView headIv;
				TextView nameTv;
				TextView catalogTv;
				Button invitationBtn;
				Button addBtn;
				TextView addTv;
			}

			@Override
			public Object[] getSections() {
				return null;
			}

			@Override
			public int getPositionForSection(int sectionIndex) {
				// 35 is the char code of '#', and the non-letter group sorts first, so it starts
				// at row 0.
				if(sectionIndex==35)
					return 0;//索引为#时定位到第一位
				// Returns the first row whose uppercased sort_key equals the code, e.g. 66 finds
				// the first 'B' or 'b' row; -1 when no row has that letter.
				for(int i=0;i<dataList.size();i++){
					String sortStr = dataList.get(i).get("sort_key");
					char firstChar = sortStr.toUpperCase().charAt(0);
					if(firstChar == sectionIndex) {
						return i;
					}
				} 
				return -1;
			}

			/**
			 * The full-list branch returns the raw char code of sort_key without uppercasing, e.g.
			 * 98 for 'b'.
			 */
			@Override
			public int getSectionForPosition(int position) {
				//未搜索时返回sort_key首字母，否则返回position
				return (1 == index?dataList.get(position).get("sort_key").charAt(0):position);
			}
			
			/*如果首字母不是英文字母则用#代替*/
			private String getAlpha(String str) {
				// Gives the uppercase first letter of the trimmed string, or "#" for null, blank
				// or a first character that is not an ASCII letter; e.g. " k" gives "K" and "3x"
				// gives "#".
				String sb;
				if(str==null){
					sb="#";
				}
				else if(str.trim().length()==0){
					sb="#";
				}
				else{
					char c=str.trim().substring(0, 1).charAt(0); 
					Pattern pattern=Pattern.compile("^[A-Za-z]+$");
					if (pattern.matcher(c+"").matches()) {
						sb = (c+"").toUpperCase();
					}
					else{
						sb = "#";
					}
				}
				return sb;
			}
	}
	
	private TextWatcher textWatcher = new TextWatcher() {// edittext输入监听  
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String key =  s.toString();
			// Emptied in place rather than replaced, so the adapter keeps reading the same list.
			dataList.clear();
			if (TextUtils.isEmpty(key))
			{
				// Empty text restores every row and re-sorts it.
				index=1;
				dataList.addAll(areaList); 
				initData();
			}
			else
			{
				for (Map<String,String> area:areaList)
				{
					String areaName = area.get("name");
					String mobile = area.get("mobile");
					// Case-sensitive substring match on name or mobile; matches keep areaList's
					// order and are not re-sorted, and index stays unchanged when nothing matches.
					if (areaName.contains(key) ||mobile.contains(key) )
					{
						index=-1;
						dataList.add(area);
					}
				}
			}
			adapter.notifyDataSetChanged();
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	/**
	 * Orders rows by their one-character sort_key. Keys that are not a single ASCII letter come
	 * before letter keys and tie with each other, while letter keys compare by char code, so
	 * uppercase precedes lowercase; e.g. "b","#","A" sort to "#","A","b".
	 */
	public class PinyinComparator implements Comparator<Map<String,String>> {
		public int compare(Map<String,String> o1, Map<String,String> o2) {
			int custom=0;
			String reg="[a-zA-Z]";
			// When o2 is not a letter, o1 goes after it if o1 is a letter and ties with it
			// otherwise.
			if(!o2.get("sort_key").matches(reg)){
				PrintUtil.log("name:"+o2.get("name")+":sort_key:"+o2.get("sort_key"));
				custom=o1.get("sort_key").matches(reg)?1:0;
			}else if(!o1.get("sort_key").matches(reg)){
				PrintUtil.log("name:"+o2.get("name")+":sort_key"+o2.get("sort_key"));
				custom=-1;
			}else{
				custom=o1.get("sort_key").compareTo(o2.get("sort_key"));
			}
			return custom;
		}		
	}
}
