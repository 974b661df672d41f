/*
 * Static helpers for child-related server calls: growth records, avatar, adding or editing a
 * child, growth measurements and record deletion. Each builds form parameters, adds the access
 * token of the user held in UserCache, and posts to one endpoint. Nothing is returned or stored
 * here, and results reach the caller only through the NewResultCallBack passed in. A user must
 * already be cached before any of these methods is called.
 */
package com.rallarex.android.chuanchuan.bo;

import android.text.TextUtils;

import com.konggeek.android.common.http.Http;
import com.rallarex.android.chuanchuan.cache.UserCache;

import net.tsz.afinal.http.AjaxParams;

public class ChildBo {

    /**
     * 成长记录
     */
    public static void childrenRecord(int pageNum, NewResultCallBack callBack) {
        // pageNum is sent exactly as given, with no range check, so the caller sets where paging
        // starts.
        AjaxParams params = new AjaxParams();
        params.put("pageNum", pageNum);
        // Every method here adds the token as its last field, read from the cached user at call
        // time rather than kept in this class.
        params.put("accessToken", UserCache.getUser().getAccessToken());
        Http.getHttp().post("https://api.app.example/children/children_record.htm", params, callBack);
    }

    /**
     * 宝贝头像
     */
    public static void childrenHead(NewResultCallBack callBack) {
        AjaxParams params = new AjaxParams();
        params.put("accessToken", UserCache.getUser().getAccessToken());
        Http.getHttp().post("https://api.app.example/children/children_head.htm", params, callBack);
    }

    /**
     * 添加或修改宝贝
     */
    public static void addOrUpdateChildren(String id, String birth,
                                           String sex, String name, NewResultCallBack callBack) {
        AjaxParams params = new AjaxParams();
        // All four values are sent even when null or empty. The method does no add-or-edit test
        // itself; it leaves that to whatever id it is given.
        params.put("childrenId", id);
        params.put("birth", birth);
        params.put("sex", sex);
        params.put("username", name);
        params.put("accessToken", UserCache.getUser().getAccessToken());
        Http.getHttp().post("https://api.app.example/children/add_children.htm", params, callBack);
    }

    /**
     * 添加宝贝记录
     */
    public static void addChildrenRecord(String pictures, String description,
                                         String photos, String isOnce, NewResultCallBack callBack) {
        AjaxParams params = new AjaxParams();
        // pictures is always sent. The next three fields are left out entirely when
        // TextUtils.isEmpty is true, which covers both null and "", instead of being sent blank.
        params.put("pictures", pictures);
        if (!TextUtils.isEmpty(description)) {
            params.put("description", description);
        }
        if (!TextUtils.isEmpty(photos)) {
            params.put("photos", photos);
        }
        if (!TextUtils.isEmpty(isOnce)) {
            params.put("isOnce", isOnce);
        }
        params.put("accessToken", UserCache.getUser().getAccessToken());
        Http.getHttp().post("https://api.app.example/children/add_childrenrecord.htm", params, callBack);
    }

    /**
     * 宝宝成长
     */
    public static void childrenGrouth(String sex, NewResultCallBack callBack) {
        AjaxParams params = new AjaxParams();
        params.put("sex", sex);
        params.put("accessToken", UserCache.getUser().getAccessToken());
        Http.getHttp().post("https://api.app.example/children/children_grouth.htm", params, callBack);
    }

    /**
     * 添加或修改宝宝成长
     */
    public static void updateGrouth(String id, String grouthId,
                                    String weight, String height, NewResultCallBack callBack) {
        AjaxParams params = new AjaxParams();
        // Only one of two keys is sent. With grouthId "7", the request carries id=7 and no
        // grouthId key. With grouthId empty and id "3", it carries grouthId=3 instead.
        if (!TextUtils.isEmpty(grouthId)) {
            params.put("id", grouthId);
        } else {
            params.put("grouthId", id);
        }
        params.put("weight", weight);
        params.put("height", height);
        params.put("accessToken", UserCache.getUser().getAccessToken());
        Http.getHttp().post("https://api.app.example/children/do_grouth.htm", params, callBack);
    }

    /**
     * 删除record 记录
     */
    public static void delChildRecord(int id, NewResultCallBack callBack) {
        AjaxParams params = new AjaxParams();
        // The int id needs no empty check, so it is always present, including 0.
        params.put("id", id);
        params.put("accessToken", UserCache.getUser().getAccessToken());
        Http.getHttp().post("https://api.app.example/children/delete_record.htm", params, callBack);
    }

}
