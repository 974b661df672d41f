/*
 * Holds the server endpoint addresses as string constants, nearly all made by appending a path to
 * the shared HOST prefix. Request helpers such as WorkBo pass one of these constants to
 * Http.getHttp().post, together with form parameters and the user's accessToken, so each constant
 * selects one server action. Every field is a public static final String built only from literals,
 * so each is a compile-time constant expression. Classes that read these fields hold the text
 * itself and must be rebuilt after HOST or a path changes. SHAREURL and UPDATE_APP do not begin
 * with HOST and are used differently.
 */
package com.rallarex.android.chuanchuan.bo;

/**
 * 接口的url列表
 */
public class URL {
    /**
     * HOST ends with a slash and the relative paths below start without one, so plain
     * concatenation yields exactly one separator. For example, HOST + "user/login.htm" gives the
     * host followed directly by user/login.htm. Changing the scheme or host here moves every
     * HOST-based endpoint at once, but not UPDATE_APP.
     */
    public static final String HOST = "https://api.service.example/";

    /**
     * Paths end in .htm and are targets of form posts, with fields sent through AjaxParams as
     * WorkBo does, not through query strings.
     */
    public static final String LOGIN = HOST + "user/login.htm";// 登陆

    public static final String REGISTER = HOST + "user/signup.htm";// 注册

    public static final String FORGET_PASSWORD = HOST + "user/setPassword.htm";// 忘记密码

    public static final String SET_COVER = HOST + "user/update_thumb.htm";// 设置头像和封面

    public static final String USERINFO = HOST + "user/ta_infomation.htm";// ta的基本信息

    public static final String DIRECTORY = HOST + "directory/directory_list.htm";// 通讯录列表

    public static final String UPDATECIRCLE = HOST + "directory/update_circle.htm";// 修改圈子名

    public static final String OUTCIRCLE = HOST + "directory/quit_circle.htm";// 退出圈子

    public static final String NEWCIRCLE = HOST + "directory/add_circle.htm";// 新建圈子

    /**
     * The expression is split across two lines only for length; the value is still a single
     * constant equal to HOST followed by directory/unlay_circle.htm.
     */
    public static final String DISSOLUTIONCIRCLE = HOST
            + "directory/unlay_circle.htm";// 解散圈子

    public static final String REMOVECIRCLE = HOST + "directory/move_circle.htm";// 移除圈子成员

    public static final String USERALBUM = HOST + "user/ta_thumb.htm";// ta的头像

    public static final String CHOOSEFRIEND = HOST + "directory/directory_friend.htm";// 在圈子中添加好友

    public static final String CIRCLEINFO = HOST + "directory/circle_info.htm";// 圈子信息详情

    public static final String CIRCLE_FRIEND = HOST + "directory/circle_friend.htm";// 圈子好友

    public static final String DELETE_FRINED = HOST + "directory/delete_friend.htm";// 删除好友

    /**
     * The first path segment, such as expenditure, fundaccount or remind, groups related
     * endpoints. Fields from one group are scattered through the class, so search by segment when
     * looking for an endpoint.
     */
    public static final String PERSONAL_ACCOUNT = HOST +  "expenditure/day.htm";//个人记账

    public static final String PERSONAL_ACCOUNT_DATA = HOST + "expenditure/oneday_detail.htm";//个人记账数据

    public static final String ALL_REMIND = HOST + "remind/all_remind.htm";//所有提醒

    public static final String MONTH_FUNDACCOUNT = HOST + "expenditure/cicle_expenditure.htm";//记账月列表

    public static final String FUNDACCOUNT_MAIN = HOST + "fundaccount/main.htm";//资金账户首页

    public static final String MONTH_LIST = HOST + "expenditure/list.htm";//月列表

    /**
     * Despite its general name, FUNDACCOUNT points at fundaccount/delete.htm, so using it runs the
     * delete action rather than fetching a list or page.
     */
    public static final String FUNDACCOUNT = HOST + "fundaccount/delete.htm";//删除资金明细

    public static final String ADD_FUNDACCOUNT = HOST + "expenditure/add_expenditure.htm";//新增月收支统计数据

    public static final String CASH_COUNT = HOST + "fundaccount/cash_count.htm";//资金统计列表

    public static final String CASH_LIST = HOST + "fundaccount/cash_list.htm";//获取账户列表(普通版)

    public static final String ADD_CASH = HOST + "fundaccount/add_cash.htm";//新增现金账户

