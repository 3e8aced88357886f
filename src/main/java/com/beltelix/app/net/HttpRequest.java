/*
 * Static request builders for the app's server API, one method per server action, with no shared
 * fields. Each method builds a URL from a base endpoint, either a literal or a Constant. Most URLs
 * also get the Constant.USER_LOCATION suffix. The method then fills a parameter set: HttpParams
 * for plain fields, or AjaxParams where a File is attached. The "op" field in that set selects the
 * action within the script named by the URL. Finally it calls new HttpXRequest().post with the
 * caller's listener and a fresh, empty bean instance matched to that action. The only state read
 * is the user id held by Preferences, and since the methods are independent, no call order is
 * required.
 */
package com.beltelix.app.net;

import android.util.Log;

import com.beltelix.app.Constant;
import com.beltelix.app.Preferences;
import com.beltelix.app.bean.AlbumPraise;
import com.beltelix.app.bean.AlbumShaiShaiList;
import com.beltelix.app.bean.AllFriendsUidInfo;
import com.beltelix.app.bean.BaseObject;
import com.beltelix.app.bean.Doing;
import com.beltelix.app.bean.DoingStatus;
import com.beltelix.app.bean.EventCatStatus;
import com.beltelix.app.bean.EventListStatus;
import com.beltelix.app.bean.EventStatus;
import com.beltelix.app.bean.FeedListStatus;
import com.beltelix.app.bean.FriendStatus;
import com.beltelix.app.bean.HomeBannerData;
import com.beltelix.app.bean.HomePageData;
import com.beltelix.app.bean.Identify;
import com.beltelix.app.bean.Integral;
import com.beltelix.app.bean.InviteFriendStatus;
import com.beltelix.app.bean.LotteryResult;
import com.beltelix.app.bean.MallItem;
import com.beltelix.app.bean.MallListInfo;
import com.beltelix.app.bean.PicListStatus;
import com.beltelix.app.bean.PlayUserData;
import com.beltelix.app.bean.PointRecordStatus;
import com.beltelix.app.bean.PointsStatus;
import com.beltelix.app.bean.RegisterStatus;
import com.beltelix.app.bean.RenPinStatus;
import com.beltelix.app.bean.SuperRankList;
import com.beltelix.app.bean.TopicListStatus;
import com.beltelix.app.bean.User;
import com.beltelix.app.bean.VersionStatus;
import com.beltelix.app.bean.WeekRankHome;
import com.beltelix.app.bean.XinPlusMessage;
import com.beltelix.app.bean.Xuanyan;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

/**
 * Holds no fields, and every method is static. Callers never create an instance; they pick the
 * method for the server action they need and receive the outcome through the ResponseXListener
 * they pass in.
 */
public class HttpRequest {

    /**
     * 注册
     */
    public static void register(String username, String password, String password2, ResponseXListener listener) {
        // The ac query value names the server script. This call, like login, sends no op field, so
        // ac=appregister alone identifies the action.
        String url = "http://api.example/home/do.php?ac=appregister" + Constant.USER_LOCATION;
        HttpParams params = HttpParams.newInstance();
        params.put("username", username);
        params.put("password", password);
        // Both password fields are sent exactly as given, and no local comparison is made. Any
        // mismatch between password and password2 can only be detected on the server side.
        params.put("password2", password2);

        Log.d("httprequest", "register->username:" + username);

        // A new RegisterStatus is created for each call so that no bean instance is shared between
        // requests. getSimpleInfo, loadingIm, login, initIM and the map form of updateInfo pass
        // the same bean type.
        new HttpXRequest().post(url, params, listener, new RegisterStatus());
    }

    /**
     * 获取用户信息
     */
    public static void getSimpleInfo(String uid, ResponseXListener listener) {
        String url = "http://api.example/home/do.php?ac=appinfo" + Constant.USER_LOCATION;
        HttpParams params = HttpParams.newInstance();
        // Here uid is already a String and is put unchanged. The int-based methods instead convert
        // with + "", so 57 becomes "57".
        params.put("uid", uid);
        params.put("op", "getsimpleinfo");
        Log.d("httprequest", "getSimpleInfo->uid:" + uid);
        new HttpXRequest().post(url, params, listener, new RegisterStatus());
    }

    /**
     * 获取聊天头像信息
     */
    public static void loadingIm(String uid, String tid, ResponseXListener listener) {
        String url = "http://api.example/home/do.php?ac=appim" + Constant.USER_LOCATION;
        HttpParams params = HttpParams.newInstance();
        params.put("uid", uid);
        params.put("tid", tid);
        // The appim script is given both ids, with uid as the requester and tid as the other
        // party, and op loadingim selects the action.
        params.put("op", "loadingim");

        Log.d("httprequest", "loadingIm->uid:" + uid + "|tid:" + tid);

        new HttpXRequest().post(url, params, listener, new RegisterStatus());
    }


    /**
     * 登录
     */
    public static void login(String username, String password, ResponseXListener listener) {
        String url = "http://api.example/home/do.php?ac=applogin" + Constant.USER_LOCATION;
        HttpParams params = HttpParams.newInstance();
        params.put("username", username);
        params.put("password", password);

        Log.d("httprequest", "login->username:" + username);

        // Only the username is written to the log before the post.
        new HttpXRequest().post(url, params, listener, new RegisterStatus());
    }

