/*
 * Header of the reminder screen holding a calendar and two add buttons. Date clicks and month
 * changes from the calendar both pass year, month and day to one DateCallback set by the caller.
 * The buttons open AddRemindActivity for a result, sending the calendar's current date and a type
 * of "my" or "other".
 */
package com.rallarex.android.chuanchuan.controller.remind;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.konggeek.android.common.manager.ActivityManager;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.view.calendar.CalandarView;

public class HeadRemindView extends LinearLayout {
    /**
     * Request code 5, used for both add-reminder launches, so the result handler can recognise the
     * return from AddRemindActivity.
     */
    public static  final  int ADDREMIN=5;
    public   CalandarView calandarView;
    private  View renimdMy;
    private  View  renimdOther;
    private  Context  context;
    public HeadRemindView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
        // context is assigned after initView, which is fine because the click listener reads it
        // only when a button is tapped.
        this.context=context;
    }
    public HeadRemindView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        this.context=context;
    }
    public HeadRemindView(Context context) {
        super(context);
        initView(context);
        this.context=context;
    }


    private  void  initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_remind_head, this, true);
        // Both calendar callbacks are registered here, so the calendar reports selections from the
        // start. They are only passed on once setOnDateOnClick has been called.
        calandarView=(CalandarView)findViewById(R.id.calandar);
        renimdMy=findViewById(R.id.renimd_me);
        renimdOther=findViewById(R.id.renimd_other);
        renimdMy.setOnClickListener(clickListener);
        renimdOther.setOnClickListener(clickListener);
        calandarView.setOnDateOnClick(onDateClickCallback);
        calandarView.setOnMonthChangeClickCallback(monthChangeClickCallback);
    }

    private CalandarView.OnDateClickCallback onDateClickCallback=new CalandarView.OnDateClickCallback() {
        @Override
        public void  getDate(String  year,String month, String day){
            // With no DateCallback set, the selection is dropped.
            if(dateCallback!=null){
                dateCallback.getDate(year,month,day);
            }
        }
    };

    private CalandarView.OnMonthChangeClickCallback  monthChangeClickCallback=new CalandarView.OnMonthChangeClickCallback() {
        // Month changes are reported in the same form as date clicks, so the caller handles both
        // through one getDate.
        @Override
        public void getDate(String year, String month, String day) {
            if(dateCallback!=null){
                dateCallback.getDate(year,month,day);
            }
        }
    };

    public  interface  DateCallback{
        public void getDate(String year,String month, String day);
    }


    private  DateCallback  dateCallback;

    /**
     * Replaces any earlier callback; passing null stops the forwarding.
     */
    public  void  setOnDateOnClick(DateCallback  dateCallback){
        this.dateCallback=dateCallback;
    }

    private  View.OnClickListener  clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent;
            switch (view.getId()){
                case  R.id.renimd_me:
                    intent=new Intent(context,AddRemindActivity.class);
                    intent.putExtra("DATE",calandarView.getDate());
                    intent.putExtra("TYPE","my");
                    // The result goes to the activity that ActivityManager returns, not to this
                    // view. That activity must handle ADDREMIN.
                    ActivityManager.getInstance().getActivity().startActivityForResult(intent, ADDREMIN);
                    break;
                case R.id.renimd_other:
                    intent=new Intent(context,AddRemindActivity.class);
                    intent.putExtra("DATE",calandarView.getDate());
                    intent.putExtra("TYPE","other");
                    ActivityManager.getInstance().getActivity().startActivityForResult(intent, ADDREMIN);
                    break;
            }
        }
    };
}