    public static final String ADD_BIRTH = HOST + "remind/add_birth.htm";//生日提醒添加

    public static final String CHOOSECIRCLE = HOST + "albums/my_circle.htm";//我的圈子列表

    public static final String NEW_ALBUM = HOST + "albums/add_albums.htm";//创建相册

    public static final String MYALBUMS = HOST + "albums/main_my.htm";//个人相册首页

    public static final String UPDATE_CASH = HOST + "fundaccount/update_cash.htm";//编辑资金账户

    public static final String FRIENDALBUMS = HOST + "albums/friend_albums.htm";//好友相册展示

    public static final String ALBUM_BIG = HOST + "albums/albums_big.htm";//相册封面大图展示

    public static final String TA_ALBUM = HOST + "albums/ta_albums.htm";//ta的相册列表展示

    public static final String ALBUM_COMMENT = HOST + "albums/comment_list.htm";//点赞及评论(评论列表)

    public static final String ADD_COMMENT = HOST + "albums/add_comment.htm";//新增评论

    public static final String UPDATE_ALBUM = HOST + "albums/update_albums.htm";//修改相册

    /**
     * DEL_FRIEND and DELETE_FRINED are separate constants with different paths,
     * delete_friend_new.htm and delete_friend.htm. Swapping one for the other changes which server
     * action runs.
     */
    public static final String DEL_FRIEND = HOST + "directory/delete_friend_new.htm";//好友删除

    public static final String READNUM = HOST + "albums/browse.htm";//查看次数

    public static final String ZAN = HOST + "albums/like.htm";//点赞

    public static final String REPORT = HOST + "albums/report.htm";//举报

    public static final String SQUARE_LIST = HOST + "albums/square.htm";// 广场列表

    public static final String ADDFRIEND = HOST + "directory/add_applyfriend.htm";// 好友申请

    public static final String ADD_SHEET = HOST + "rolling/add_sheet.htm";//新增滚动通知

    public static final String SHEET_LIST = HOST + "rolling/sheet_list.htm";//滚动通知列表

    /**
     * WorkBo.workList posts only time and accessToken here. MONTH_WORK adds a pageNum field, so
     * that list is fetched page by page.
     */
    public static final String WORK_LIST = HOST + "work/work_list.htm";//每日考勤展示

    public static final String MONTH_WORK = HOST + "work/month_work.htm";//考勤信息详情（列表显示）

    /**
     * WorkBo.addWork sends its counts under the server names late, leaveEarly, work, vacate and
     * rest, plus remark and time. updateWork at UPDATE_WORK sends the same fields but with id in
     * place of time.
     */
    public static final String ADD_WORK = HOST + "work/add_work.htm";//新增考勤信息

    /**
     * WorkBo.delWork posts just id and accessToken to this path.
     */
    public static final String DEKETE_WORK = HOST + "work/delete_work.htm";//删除考勤记录

    public static final String UPDATE_WORK = HOST + "work/update_work.htm";//编辑考勤

    /**
     * AGREE_FRIEND and REFUSE_FRIEND use the paths ending in _new, while AGREEFRIEND and
     * REFUSEFRIEND further down use the paths without that suffix. Each pair is two distinct URLs,
     * so pick by path, not by the similar names.
     */
    public static final String AGREE_FRIEND = HOST + "directory/agree_applyfriend_new.htm";//同意好友申请

    public static final String REFUSE_FRIEND = HOST + "directory/refuse_applyfriend_new.htm";//拒绝好友申请

    /**
     * Unlike its neighbours, this value has no HOST prefix, so on its own it is only a relative
     * path and a caller must put a host in front. The trailing ? lets query parameters follow
     * directly, e.g. SHAREURL + "id=5".
     */
    public static final String SHAREURL = "share/share_albums.htm?";//3.分享专辑（相对路径）

    public static final String CHILDREN_HEAD = HOST + "children/children_head.htm";//4.小孩头像

    public static final String CHILDREN_RECORD = HOST + "children/children_record.htm";//5.孩子成长记录列表

    public static final String CHILDREN_GROUTH = HOST + "children/children_grouth.htm"; //6.小孩成长轨迹

    public static final String ADD_CHILDREN = HOST + "children/add_children.htm";//7.添加孩子小孩记录

    public static final String NEW_FOOTPRINT = HOST + "travel/add_travel.htm";//8.新增足迹

    public static final String TRALVE_MILEAGE = HOST + "travel/tralve_mileage.htm";//9.旅行里程

    public static final String FOOTPRINT = HOST + "travel/travel_list.htm";//10.我的足迹列表