    // 获取我的排名数据
    public static void getShiShiPaiMingData(int classid, int hot, String refresh, ResponseXListener listener) {
        String url = "http://api.example/home/do.php?ac=appsubject" + Constant.USER_LOCATION;
        HttpParams params = HttpParams.newInstance();
        // Concatenating with an empty string turns the stored id into text, so an id of 1024 is
        // sent as "1024". The value is read from Preferences at call time, so a change of user
        // between calls is picked up without extra code.
        params.put("uid", Preferences.getInstance().getUserId() + "");
        params.put("op", "getmyrank");
        // The int flags hot and classid are converted with + "". The refresh string goes in
        // unchanged, so a null refresh reaches HttpParams.put as null.
        params.put("hot", hot + "");
        params.put("refresh", refresh);
        params.put("classid", classid + "");
        Log.d("hebinbin", "getShiShiPaiMingData uid->" + Preferences.getInstance().getUserId());
        new HttpXRequest().post(url, params, listener, new WeekRankHome());
    }

    // 获取周排行首页数据
    public static void getWeekRankHomeData(int cid, ResponseXListener listener) {
        // Unlike most methods, the base here is Constant.API_APP_TOPIC rather than a literal
        // do.php URL. The location suffix is still appended.
        String url = Constant.API_APP_TOPIC + Constant.USER_LOCATION;
        HttpParams params = HttpParams.newInstance();
        params.put("uid", Preferences.getInstance().getUserId() + "");
        params.put("op", "getweekrankhome");
        params.put("classid", cid + "");
        new HttpXRequest().post(url, params, listener, new WeekRankHome());
    }

    /**
     * 举报用户
     *
     * @param uid      用户uid
     * @param reportId 被举报用户uid
     */
    public static void report(int uid, int reportId, String type, String reason, ResponseXListener listener) {
        // The plain ac=app script serves many actions, including report, blacklist, deleteblack,
        // friend and info. Only the op field tells them apart.
        String url = "http://api.example/home/do.php?ac=app" + Constant.USER_LOCATION;
        HttpParams params = HttpParams.newInstance();

        params.put("uid", uid + "");
        params.put("op", "report");
        // Concatenating a String with "" is a no-op unless type is null. In that case Java
        // produces the four-character text "null", and that text is what gets sent.
        params.put("idtype", type + "");
        params.put("reportuid", reportId + "");
        params.put("reason", reason);

        Log.d("httprequest", "report->uid:" + uid);

        new HttpXRequest().post(url, params, listener, new BaseObject());
    }

    /**
     * 屏蔽用户
     *
     * @param uid 用户uid
     * @param tid 被屏蔽用户uid
     */
    public static void shield(int uid, int tid, ResponseXListener listener) {
        String url = "http://api.example/home/do.php?ac=app" + Constant.USER_LOCATION;
        HttpParams params = HttpParams.newInstance();

        params.put("uid", uid + "");
        // The op blacklist adds tid to uid's block list. deleteblack below sends the same uid and
        // tid shape to the same script to reverse it.
        params.put("op", "blacklist");
        params.put("tid", tid + "");

        Log.d("httprequest", "shield->uid:" + uid);

        new HttpXRequest().post(url, params, listener, new BaseObject());
    }

    /**
     * This builds the same getalbumsbysid request as getTopicReMenContent, except that it sends
     * dateline from timeStamp where that method sends hot.
     */
    public static void getTopicZuiXinContent(int sid, String why, int type, int timeStamp,
                                             ResponseXListener<AlbumShaiShaiList> listener) {

        String url = Constant.API_APP_TOPIC + Constant.USER_LOCATION;

        HttpParams params = HttpParams.newInstance();

        params.put("uid", Preferences.getInstance().getUserId() + "");
        params.put("op", "getalbumsbysid");
        params.put("type", type + "");
        // The int timeStamp is sent as text under dateline. For example, 1500000000 becomes
        // "1500000000", next to refresh carrying the caller's why string.
        params.put("dateline", timeStamp + "");
        params.put("refresh", why);
        params.put("sid", sid + "");

        Log.d("httprequest", "getTopicZuiXinContent->uid:" + Preferences.getInstance().getUserId());

        new HttpXRequest().post(url, params, listener, new AlbumShaiShaiList());
    }

    /**
     * This uses op getalbumsbyclassid, keyed by classid instead of sid, and carries no type field.
     * The reply is paired with a WeekRankHome bean rather than an album list.
     */
    public static void getDaShenJianDingTuWen(int classid, String why, int timeStamp,
                                              ResponseXListener<WeekRankHome> listener) {

        String url = Constant.API_APP_TOPIC + Constant.USER_LOCATION;

        HttpParams params = HttpParams.newInstance();

        params.put("uid", Preferences.getInstance().getUserId() + "");
        params.put("op", "getalbumsbyclassid");
        params.put("dateline", timeStamp + "");
        params.put("refresh", why);
        params.put("classid", classid + "");

        Log.d("httprequest", "getTopicZuiXinContent->uid:" + Preferences.getInstance().getUserId());

        new HttpXRequest().post(url, params, listener, new WeekRankHome());
    }

    // 获取专家分类数据

    public static void getSuperRank(String classId, ResponseXListener<SuperRankList> listener) {

        // Same appsubject script as getShiShiPaiMingData, but op getweekrank asks for the ranking
        // of one class. The class id arrives as a String and is forwarded without conversion.
        String url = "http://api.example/home/do.php?ac=appsubject" + Constant.USER_LOCATION;

        HttpParams params = HttpParams.newInstance();

        params.put("uid", Preferences.getInstance().getUserId() + "");
        params.put("op", "getweekrank");
        params.put("classid", classId);

        new HttpXRequest().post(url, params, listener, new SuperRankList());
    }

