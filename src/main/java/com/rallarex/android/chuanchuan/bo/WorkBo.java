package com.rallarex.android.chuanchuan.bo;

import com.konggeek.android.common.http.Http;
import com.rallarex.android.chuanchuan.cache.UserCache;

import net.tsz.afinal.http.AjaxParams;

/**
 * 考勤bo
 */
public class WorkBo {
    /**
     * 考勤列表展示
     * @param time 时间
     * @param callBack 接口回调
     */
    public static void workList(String time, NewResultCallBack callBack) {
        AjaxParams params = new AjaxParams();
        params.put("time", time);
        params.put("accessToken", UserCache.getUser().getAccessToken());
        Http.getHttp().post(URL.WORK_LIST, params, callBack);
    }

    /**
     * 新增考勤
     * @param time       时间
     * @param egarly     迟到次数
     * @param early      早退次数
     * @param off        旷工次数
     * @param sycj       事假次数
     * @param xiuc       休假次数
     * @param remark     备注
     * @param callBack   接口回调方法
     */
    public static void addWork(String time, String egarly, String early, String off, String sycj, String xiuc, String remark, NewResultCallBack callBack) {
        AjaxParams params = new AjaxParams();
        params.put("late", egarly);
        params.put("leaveEarly", early);
        params.put("work", off);
        params.put("vacate", sycj);
        params.put("rest", xiuc);
        params.put("remark", remark);
        params.put("time", time);
        params.put("accessToken", UserCache.getUser().getAccessToken());
        Http.getHttp().post(URL.ADD_WORK, params, callBack);
    }

    /**
     * 考勤信息详情（列表显示）
     * @param pageNum  分页
     * @param time     时间
     * @param callBack 接口回调方法
     */
    public static void monthWork(int pageNum, String time, NewResultCallBack callBack) {
        AjaxParams params = new AjaxParams();
        params.put("pageNum", pageNum);
        params.put("time", time);
        params.put("accessToken", UserCache.getUser().getAccessToken());
        Http.getHttp().post(URL.MONTH_WORK, params, callBack);
    }

    /**
     * 删除考勤
     * @param id       考勤id
     * @param callBack 接口回调方法
     */
    public static void delWork(String id, NewResultCallBack callBack) {
        AjaxParams params = new AjaxParams();
        params.put("id", id);
        params.put("accessToken", UserCache.getUser().getAccessToken());
        Http.getHttp().post(URL.DEKETE_WORK, params, callBack);
    }

    /**
     * 编辑考勤
     * @param id       主键ID
     * @param egarly   迟到次数
     * @param early    早退次数
     * @param off      旷工次数
     * @param sycj     事假次数
     * @param xiuc     休假
     * @param remark   备注
     * @param callBack 接口回调方法
     */
    public static void updateWork(String id, String egarly, String early, String off, String sycj, String xiuc, String remark, NewResultCallBack callBack) {
        AjaxParams params = new AjaxParams();
        params.put("id", id);
        params.put("late", egarly);
        params.put("leaveEarly", early);
        params.put("work", off);
        params.put("vacate", sycj);
        params.put("rest", xiuc);
        params.put("remark", remark);
        params.put("accessToken", UserCache.getUser().getAccessToken());
        Http.getHttp().post(URL.UPDATE_WORK, params, callBack);
    }

    /**
     * 修改生日提醒
     */
    public static void updateBirth(int id, String name,String time,String remindTime,NewResultCallBack callBack) {
        AjaxParams params = new AjaxParams();
        params.put("id", id);
        params.put("name", name);
        params.put("birth", time);
        params.put("remindTime", remindTime);
        params.put("accessToken", UserCache.getUser().getAccessToken());
        Http.getHttp().post(URL.EDIT_BIRTHDAY, params, callBack);
    }
}