    /**
     * This one already includes HOST and also ends in ?, so callers append only the query string.
     * Unlike SHAREURL, a host must not be prefixed again.
     */
    public static final String SHARECHILD_URL = HOST + "share/share_growup.htm?";//11.分享长大足迹

    public static final String DO_GROUP = HOST + "children/do_grouth.htm";//12.编辑轨迹

    public static final String DELETE_FOOT = HOST + "travel/delete_travel.htm";//13.删除足迹

    public static final String ADD_CHILDRENRECORD = HOST + "children/add_childrenrecord.htm";//14.新增子女成长记录

    public static final String DELETE_CHILD_RECORD = HOST + "children/delete_record.htm";//删除子女成长记录

    public static final String ALBUM_JU = HOST + "albums/jurisdiction.htm";//15.设置谁可以查看

    public static final String HEAD_RED = HOST + "directory/is_red.htm";//16.是否有红点

    /**
     * The numbered comments skip 17 and repeat 32, 49, 52 and 67 elsewhere, so those numbers
     * cannot serve as unique keys for endpoints.
     */
    public static final String COMMON_CHECKCODE = HOST + "common/checkcode.htm";//18.获取验证码

    public static final String DELETE_SHEET = HOST + "rolling/delete_sheet.htm";//19.删除滚动通知

    public static final String UPDATE_SHEET = HOST + "rolling/update_sheet.htm";//20.编辑滚动通知

    public static final String SEACH_MAIL = HOST + "directory/search.htm";//21.手机通讯录搜索

    public static final String PHONE_MAIL_LIST = HOST + "directory/mobile_contact.htm";//22.手机通讯录列表

    public static final String DAYNUM = HOST + "albums/main_head.htm";//23.他的相册头部

    public static final String READ_NUM = HOST + "remind/update_read.htm";//24.更新已读

    public static final String DELETE_REPORT = HOST + "albums/delete_comment.htm";//25.删除评论

    public static final String SEARCH = HOST + "directory/serach_friend.htm";//26.查找好友

    public static final String ALIOSS_DISTRIBUTE = HOST + "common/alioss/distribute_token.htm";//27.阿里云存储token

    public static final String REFUSEFRIEND = HOST + "directory/refuse_applyfriend.htm";//28.拒绝好友申请

    public static final String AGREEFRIEND = HOST + "directory/agree_applyfriend.htm";//29.同意好友申请

    public static final String USER_INFO = HOST + "user/infomation.htm";//30.用户信息

    public static final String ADD_PIC = HOST + "albums/add_photo.htm";//31.上传照片

    public static final String UPDATEPASSWORD = HOST + "user/updatepassword.htm";//32.修改密码

    public static final String UPDATEINFO = HOST + "user/updateinfo.htm";//32.修改用户信息

    public static final String OVER_REMIND = HOST + "remind/over_renmind.htm";//33.消除提醒列表

    public static final String ADD_JURISDICTION = HOST + "albums/add_jurisdiction.htm";// 34.添加查看人员

    public static final String UNREAD_NUM = HOST + "remind/unread.htm";// 35.消息未读条数

    public static final String UPDATE_REMARKS = HOST + "directory/update_friend.htm";// 36.修改备注

    public static final String LOAD_REMIND = HOST + "remind/load_renmind.htm";// 38.加载显示提醒列表

    public static final String FREEZE_BIRTH = HOST + "remind/freeze_birth.htm";// 39.解冻生日提醒

    public static final String UPDATE_MEDICAL_RECORD = HOST + "sickness/update_sick.htm";// 40.修改、编辑就诊记录

    public static final String MEDICAL_RECORD = HOST + "sickness/sickness_list.htm";// 41.用药提醒列表

    public static final String FREEZE_REMIND = HOST + "remind/freeze_renmind.htm";// 42.解冻用药提醒

    public static final String NEW_MEDICAL_RECORD = HOST + "sickness/add_sickness.htm";// 43.新增用药提醒

    public static final String ADD_MEDICAL_RECORD = HOST + "sickness/add_sickrecord.htm";// 44.新增就诊记录

    public static final String DELETE_MEDICAL_RECORD = HOST + "sickness/delete_sickrecord.htm";// 删除就诊记录

    public static final String DELETE_REMIND = HOST + "remind/delete_remind.htm";// 45.删除提醒