    /**
     * For the same sid and type, switching between this method and getTopicZuiXinContent changes
     * only the dateline field for the hot field.
     */
    public static void getTopicReMenContent(int sid, String why, int type, int hot,
                                            ResponseXListener<AlbumShaiShaiList> listener) {

        String url = Constant.API_APP_TOPIC + Constant.USER_LOCATION;
        HttpParams params = HttpParams.newInstance();

        params.put("uid", Preferences.getInstance().getUserId() + "");
        params.put("op", "getalbumsbysid");
        params.put("type", type + "");
        params.put("hot", hot + "");
        params.put("refresh", why);
        params.put("sid", sid + "");

        new HttpXRequest().post(url, params, listener, new AlbumShaiShaiList());
    }

    public static void DeleteOrIgnoreFriend(int uid, int tid, ResponseXListener listener) {
        // The base comes from Constant.API_APP_DELETEFRIEND. The action sent is op ignorefriend
        // with uid and tid.
        String url = Constant.API_APP_DELETEFRIEND + Constant.USER_LOCATION;
        HttpParams params = HttpParams.newInstance();

        params.put("uid", uid + "");
        params.put("op", "ignorefriend");
        params.put("tid", tid + "");

        new HttpXRequest().post(url, params, listener, new BaseObject());
    }

    /**
     * The caller's uid is sent and the result is paired with a BaseObject. executeSayHello posts
     * the same op but reads uid from Preferences and pairs the result with PlayUserData.
     */
    public static void sayHello(int uid, String tid, ResponseXListener listener) {
        String url = "http://api.example/home/do.php?ac=appgame" + Constant.USER_LOCATION;
        HttpParams params = HttpParams.newInstance();

        params.put("uid", uid + "");
        params.put("op", "sayhello");
        // tid is already a String, so + "" changes nothing except turning null into the text
        // "null".
        params.put("tid", tid + "");

        new HttpXRequest().post(url, params, listener, new BaseObject());
    }

    public static void deleteblack(int uid, int tid, ResponseXListener listener) {
        String url = "http://api.example/home/do.php?ac=app" + Constant.USER_LOCATION;
        HttpParams params = HttpParams.newInstance();

        params.put("uid", uid + "");
        params.put("op", "deleteblack");
        params.put("tid", tid + "");

        new HttpXRequest().post(url, params, listener, new BaseObject());
    }

    /**
     * integral and inviteCodeExchange share the appinvite script and the Integral bean. They
     * differ in op, getinvite versus invitecredit, and inviteCodeExchange also sends the code.
     */
    public static void integral(int uid, ResponseXListener listener) {
        String url = "http://api.example/home/do.php?ac=appinvite" + Constant.USER_LOCATION;
        HttpParams params = HttpParams.newInstance();

        params.put("uid", uid + "");
        params.put("op", "getinvite");

        new HttpXRequest().post(url, params, listener, new Integral());
    }

    public static void inviteCodeExchange(int uid, String code, ResponseXListener listener) {
        String url = "http://api.example/home/do.php?ac=appinvite" + Constant.USER_LOCATION;
        HttpParams params = HttpParams.newInstance();

        params.put("uid", uid + "");
        params.put("op", "invitecredit");
        params.put("code", code);

        new HttpXRequest().post(url, params, listener, new Integral());
    }


    /**
     * op getallsubject needs only the uid. It is logged before the post so the request can be
     * traced.
     */
    public static void getTopic(int uid, ResponseXListener listener) {
        String url = "http://api.example/home/do.php?ac=appsubject" + Constant.USER_LOCATION;
        HttpParams params = HttpParams.newInstance();

        params.put("uid", uid + "");
        params.put("op", "getallsubject");

        Log.d("httprequest", "getTopic->uid:" + uid);

        new HttpXRequest().post(url, params, listener, new TopicListStatus());
    }

    /**
     * op imlogin on the shared ac=app script is keyed by uid alone. The reply is paired with
     * RegisterStatus, like the login call.
     */
    public static void initIM(int uid, ResponseXListener listener) {
        String url = "http://api.example/home/do.php?ac=app" + Constant.USER_LOCATION;
        HttpParams params = HttpParams.newInstance();

        params.put("uid", uid + "");
        params.put("op", "imlogin");

        Log.d("httprequest", "initIM->uid:" + uid);

        new HttpXRequest().post(url, params, listener, new RegisterStatus());
    }

    /**
     * 获取推荐动态
     */
    public static void doingList(String why, int timeStamp, ResponseXListener listener) {
        String url = "http://api.example/home/do.php?ac=app" + Constant.USER_LOCATION;
        HttpParams params = HttpParams.newInstance();

        // No uid is sent for this listing. The caller's timeStamp travels under doid rather than
        // dateline, so the server reads it as a doing id.
        params.put("op", "doing");
        params.put("refresh", why);
        params.put("doid", timeStamp + "");

        new HttpXRequest().post(url, params, listener, new DoingStatus());
    }

    /**
     * 获取活动页的活动列表
     */
    public static void eventList(String why, int timeStamp, int type, int gender, int league, ResponseXListener listener) {
        String url = "http://api.example/home/do.php?ac=appevent" + Constant.USER_LOCATION;
        HttpParams params = HttpParams.newInstance();
        params.put("op", "listevent");
        params.put("refresh", why);
        params.put("dateline", timeStamp + "");
        // The parameters are renamed on the way out: type is sent as sort, gender as sex and
        // league as game. getFeedListContent and executeAppHomePageData use the same mapping.
        params.put("sort", type + "");
        params.put("sex", gender + "");
        params.put("game", league + "");

        new HttpXRequest().post(url, params, listener, new EventListStatus());
    }

