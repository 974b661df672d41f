/*
 * Serves as the find tab. A shared click listener routes each entry row to its activity, a badge
 * shows the unread birthday reminder count, and a text view shows the total outgoing asset amount
 * with thousands commas. readNum fetches the badge once per view creation, while fundaccountMain
 * refetches the amount on every onStart. The host context must implement UnReadListener, because
 * onAttach casts to it. Tapping the birthday row hides the badge and reports zero to the host.
 */
package com.rallarex.android.chuanchuan.controller.find;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.konggeek.android.common.http.Result;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.InOutBo;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.RemindBo;
import com.rallarex.android.chuanchuan.controller.AppFragment;
import com.rallarex.android.chuanchuan.controller.find.birthday.BirthdayActivity;
import com.rallarex.android.chuanchuan.controller.find.child.ChildUpActivoty;
import com.rallarex.android.chuanchuan.controller.find.inout.UserComeOutAtivity;
import com.rallarex.android.chuanchuan.controller.find.sheet.RollSheetActivity;
import com.rallarex.android.chuanchuan.controller.find.work.WorkHistoryActivity;
import com.rallarex.android.chuanchuan.controller.medical.MedicalrecordsActivity;

import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

/** 
 *
 * 类说明 : Find Fragment
 * 
 */
public class FindFragment extends AppFragment {
    public static String TAG = "FINDFRAGMENT";
    @FindViewById(id = R.id.cycle)
    private LinearLayout cycleayout;//生理周期

    //子女信息
    @FindViewById(id =R.id.child)
    private View childV;

    //资产管理
    @FindViewById(id =R.id.account_layout)
    private View accountV;

    //工作史
    @FindViewById(id =R.id.work)
    private View workV;

    //担保单
    @FindViewById(id =R.id.sheet)
    private View sheetV;
    
    //生日备忘
    @FindViewById(id =R.id.birthday)
    private View birthdayV;
    
    @FindViewById(id = R.id.hospital)
    private LinearLayout hospitalLayout;//就诊日志

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = setContentView(inflater, R.layout.fragment_find,container);