    /**
     * DELETE_REMIND_ALL and DELETE_REMIND share the same comment text but point to
     * remind/delete.htm and remind/delete_remind.htm respectively.
     */
    public static final String DELETE_REMIND_ALL = HOST + "remind/delete.htm";// 删除提醒

    public static final String DELETE_BIRTH = HOST + "remind/delete_birth.htm";// 46.删除生日提醒

    public static final String ADD_REMIND = HOST + "remind/add_remindv2.htm";// 47.新增提醒

    /**
     * WorkBo.updateBirth posts id, name, birth, remindTime and accessToken to this path, although
     * it sits among the attendance helpers.
     */
    public static final String EDIT_BIRTHDAY = HOST + "remind/edit_birth.htm";// 48.修改生日

    public static final String BIRTHS_LIST = HOST + "remind/births_list.htm";// 49.生日列表

    /**
     * BIRTHDATKIST targets births_list_new.htm while BIRTHS_LIST targets births_list.htm. Both
     * carry the same numbered comment, so check the path before choosing.
     */
    public static final String BIRTHDATKIST = HOST + "remind/births_list_new.htm";// 49.生日列表

    public static final String ALBUM_JURISDICTION = HOST + "albums/albums_jurisdiction.htm";// 50.可查看相册

    public static final String LOOK_JURIDICTION = HOST + "albums/albums_look.htm";// 51.可查看某人

    public static final String CALL_REMIND = HOST + "remind/is_red_remind.htm";// 52.提醒查询

    public static final String REMIND_LIST = HOST + "remind/list.htm";// 52.提醒列表

    public static final String DELETE_JURISDICTION = HOST + "albums/delete_jurisdiction.htm";// 53.删除查看相册

    public static final String MEDICAL_RECORD_INFO = HOST + "sickness/sickness_info.htm";// 54.用药详情

    public static final String ZAN_AND_DISCUSS = HOST + "albums/count.htm";// 56.赞的数量和回复数

    /**
     * CREATE_ALBUM posts to add_albums_T.htm, a different path from NEW_ALBUM's add_albums.htm.
     */
    public static final String CREATE_ALBUM = HOST + "albums/add_albums_T.htm";// 57.拍照创建相册

    public static final String DELETE_AUNT = HOST + "aunt/delete_aunt.htm";// 58.删除请求

    public static final String ADD_AUNT = HOST + "aunt/add_aunt.htm";// 59.邀请阿姨接口

    public static final String AUNT_LIST = HOST + "aunt/aunt_list.htm";// 60.阿姨列表

    public static final String REMIND_LIST_DAY = HOST + "remind/remind_list.htm";// 61.每日提醒

    public static final String DELETE_RECORD = HOST + "sickness/delete_sickness.htm";// 62.删除就医记录列表

    public static final String UPDATE_SICKNESS = HOST + "sickness/update_sickness.htm";// 63.更新用药记录

    public static final String MY_ALBUM = HOST + "albums/my_albums.htm";// 64.我的相册

    public static final String DELETE_ALBUM = HOST + "albums/delete_albums.htm";// 65.删除相册

    public static final String ALBUM_PIC = HOST + "albums/my_photos.htm";// 67.专辑相册

    public static final String DELETE_PIC = HOST + "albums/delete_photo.htm";// 67.删除专辑照片

    public static final String CHOOSE_ALBUM = HOST + "albums/albums_list.htm";// 67.添加专辑选择专辑

    public static final String TA_LIVEDAY = HOST + "albums/main_head_ta.htm";// 68.TA的相册头部

    /**
     * This value is not built from HOST; it names a JSON file on a separate download host, so
     * changing HOST leaves the update check unaffected.
     */
    public static final String UPDATE_APP = "https://download.service.example/android.json";// 69.更新接口

    public static final String QR_CODE = HOST + "user/code_info.htm";// 70.二维码信息

    public static final String CHOOSE_CITY_ONE = HOST + "travel/select_province.htm"; // 一级城市查看

    public static final String CHOOSE_CITY_TWO = HOST + "travel/select_city.htm"; // 二级城市查看

    public static final String SAVE_FEEDBACK = HOST + "user/savefeedback.htm";//保存反馈

    public static final String AGREEMENT = HOST + "set/agreement.htm";//用户协议

    public static final String IN_FUNDACCOUNT = HOST + "expenditure/in_expenditure.htm";//内部转账

    /**
     * New endpoints should follow the same HOST + path pattern so that they move together with
     * HOST.
     */
    public static final String UPDATE_INOUT = HOST + "expenditure/update_expenditure.htm";//编辑收支
}