    /**
     * 获取活动类型列表
     */
    public static void eventCatList(ResponseXListener listener) {
        String url = "http://api.example/home/do.php?ac=appevent" + Constant.USER_LOCATION;
        HttpParams params = HttpParams.newInstance();
        // Only op is sent. The category list does not depend on the user or any cursor.
        params.put("op", "listcat");
        new HttpXRequest().post(url, params, listener, new EventCatStatus());
    }

    /**
     * 获取一个活动的详细信息
     */
    public static void getEvent(int eventId, ResponseXListener listener) {
        String url = "http://api.example/home/do.php?ac=appevent" + Constant.USER_LOCATION;
        HttpParams params = HttpParams.newInstance();
        params.put("op", "event");
        params.put("id", eventId + "");
        // The event id goes under id, and the id held in Preferences goes under myid. This lets
        // the server relate the event to the current user.
        params.put("myid", Preferences.getInstance().getUserId() + "");
        new HttpXRequest().post(url, params, listener, new EventStatus());
    }

    /**
     * 获取好友列表
     */
    public static void friendList(String why, int uid, int timeStamp, ResponseXListener listener) {
        String url = "http://api.example/home/do.php?ac=app" + Constant.USER_LOCATION;
        HttpParams params = HttpParams.newInstance();
        // The friend list is keyed by uid with a dateline cursor. friendRequestList instead sends
        // its id under myid and carries no cursor.
        params.put("uid", uid + "");
        params.put("dateline", timeStamp + "");
        params.put("refresh", why);
        params.put("op", "friend");

        new HttpXRequest().post(url, params, listener, new FriendStatus());
    }

    /**
     * 获取好友请求列表
     */
    public static void friendRequestList(int uid, ResponseXListener listener) {
        String url = "http://api.example/home/do.php?ac=app" + Constant.USER_LOCATION;
        HttpParams params = HttpParams.newInstance();
        params.put("myid", uid + "");
        params.put("op", "requestfriend");

        new HttpXRequest().post(url, params, listener, new FriendStatus());
    }

    /**
     * 获取推送列表
     */
    public static void getNoticeList(int uid, ResponseXListener listener) {
        String url = "http://api.example/home/do.php?ac=app" + Constant.USER_LOCATION;
        HttpParams params = HttpParams.newInstance();
        params.put("uid", uid + "");
        // Notices are requested from the same ac=app script. The reply is paired with a
        // FriendStatus bean, as are the two friend list calls above.
        params.put("op", "notice");

        new HttpXRequest().post(url, params, listener, new FriendStatus());
    }

    /**
     * 获取消息
     */
    public static void getAppMsg(int uid, ResponseXListener listener) {
        String url = "http://api.example/home/do.php?ac=appmsg" + Constant.USER_LOCATION;
        HttpParams params = HttpParams.newInstance();
        // The appmsg script takes the id under myid with op request. The reply is paired with
        // XinPlusMessage.
        params.put("myid", uid + "");
        params.put("op", "request");

        new HttpXRequest().post(url, params, listener, new XinPlusMessage());
    }

    /**
     * 获取人品列表信息
     */
    public static void getRenPinListInfo(int uid, ResponseXListener listener) {
        // Constant.API_APP_RENPIN is the base for both getRenPinListInfo (op getrplist) and
        // handleRP (op updaterp).
        String url = Constant.API_APP_RENPIN + Constant.USER_LOCATION;
        HttpParams params = HttpParams.newInstance();
        params.put("uid", uid + "");
        params.put("op", "getrplist");

        new HttpXRequest().post(url, params, listener, new RenPinStatus());
    }

    /**
     * 更新用户信息
     */
    public static void updateInfo(int uid, String key, String value, ResponseXListener listener) {
        String url = "http://api.example/home/do.php?ac=app" + Constant.USER_LOCATION;
        HttpParams params = HttpParams.newInstance();
        params.put("uid", uid + "");
        params.put("op", "addinfo");
        // key names the profile field and value holds its new text. Both are sent as given, so a
        // single call updates exactly one field.
        params.put("key", key);
        params.put("value", value);

        // The key and value are logged twice, once under the xinplus tag and once under
        // httprequest.
        Log.d("xinplus", "update info key: " + key + " -- value: " + value);
        Log.d("httprequest", "updateInfo->uid:" + uid + "key:" + key + " -- value:" + value);
        new HttpXRequest().post(url, params, listener, new BaseObject());
    }

    /**
     * 更新用户信息 - 扩展版
     */
    public static void updateInfo(int uid, HashMap<String, String> maps, ResponseXListener listener) {
        String url = "http://api.example/home/do.php?ac=app" + Constant.USER_LOCATION;
        HttpParams params = HttpParams.newInstance();
        params.put("uid", uid + "");
        params.put("op", "addinfoplus");

        // Each map entry becomes one extra field after uid and op, with the key as the field name.
        // An empty map sends only uid and op. HashMap iteration order is unspecified, so fields
        // may be added in any order.
        Iterator<Map.Entry<String, String>> iter = maps.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = iter.next();
            Log.d("httprequest", "update info key: " + entry.getKey().toString() + " -- value: " + entry.getValue().toString());
            // toString is called on every key and value. Any null key or value in the map
            // therefore throws NullPointerException before the request is sent.
            params.put(entry.getKey().toString(), entry.getValue().toString());
        }