        // All seven entry views share one listener, which dispatches on the view id.
        childV.setOnClickListener(onClickListener);
        accountV.setOnClickListener(onClickListener);
        workV.setOnClickListener(onClickListener);
        sheetV.setOnClickListener(onClickListener);
        birthdayV.setOnClickListener(onClickListener);
        hospitalLayout.setOnClickListener(onClickListener);
        cycleayout.setOnClickListener(onClickListener);
        // Runs only when the view is created, so the badge is not refreshed on later starts,
        // unlike the amount.
        readNum();
        return view;
    }

    @Override
    public void onStart() {
    	// The request is asynchronous. The amount text is set when the callback arrives, after
    	// super.onStart has returned.
    	fundaccountMain();
    	super.onStart();
    }

    @FindViewById(id=R.id.birthday_num)
    private TextView birthdayNumTv;

    

    public void readNum() {
    	// 生日未读消息
    	RemindBo.unreadNum(new NewResultCallBack() {
    		
    		@Override
    		public void onResultSuccess(Result result) {
    			if(result.isSuccess()){
    				Map<String, String> data = result.getMap();
    				
    				// "birthRemindNum" must parse as an int, or NumberFormatException is thrown. A
    				// positive count shows the raw string. Zero or less hides the badge and resets
    				// its text to "0".
    				if (Integer.parseInt(data.get("birthRemindNum")) > 0) {
    					birthdayNumTv.setVisibility(View.VISIBLE);
    					birthdayNumTv.setText(data.get("birthRemindNum"));
					} else {
						birthdayNumTv.setVisibility(View.GONE);
						birthdayNumTv.setText("0");
					}
    				
    			}else {
    				result.printError();
    			}
    			
    		}
    	});
    }
    /**
     * 未读消息个数
     */
    public interface UnReadListener{
        /**
         * The birthday row click calls this with 0 after hiding the badge.
         */
        public void setBirthUnread(int num);
    }
    @FindViewById(id=R.id.out)
    private TextView outTv;
    /**
     * 资产统计
     */
    private void fundaccountMain(){
    	InOutBo.fundaccountMain(new NewResultCallBack() {

    		@Override
    		public void onResultSuccess(Result result) {
    			if(result.isSuccess()){
    				// "allout" is split at its first dot. Only the integer part gets commas, and
    				// the dot and decimals are appended unchanged. For example, "1234567.89"
    				// becomes "1,234,567" + ".89".
    				String price = result.getMap().get("allout");
    				if(price.contains(".")){
    					String priceInt = price.substring(0, price.indexOf("."));
    					String priceDoub = price.substring(price.indexOf("."), price.length());
    					price = addComma(priceInt)+priceDoub;
    				}else{
    					price = addComma(price);
    				}
    				
    				outTv.setText(price);
    			}else {
    				result.printError();
    			}
    		}
    	});
    }
    /**
     * The method reverses the digits, cuts them into 3-character chunks each followed by a comma,
     * appends the shorter last chunk, then reverses back. For example, "1234567" reverses to
     * "7654321" and builds "765,432,1", which returns "1,234,567". An empty string returns empty.
     */
    private static String addComma(String str){  
        String reverseStr=new StringBuilder(str).reverse().toString();  
        String strTemp="";  
        for(int i=0;i<reverseStr.length();i++){  
            if(i*3+3>reverseStr.length()){  
                strTemp +=reverseStr.substring(i*3,reverseStr.length());  
                break;  
            }  
            strTemp +=reverseStr.substring(i*3,i*3+3)+",";  
        }  
        // When the length is a multiple of three, the last pass appends an empty chunk after a
        // comma. For example, "123456" builds "654,321,", so that trailing comma is cut here
        // before reversing.
        if(strTemp.endsWith(",")){  
            strTemp=strTemp.substring(0,strTemp.length()-1);  
        }  
        return new StringBuilder(strTemp).reverse().toString();  
    }
    
    
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()){
                case R.id.birthday:
                	String read ;
                	// The birthday screen receives "y" when the badge was showing unread
                	// reminders, and an empty string otherwise.
                	if(birthdayNumTv.getVisibility()== View.VISIBLE){
                		read = "y";
                	}else{
                		read ="";
                	}
                    intent.setClass(mActivity, BirthdayActivity.class);
                    intent.putExtra("read", read);
                    // The badge is cleared locally and in the host before the activity starts. It
                    // is not refetched until readNum runs again.
                    birthdayNumTv.setVisibility(View.GONE);
                    unReadListener.setBirthUnread(0);
                    startActivity(intent);
                    break;
                case R.id.hospital:
                    intent.setClass(mActivity, MedicalrecordsActivity.class);
                    startActivity(intent);
                    break;
                case R.id.account_layout:
                    intent.setClass(mActivity, UserComeOutAtivity.class);
                    startActivity(intent);
                    break;
                case R.id.cycle://生理期

                    intent.setClass(mActivity, CycleActivity.class);
                    startActivity(intent);
                    break;
                case R.id.child:
                    intent.setClass(mActivity,ChildUpActivoty.class);
                    startActivity(intent);
                    break;

                case R.id.sheet:
                    intent.setClass(mActivity, RollSheetActivity.class);
                    startActivity(intent);
                    break;

                case R.id.work:
                    intent.setClass(mActivity, WorkHistoryActivity.class);
                    startActivity(intent);
                    break;

            }
        }
    };
    /**
     * Assigned in onAttach. It is used by the birthday row click.
     */
    public UnReadListener unReadListener;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement UnReadListener makes this cast throw ClassCastException.
        unReadListener = (UnReadListener) context;
    }
    
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding or showing a fragment does not move it through pause or resume, so those
		// callbacks are called directly here. fundaccountMain is not rerun by this, because it
		// lives in onStart.
		if(hidden){
			//不在最前端显示
            onPause();
        }else{
            //重新显示到最前端
            onResume();
        } 
	}

}