        Log.d("httprequest", "updateInfo->uid:" + uid);

        // The extended update uses op addinfoplus and pairs the reply with RegisterStatus. The
        // single-field form uses op addinfo with BaseObject.
        new HttpXRequest().post(url, params, listener, new RegisterStatus());
    }

    /**
     * 获取信息
     */
    public static void getInfo(int type, int uid, ResponseXListener listener) {
        String url = "http://api.example/home/do.php?ac=app" + Constant.USER_LOCATION;
        HttpParams params = HttpParams.newInstance();
        params.put("uid", uid + "");
        params.put("type", type + "");
        // uid names the profile being read, and myid is the stored local id. Passing the caller's
        // own id as uid requests their own profile.
        params.put("myid", Preferences.getInstance().getUserId() + "");
        params.put("op", "info");

        Log.d("httprequest", "getInfo->uid:" + uid);

        new HttpXRequest().post(url, params, listener, new User());
    }

    /**
     * 发布冒泡
     */
    public static void addDoing(int uid, boolean isMaopao, String message, ResponseXListener listener) {
        String url = "http://api.example/home/do.php?ac=appdoing" + Constant.USER_LOCATION;
        HttpParams params = HttpParams.newInstance();

        params.put("uid", uid + "");
        params.put("op", "adddoing");
        // The flag is inverted into a code: isMaopao false sends "1" and true sends "2".
        params.put("maopao", (!isMaopao) ? "1" : "2");
        params.put("message", message);

        new HttpXRequest().post(url, params, listener, new Doing());
    }

    /**
     * 新增活动
     */
    public static void addEvent(int uid, String userName, int classId, String title, String detail, String qq, String wx, ResponseXListener listener) {
        String url = "http://api.example/home/do.php?ac=appevent" + Constant.USER_LOCATION;
        HttpParams params = HttpParams.newInstance();

        params.put("op", "addevent");
        params.put("uid", uid + "");
        // classId is converted with + "", and the text fields username, title, detail, qq and wx
        // are sent unchanged.
        params.put("classid", classId + "");
        params.put("username", userName);
        params.put("title", title);
        params.put("detail", detail);
        params.put("qq", qq);
        params.put("wx", wx);

        new HttpXRequest().post(url, params, listener, new BaseObject());
    }

    /**
     * 添加好友
     */
    public static void addFriend(int myId, int uid, int eid, ResponseXListener listener) {
        String url = "http://api.example/home/do.php?ac=app" + Constant.USER_LOCATION;
        HttpParams params = HttpParams.newInstance();

        // Three ids travel together: myid for the requester, uid for the target and eid as
        // supplied by the caller. All are ints converted with + "".
        params.put("myid", myId + "");
        params.put("uid", uid + "");
        params.put("eid", eid + "");
        params.put("op", "addfriend");

        new HttpXRequest().post(url, params, listener, new BaseObject());
    }

    /**
     * 检查版本更新
     */
    public static void getStatusToUpdate(int version_code, String versionName, ResponseXListener listener) {
        String url = "http://api.example/home/do.php?ac=app" + Constant.USER_LOCATION;
        HttpParams params = HttpParams.newInstance();

        params.put("op", "appupdate");
        // The int code is sent as text, so 7 becomes "7", beside the name string. The reply is
        // paired with VersionStatus.
        params.put("versionCode", version_code + "");
        params.put("versionName", versionName);

        new HttpXRequest().post(url, params, listener, new VersionStatus());
    }

    /**
     * 上传相册
     */
    public static void uploadAlbum(int sid, String albumName, File zipFile, ResponseXListener listener) throws FileNotFoundException {
        String url = "http://api.example/home/do.php?ac=appalbum" + Constant.USER_LOCATION;
        // AjaxParams is used here instead of HttpParams because a File must be attached. The same
        // post method is then called with it.
        AjaxParams params = new AjaxParams();

        params.put("uid", Preferences.getInstance().getUserId() + "");
        params.put("op", "uploadalbum");
        params.put("sid", sid + "");
        // Attaching the File under Filedata is the step that can throw FileNotFoundException,
        // which the method passes on to its caller.
        params.put("Filedata", zipFile);
        params.put("albumname", albumName);

        new HttpXRequest().post(url, params, listener, new BaseObject());
    }

    /**
     * 上传鉴定图文
     */
    public static void uploadJianDingTuWen(int classid, String albumName, File zipFile, ResponseXListener listener) throws FileNotFoundException {
        String url = "http://api.example/home/do.php?ac=appalbum" + Constant.USER_LOCATION;
        AjaxParams params = new AjaxParams();

        params.put("uid", Preferences.getInstance().getUserId() + "");
        params.put("op", "uploadalbum");
        // This is the same uploadalbum op as uploadAlbum, but it is keyed by classid where
        // uploadAlbum sends sid.
        params.put("classid", classid + "");
        params.put("Filedata", zipFile);
        params.put("albumname", albumName);

        new HttpXRequest().post(url, params, listener, new BaseObject());
    }

    public static void getFeedListContent(String why, int timeStamp, int type, int gender, int league
            , ResponseXListener<FeedListStatus> listener) {

        String url = "http://api.example/home/do.php?ac=appfeed" + Constant.USER_LOCATION;
        HttpParams params = HttpParams.newInstance();

        params.put("uid", Preferences.getInstance().getUserId() + "");
        params.put("op", "getfeedlist");
        params.put("refresh", why);
        params.put("dateline", timeStamp + "");
        // appversion is a fixed literal, so the server receives "0.2.1" whatever build is running.
        // executeAppHomePageData sends the same literal.
        params.put("appversion", "0.2.1");
        params.put("sort", type + "");
        params.put("sex", gender + "");
        params.put("game", league + "");

        new HttpXRequest().post(url, params, listener, new FeedListStatus());
    }

    /**
     * 获得自己的图片内容
     */
    public static void getMyPicContent(ResponseXListener<PicListStatus> listener) {
        // Parameters are filled before the URL is built, which makes no difference because nothing
        // is sent until post runs.
        HttpParams params = HttpParams.newInstance();
        String url = "http://api.example/home/do.php?ac=appfeed" + Constant.USER_LOCATION;
        params.put("uid", Preferences.getInstance().getUserId() + "");
        params.put("op", "getshaishai");
        new HttpXRequest().post(url, params, listener, new PicListStatus());
    }

    /**
     * 上传头像图册
     */
    public static void uploadTouXiangTuce(String albumName, File zipFile, ResponseXListener listener)
            throws FileNotFoundException {
        String url = "http://api.example/home/do.php?ac=appalbum" + Constant.USER_LOCATION;
        AjaxParams params = new AjaxParams();

        params.put("uid", Preferences.getInstance().getUserId() + "");
        // The avatar upload uses op photoupload and sends no sid or classid, only uid, the zip
        // file and the album name.
        params.put("op", "photoupload");
        params.put("Filedata", zipFile);
        params.put("albumname", albumName);

        new HttpXRequest().post(url, params, listener, new BaseObject());
    }

    /**
     * 获取相册内容
     */
    public static void getTouXiangTuce(int uid, ResponseXListener<PicListStatus> listener) throws FileNotFoundException {
        HttpParams params = HttpParams.newInstance();
        String url = "http://api.example/home/do.php?ac=appalbum" + Constant.USER_LOCATION;
        // Unlike the neighbouring album calls, this one takes the uid from the caller rather than
        // from Preferences. Any user's photos can therefore be requested.
        params.put("uid", uid + "");
        params.put("op", "getphotos");
        new HttpXRequest().post(url, params, listener, new PicListStatus());
    }

    /**
     * 获取专辑列表图片
     */
    public static void getMyPicShaiListContent(String uid, ResponseXListener<AlbumShaiShaiList> listener) {
        HttpParams params = HttpParams.newInstance();
        String url = "http://api.example/home/do.php?ac=appfeed" + Constant.USER_LOCATION;
        params.put("uid", Preferences.getInstance().getUserId() + "");
        params.put("op", "getalbumlist");
        // The stored id goes as uid and the caller's uid as ouid. Viewing another user's albums
        // therefore sends both ids.
        params.put("ouid", uid);
        new HttpXRequest().post(url, params, listener, new AlbumShaiShaiList());
    }

    /**
     * 顶一个专辑
     */
    public static void executePraiseFeed(String albumid, ResponseXListener<BaseObject> listener) {
        HttpParams params = HttpParams.newInstance();
        String url = "http://api.example/home/do.php?ac=appalbum" + Constant.USER_LOCATION;
        params.put("uid", Preferences.getInstance().getUserId() + "");
        // clickalbum, passalbum and ignorealbum all send the stored uid and the albumid to the
        // appalbum script. passalbum also adds the classid.
        params.put("op", "clickalbum");
        params.put("albumid", albumid);
        new HttpXRequest().post(url, params, listener, new BaseObject());
    }

    /**
     * 加精某个专辑-官方用户
     */
    public static void executePassAlbum(int classid, String albumid, ResponseXListener<BaseObject> listener) {
        HttpParams params = HttpParams.newInstance();
        String url = "http://api.example/home/do.php?ac=appalbum" + Constant.USER_LOCATION;
        params.put("uid", Preferences.getInstance().getUserId() + "");
        params.put("op", "passalbum");
        params.put("albumid", albumid);
        params.put("classid", classid + "");
        new HttpXRequest().post(url, params, listener, new BaseObject());
    }

    /**
     * 屏蔽一个专辑
     */
    public static void executeIgnore(String albumid, ResponseXListener<BaseObject> listener) {
        HttpParams params = HttpParams.newInstance();
        String url = "http://api.example/home/do.php?ac=appalbum" + Constant.USER_LOCATION;
        params.put("uid", Preferences.getInstance().getUserId() + "");
        params.put("op", "ignorealbum");
        params.put("albumid", albumid);
        new HttpXRequest().post(url, params, listener, new BaseObject());
    }

    /**
     * 获取专辑的点赞信息
     */
    public static void executePraisePeople(String albumid, ResponseXListener<AlbumPraise> listener) {
        HttpParams params = HttpParams.newInstance();
        String url = "http://api.example/home/do.php?ac=appalbum" + Constant.USER_LOCATION;
        // No uid is sent. Only the album id selects whose likes are returned.
        params.put("op", "getalbumclick");
        params.put("albumid", albumid);
        new HttpXRequest().post(url, params, listener, new AlbumPraise());
    }


    /**
     * 获取首页广告栏的轮播信息
     */
    public static void executeAppBanner(ResponseXListener<HomeBannerData> listener) {
        HttpParams params = HttpParams.newInstance();
        // The base is Constant.API_APP_BANNER, and no location suffix is appended. String.valueOf
        // gives the same text as + "".
        String url = Constant.API_APP_BANNER;
        params.put("op", "getallbanner");
        params.put("uid", String.valueOf(Preferences.getInstance().getUserId()));
        new HttpXRequest().post(url, params, listener, new HomeBannerData());
    }

    /**
     * 获取首页用户信息
     */

    public static void executeAppHomePageData(String why, int timeStamp, int type, int gender, int league,
                                              ResponseXListener<HomePageData> listener) {
        HttpParams params = HttpParams.newInstance();
        String url = Constant.API_APP_USER + Constant.USER_LOCATION;
        // The same getuserlist op is also used by GetNearContent. This variant sends a dateline
        // cursor and the sort, sex and game filters.
        params.put("op", "getuserlist");
        params.put("uid", String.valueOf(Preferences.getInstance().getUserId()));
        params.put("refresh", why);
        params.put("dateline", timeStamp + "");
        params.put("appversion", "0.2.1");
        params.put("sort", type + "");
        params.put("sex", gender + "");
        params.put("game", league + "");

        new HttpXRequest().post(url, params, listener, new HomePageData());
    }

    /**
     * 一起玩--获取新的游戏用户
     */
    public static void executePlayTogether(ResponseXListener<PlayUserData> listener) {
        HttpParams params = HttpParams.newInstance();
        // Unlike the other appgame calls, this URL carries no Constant.USER_LOCATION suffix.
        String url = "http://api.example/home/do.php?ac=appgame";
        params.put("op", "getnewgameuser");
        params.put("uid", String.valueOf(Preferences.getInstance().getUserId()));
        new HttpXRequest().post(url, params, listener, new PlayUserData());
    }


    /**
     * 获取游戏同屏好友
     */
    public static void executePlayFriends(String why, String tid, int sex, ResponseXListener<PlayUserData> listener
    ) {
        HttpParams params = HttpParams.newInstance();
        String url = "http://api.example/home/do.php?ac=appgame" + Constant.USER_LOCATION;
        // The op value is sent in mixed case exactly as written. The caller's tid string travels
        // under sortid.
        params.put("op", "getAllGameUser");
        params.put("uid", String.valueOf(Preferences.getInstance().getUserId()));
        params.put("refresh", why);
        params.put("sortid", tid);
        params.put("sex", sex + "");

        new HttpXRequest().post(url, params, listener, new PlayUserData());
    }


    /**
     * 打招呼
     */
    public static void executeSayHello(String tid, ResponseXListener<PlayUserData> listener) {
        HttpParams params = HttpParams.newInstance();
        String url = "http://api.example/home/do.php?ac=appgame" + Constant.USER_LOCATION;
        params.put("op", "sayhello");
        params.put("uid", String.valueOf(Preferences.getInstance().getUserId()));
        params.put("tid", tid);
        new HttpXRequest().post(url, params, listener, new PlayUserData());
    }

    /**
     * 积分规则说明
     */
    public static void pointIntroductionContent(ResponseXListener<PointsStatus> listener) {
        HttpParams params = HttpParams.newInstance();
        String url = "http://api.example/home/do.php?ac=appinvite" + Constant.USER_LOCATION;
        // The credit rules request sends only the op, with no uid.
        params.put("op", "creditrule");
        new HttpXRequest().post(url, params, listener, new PointsStatus());
    }

    /**
     * 积分商城
     */
    public static void pointMallContent(ResponseXListener<MallListInfo> listener) {
        HttpParams params = HttpParams.newInstance();
        // All three appcredit calls send the stored uid with op getcreditgoods, getgoodbyid or
        // buygood. The last two add the gid.
        params.put("op", "getcreditgoods");
        params.put("uid", String.valueOf(Preferences.getInstance().getUserId()));
        String url = "http://api.example/home/do.php?ac=appcredit" + Constant.USER_LOCATION;
        new HttpXRequest().post(url, params, listener, new MallListInfo());
    }

    /**
     * 积分商城-获取商品信息
     */
    public static void pointMallContentInfo(String gid, ResponseXListener<MallItem> listener) {
        HttpParams params = HttpParams.newInstance();
        params.put("op", "getgoodbyid");
        params.put("uid", String.valueOf(Preferences.getInstance().getUserId()));
        params.put("gid", gid);
        String url = "http://api.example/home/do.php?ac=appcredit" + Constant.USER_LOCATION;
        new HttpXRequest().post(url, params, listener, new MallItem());
    }

    /**
     * 积分商城-抽奖
     */
    public static void pointMallLottery(String gid, ResponseXListener<LotteryResult> listener) {
        HttpParams params = HttpParams.newInstance();
        params.put("op", "buygood");
        params.put("uid", String.valueOf(Preferences.getInstance().getUserId()));
        params.put("gid", gid);
        String url = "http://api.example/home/do.php?ac=appcredit" + Constant.USER_LOCATION;
        // The buygood action is paired with a LotteryResult bean rather than a MallItem.
        new HttpXRequest().post(url, params, listener, new LotteryResult());
    }

    /**
     * 积分记录
     */
    public static void pointRecordContent(String uid, ResponseXListener<PointRecordStatus> listener) {
        HttpParams params = HttpParams.newInstance();
        String url = "http://api.example/home/do.php?ac=appinvite" + Constant.USER_LOCATION;
        // The uid comes from the caller as a String, not from Preferences. The credit log of any
        // given id can therefore be requested.
        params.put("uid", uid);
        params.put("op", "creditlog");
        new HttpXRequest().post(url, params, listener, new PointRecordStatus());
    }

    /**
     * 陪玩炫言
     */
    public static void getXuanyan(int xId, ResponseXListener<Xuanyan> listener) {
        HttpParams params = HttpParams.newInstance();
        String url = "http://api.example/home/do.php?ac=appgame" + Constant.USER_LOCATION;
        params.put("op", "getxuanyan");
        // xId is sent under index as text; for example, 3 becomes "3".
        params.put("index", xId + "");

        Log.d("httprequest", "getXuanyan->");

        new HttpXRequest().post(url, params, listener, new Xuanyan());
    }

    /**
     * 删除相册
     */
    public static void DeleteAlbumById(int uid, int aid, ResponseXListener listener) {
        String url = "http://api.example/home/do.php?ac=appalbum" + Constant.USER_LOCATION;
        HttpParams params = HttpParams.newInstance();

        params.put("uid", uid + "");
        params.put("op", "deletealbum");
        // The album to delete is identified by aid, and uid is sent alongside it.
        params.put("aid", aid + "");

        Log.d("httprequest", "DeleteAlbumById->uid:" + uid);

        new HttpXRequest().post(url, params, listener, new BaseObject());
    }

    /**
     * 删除相册中某个图片
     */
    public static void DeletePicById(int uid, String pid, ResponseXListener listener) {
        String url = "http://api.example/home/do.php?ac=appalbum" + Constant.USER_LOCATION;
        HttpParams params = HttpParams.newInstance();

        params.put("uid", uid + "");
        params.put("op", "deletepic");
        // pid is a String, so + "" only matters for null, which becomes "null".
        params.put("pid", pid + "");

        Log.d("httprequest", "DeletePicById->uid:" + uid);

        new HttpXRequest().post(url, params, listener, new BaseObject());
    }

    /**
     * 获取附近信息
     */
    public static void GetNearContent(String why, double distance, int sex, int sort, ResponseXListener<HomePageData> listener) {
        String url = Constant.API_APP_USER + Constant.USER_LOCATION;
        HttpParams params = HttpParams.newInstance();
        params.put("op", "getuserlist");
        params.put("uid", String.valueOf(Preferences.getInstance().getUserId()));
        params.put("refresh", why);
        // The double is turned into text by Java's default formatting, so 1.5 gives "1.5" and 3
        // gives "3.0". from=near marks this as the nearby variant of getuserlist, and no dateline
        // is sent.
        params.put("distance", distance + "");
        params.put("sort", sort + "");
        params.put("sex", sex + "");
        params.put("from", "near");

        Log.d("httprequest", "GetNearContent->uid:" + Preferences.getInstance().getUserId());

        new HttpXRequest().post(url, params, listener, new HomePageData());
    }

    /**
     * 更改showme
     */
    public static void setShowMe(int uid, boolean isShowMe, ResponseXListener listener) {
        String url = Constant.API_APP_USER + Constant.USER_LOCATION;
        HttpParams params = HttpParams.newInstance();

        params.put("uid", uid + "");
        params.put("op", "showme");
        // The mapping is inverted: isShowMe true sends "0" and false sends "1".
        params.put("showme", isShowMe ? "0" : "1");

        Log.d("httprequest", "setShowMe->uid:" + uid);

        new HttpXRequest().post(url, params, listener, new BaseObject());
    }

    /**
     * 处理人品
     */
    public static void handleRP(int tid, int rp, ResponseXListener listener) {
        String url = Constant.API_APP_RENPIN + Constant.USER_LOCATION;
        HttpParams params = HttpParams.newInstance();
        params.put("uid", String.valueOf(Preferences.getInstance().getUserId()));
        params.put("tid", String.valueOf(tid));
        // The caller's rp value is sent under type, next to the target tid and the stored uid.
        params.put("type", String.valueOf(rp));
        params.put("op", "updaterp");

        new HttpXRequest().post(url, params, listener, new BaseObject());
    }

    public static void getInviteFriendList(int uid, ResponseXListener listener) {
        // The base comes from Constant.API_INVITE_FRIEND, and op getinvitelist returns the invite
        // list for the uid.
        String url = Constant.API_INVITE_FRIEND + Constant.USER_LOCATION;
        HttpParams params = HttpParams.newInstance();

        params.put("uid", uid + "");
        params.put("op", "getinvitelist");

        new HttpXRequest().post(url, params, listener, new InviteFriendStatus());
    }

    public static void getIdentifyList(int uid, ResponseXListener listener) {
        String url = Constant.API_APP_TOPIC + Constant.USER_LOCATION;
        HttpParams params = HttpParams.newInstance();
        params.put("uid", uid + "");
        // The op value is sent exactly as spelled, getmyspecailalbum, on the topic endpoint. The
        // reply is paired with an Identify bean.
        params.put("op", "getmyspecailalbum");

        new HttpXRequest().post(url, params, listener, new Identify());
    }


    public static void getAllFriendsUidInfo(ResponseXListener listener) {

        String url = "http://api.example/home/do.php?ac=app" + Constant.USER_LOCATION;
        HttpParams params = HttpParams.newInstance();
        params.put("uid", Preferences.getInstance().getUserId() + "");
        // op friendids on the shared ac=app script asks for the ids of the stored user's friends.
        // The reply is paired with AllFriendsUidInfo.
        params.put("op", "friendids");
        new HttpXRequest().post(url, params, listener, new AllFriendsUidInfo());
    }
}
