/*
 * Turns each app API operation into an HTTP request against one server base address. Every public
 * operation asks the DTApiWrapper for a map that holds a query parameter list under "getParams"
 * and an optional multipart body under "postDatas". It then appends a fixed path to kProjectNewUrl
 * and passes everything to callApi. callApi encodes the query, runs the request on a new client,
 * and returns the raw HttpResponse, or null when the request throws. The wrapper is the only state
 * the operations share, so it must be set before any of them runs. demoRun replays a few
 * operations with fixed sample arguments, chosen by their label constants.
 */
package com.jallario.igisfirst.api;

import android.util.Log;

import com.ixvafen.util.L;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Keeps no connection between calls: callApi builds a fresh HttpClient for every request, and the
 * only instance field is the wrapper that supplies parameters.
 */
public class DTApiCaller {
	/**
	 * Source of every request's parameters; each of its methods returns a map that callers read by
	 * the keys "getParams" and "postDatas". If it is null, every operation fails with a
	 * NullPointerException on its first line, before any request is built.
	 */
	DTApiWrapper dtApiWrapper;
	/**
	 * Evaluated once, when the class is initialised. The igrab.server property therefore has to be
	 * set before DTApiCaller is first used, and changing it later does not move this base. Every
	 * endpoint path is appended directly after it, which is why it ends with a slash.
	 */
	public static final String kProjectNewUrl = server("http://203.0.113.30:8080/miao-client/");
	public static final String TAG = "DTApiCaller";
	/* ***************************************
	 * 用户模块
	 ****************************************/
	public static final String kRequest_register     = "1.1注册";
	/**
	 * These labels are passed to callApi as apiName and are what demoRun compares with equals to
	 * pick an operation. Two operations that demoRun must tell apart therefore need distinct
	 * strings.
	 */
	public static final String kRequest_login        = "1.2登录";
	public static final String kRequest_updateUserInfo   = "1.3修改用户信息";
	public static final String kRequest_updateUserLocation = "1.4更新用户位置";
	public static final String kRequest_uploadAvatar = "1.5上传头像";
	public static final String kRequest_updatePushToken = "1.6更新推送信息";
	public static final String kRequest_RegCode = "1.7 获取注册验证码";
	public static final String kRequest_UserRewardList = "1.8 用户战果";
	public static final String kRequest_UserInfo = "1.9 用户信息";
	public static final String kRequest_ResetPwdCode = "1.10 重置密码验证码";
	public static final String kRequest_ResetPasswrod = "1.11 重置密码"; 
	public static final String kRequest_resetPassword = "修改密码";
	/* ***************************************
	 * 活动模块
	 ****************************************/
	public static final String kRequest_eventList    = "2.1活动列表";
	public static final String kRequest_eventDetail     = "2.2活动详情";
	public static final String kRequest_Grab     = "2.3 抢鲜";  
	public static final String kRequest_PrepareGrab= "2.4 准备抢"; 
	public static final String kRequest_UseReward = "2.5 使用奖品";
	public static final String kRequest_AdvEventBanner = "2.6 我抢先横幅广告";
	public static final String kRequest_addMyfavorite = "收藏"; 
	public static final String kRequest_cancleMyfavorite = "取消收藏"; 
	public static final String kRequest_ActiveReward = "2.7 分享后更改优惠券状态";
	public static final String kRequest_yourLikeEventList = "猜你喜欢";
	public static final String kRequest_cancelMyReward = "删除我的免费";
	public static final String kRequest_signupEvent = "2.8 详情报名";
	public static final String kRequest_productDetail = "3.2商品详情";
	/*****************************************
	 * 5.1 附近的地标
	 *****************************************/
	public static final String kRequest_NearbyPOIs = "5.1 附近的地标";
	/*****************************************
	 * 10.1 系统信息
	 *****************************************/
	public static final String kRequest_Version = "10.1 获取版本信息";
	/*****************************************
	 * 10.2 系统信息
	 *****************************************/
	public static final String kRequest_CityList = "10.2 获取城市列表";
	/*****************************************
	 * 10.3 意见反馈
	 *****************************************/
	public static final String kRequest_AddFeedback = "10.3 意见反馈";
	/*****************************************
	 * 99 crash日志
	 *****************************************/
	public static final String kRequest_AddCrashLog = "99 收集崩溃日志";
	// 用户总览
	public static final String kRequest_getMycounts = "我的总览";
	// 全屏广告
	public static final String kRequest_fullAdList = "全屏广告";
	/* ***************************************
	 * 首页模块
	 ****************************************/
	public static final String kRequest_IndexApplyEventList    = "首页报名抢";
	public static final String kRequest_indexHotEventList     = "首页热门免费抢";
	public static final String kRequest_preEventList     = "上线预告";
	/* ***************************************
	 * 免费模块
	 ****************************************/
	public static final String kRequest_eventThemeList    = "活动专区";
	public static final String kRequest_eventThemeDetail     = "活动专区详情";
	public static final String kRequest_myfavoriteList     = "我的收藏";
	public static final String kRequest_rewardDetail  = "战利品详情";

	public static final String kRequest_applyEventList = "所有报名活动列表";
	public static final String kRequest_applyEventDetail = "报名活动详情";
	public static final String kRequest_myApplyEventList = "我的报名";
	public static final String kRequest_winPhoneList = "报名中奖名单";
	public static final String kRequest_getMyRewardList = "我的战利品列表";
	/* ***************************************
	 * 商家模块
	 ****************************************/
	public static final String kRequest_shopList    = "商家列表";
	public static final String kRequest_shopDetail    = "商家详情";
	public static final String kRequest_shopDetailEventList     = "商家详情活动列表";
	public static final String kRequest_searchList = "筛选条件";
	/* ***************************************
	 	用户反馈页
	 ****************************************/
	//意见反馈列表
	public static final String kRequest_feedBackList     = "用户意见反馈列表";
	/* ***************************************
	 	外链
	 ****************************************/
	public static final String kUser_gradeIntro = "http://203.0.113.31:8082/miao-wap/app/userGrade.do?";
	/**
	 * These page links are plain constants and are not passed through server, so the igrab.server
	 * property leaves them at their written host.
	 */
	public static final String kUser_pointIntro = "http://203.0.113.31/wap/myPoint/index.html";
	public static final String kUser_wheelRule  = "http://203.0.113.31/wap/luckyWheel/index.html";

	/**
	 * The fixed server addresses keep their written value unless the system property
	 * "igrab.server" (scheme://host:port) points them at another server, such as a local stand-in.
	 */
	public static String server(String url) {
		// Within this class only the initialiser of kProjectNewUrl calls this, so here the
		// property is in effect read once.
		String server = System.getProperty("igrab.server");
		return server == null ? url : url.replaceFirst("^https?://[^/]+", server);
	}

	/**
	 * The wrapper is not checked here; a null wrapper only fails later, at the first operation
	 * call.
	 */
	public DTApiCaller(DTApiWrapper _dtApiWrapper){
		this.dtApiWrapper = _dtApiWrapper;
	}
	public DTApiWrapper getDtApiWrapper() {
		return dtApiWrapper;
	}

	/**
	 * Each operation reads the field at call time, so a new wrapper affects every later request,
	 * including requests made by other holders of this instance.
	 */
	public void setDtApiWrapper(DTApiWrapper dtApiWrapper) {
		this.dtApiWrapper = dtApiWrapper;
	}
	
	/**
	 * The wrapper turns phone, password and ss into the parameter map, and this method only fixes
	 * the path and the verb. Because the verb is GET, anything the wrapper puts under "postDatas"
	 * is never sent.
	 */
	public HttpResponse register(String phone, String password, String ss) throws UnsupportedEncodingException {
		HashMap<String, Object> ret = dtApiWrapper.register(phone, password, ss);

		return callApi(kRequest_register, kProjectNewUrl + "user/userRegister.json?", ret.get("getParams"), ret.get("postDatas"), "GET");
	}

	/**
	 * Same pattern as register. The returned response is unread, so its status and body are for
	 * the caller to check and parse.
	 */
	public HttpResponse login(String id, String password) throws UnsupportedEncodingException {
		HashMap<String, Object> ret = dtApiWrapper.login(id, password);

		return callApi(kRequest_login, kProjectNewUrl + "user/login.json?", ret.get("getParams"), ret.get("postDatas"), "GET");
	}

	public HttpResponse updateUserInfo(String user_id, String nickname, String realname) throws UnsupportedEncodingException {
		HashMap<String, Object> ret = dtApiWrapper.updateUserInfo(user_id, nickname, realname);

		return callApi(kRequest_updateUserInfo, kProjectNewUrl + "user/updateUserInfo.json?", ret.get("getParams"), ret.get("postDatas"), "GET");
	}
	/**
	 * Builds its parameters with the same wrapper method, and posts to the same upload path, as
	 * uploadAvatar. For identical arguments the two calls therefore send identical requests.
	 */
	public HttpResponse uploadCommentPic(String user_id, File p_upfile) throws UnsupportedEncodingException{
		HashMap<String, Object> ret = dtApiWrapper.uploadAvatar(user_id, p_upfile);
		   return callApi(kRequest_uploadAvatar, kProjectNewUrl + "user/uploadAvatar.json?", ret.get("getParams"), ret.get("postDatas"), "POST");
		
	}
	/**
	 * One of the two POST operations here. The multipart entity under "postDatas" becomes the
	 * request body, while "getParams" is still encoded into the query string.
	 */
	public HttpResponse uploadAvatar(String user_id, File p_upfile) throws UnsupportedEncodingException {
		HashMap<String, Object> ret = dtApiWrapper.uploadAvatar(user_id, p_upfile);

		return callApi(kRequest_uploadAvatar, kProjectNewUrl + "user/uploadAvatar.json?", ret.get("getParams"), ret.get("postDatas"), "POST");
	}
	public HttpResponse regcode(String phone, String category) throws UnsupportedEncodingException{
		   HashMap<String, Object> ret = dtApiWrapper.regcode(phone, category);

		   return callApi(kRequest_RegCode, kProjectNewUrl + "recode/getRegcode.json?", ret.get("getParams"), ret.get("postDatas"), "GET");
		
	}
	public HttpResponse userInfoById( String user_id) throws UnsupportedEncodingException{
		   HashMap<String, Object> ret = dtApiWrapper.userInfoById(user_id);
		   return callApi(kRequest_UserInfo, kProjectNewUrl + "user/userInfo.json?", ret.get("getParams"), ret.get("postDatas"), "GET");
	}
	//重置密码
	public HttpResponse resetPasswordByPhone(String phone, String newpwd, String resetpwdcode) throws UnsupportedEncodingException{
		   HashMap<String, Object> ret = dtApiWrapper.resetPasswordByPhone(phone, newpwd, resetpwdcode);
		   return callApi(kRequest_ResetPasswrod, kProjectNewUrl + "user/updatePwd.json?", ret.get("getParams"), ret.get("postDatas"), "GET");
		
	}
	//修改密码
	public HttpResponse resetPassword(String pwd, String newpwd, String phone) throws UnsupportedEncodingException{
		   // The argument order is pwd, newpwd, phone, while resetPasswordByPhone starts with
		   // phone. Callers switching between the two must reorder their arguments.
		   HashMap<String, Object> ret = dtApiWrapper.resetPassword(pwd, newpwd, phone);
		   return callApi(kRequest_ResetPasswrod, kProjectNewUrl + "user/resetPassword.json?", ret.get("getParams"), ret.get("postDatas"), "GET");
		
	}
	
	/**
	 * All paging values travel as strings. demoRun passes null for keyword, attention_user_Id and
	 * focus, leaving it to the wrapper to handle those nulls.
	 */
	public HttpResponse eventList(String page, String pagesize, String keyword, String attention_user_Id, String focus) throws UnsupportedEncodingException {
		HashMap<String, Object> ret = dtApiWrapper.eventList(page, pagesize, keyword, attention_user_Id, focus);
		return callApi(kRequest_eventList, kProjectNewUrl + "event/eventList.json?", ret.get("getParams"), ret.get("postDatas"), "GET");
	}

	public HttpResponse eventDetail(String id) throws UnsupportedEncodingException {
		HashMap<String, Object> ret = dtApiWrapper.eventDetail(id);
		return callApi(kRequest_eventDetail, kProjectNewUrl + "event/eventDetail.json?", ret.get("getParams"), ret.get("postDatas"), "GET");
	}
	public HttpResponse rewardComment(String _type, String _value, String user_id) throws UnsupportedEncodingException {
		HashMap<String, Object> ret = dtApiWrapper.rewardComment(_type, _value, user_id);
		return callApi(kRequest_eventDetail, kProjectNewUrl + "comment/myComment.json?", ret.get("getParams"), ret.get("postDatas"), "GET");
	}
	public HttpResponse commentDetail(String _value) throws UnsupportedEncodingException {
		HashMap<String, Object> ret = dtApiWrapper.commentDetail(_value);
		return callApi(kRequest_eventDetail, kProjectNewUrl + "comment/commentDetail.json?", ret.get("getParams"), ret.get("postDatas"), "GET");
	}
	public HttpResponse grabEvent(String id) throws UnsupportedEncodingException {
		HashMap<String, Object> ret = dtApiWrapper.grabEvent(id);
		return callApi(kRequest_Grab, kProjectNewUrl + "reward/grabEvent.json?", ret.get("getParams"), ret.get("postDatas"), "GET");
	}

	public HttpResponse prepareGrabEvent(String id) throws UnsupportedEncodingException {
		HashMap<String, Object> ret = dtApiWrapper.prepareGrabEvent(id);
		return callApi(kRequest_PrepareGrab, kProjectNewUrl + "event/prepareGrabEvent.json?", ret.get("getParams"), ret.get("postDatas"), "GET");
	}

	/**
	 * The parameters come from the wrapper method named reward_code, which receives both the
	 * reward id and the code.
	 */
	public HttpResponse useReward(String reward_id, String reward_code) throws UnsupportedEncodingException {
		HashMap<String, Object> ret = dtApiWrapper.reward_code(reward_id, reward_code);
		return callApi(kRequest_UseReward, kProjectNewUrl + "reward/useReward.json?", ret.get("getParams"), ret.get("postDatas"), "GET");
	}
	public HttpResponse advEventBanner() throws UnsupportedEncodingException {
		HashMap<String, Object> ret = dtApiWrapper.advEventBanner();
		return callApi(kRequest_AdvEventBanner, kProjectNewUrl + "ad/advEventBanner.json?", ret.get("getParams"), ret.get("postDatas"), "GET");
	}
	public HttpResponse activeReward(String reward_id, String reward_code) throws UnsupportedEncodingException {
		HashMap<String, Object> ret = dtApiWrapper.activeReward(reward_id, reward_code);
		return callApi(kRequest_ActiveReward, kProjectNewUrl + "reward/activeReward.json?", ret.get("getParams"), ret.get("postDatas"), "GET");
	}
	
	public HttpResponse signupEvent(String id) throws UnsupportedEncodingException {
		HashMap<String, Object> ret = dtApiWrapper.signupEvent(id);
		return callApi(kRequest_signupEvent, kProjectNewUrl + "applyEvent/apply.json?", ret.get("getParams"), ret.get("postDatas"), "GET");
	}

	/**
	 * Unlike the other bases, this one ends with "&" rather than a path ending in "?". The encoded
	 * parameters are therefore appended right after that ampersand, giving base +
	 * "act=nearbyPOIs&" + the wrapper's pairs.
	 */
	public HttpResponse nearbyPOIsByCityId(String distance, String cityId)
			throws UnsupportedEncodingException {
		HashMap<String, Object> ret = dtApiWrapper.nearbyPOIsByCityId(distance,cityId);
		return callApi(kRequest_NearbyPOIs, kProjectNewUrl + "act=nearbyPOIs&", ret.get("getParams"), ret.get("postDatas"), "GET");
	}

	public HttpResponse appVersion() throws UnsupportedEncodingException {
		HashMap<String, Object> ret = dtApiWrapper.appVersion();
		return callApi(kRequest_Version, kProjectNewUrl + "version/versionInfo.json?", ret.get("getParams"), ret.get("postDatas"), "GET");
	}
	public HttpResponse indexApplyEventList(String page, String pagesize) throws UnsupportedEncodingException {
		HashMap<String, Object> ret = dtApiWrapper.indexApplyEventList(page, pagesize);
		return callApi(kRequest_IndexApplyEventList, kProjectNewUrl + "applyEvent/indexApplyEventList.json?", ret.get("getParams"), ret.get("postDatas"), "GET");
	}

	public HttpResponse indexHotEventList(String page, String pagesize) throws UnsupportedEncodingException {
		HashMap<String, Object> ret = dtApiWrapper.indexHotEventList(page, pagesize);
		return callApi(kRequest_indexHotEventList, kProjectNewUrl + "event/indexHotEventList.json?", ret.get("getParams"), ret.get("postDatas"), "GET");
	}
	/**
	 * Builds its parameters with the wrapper's indexHotEventList method, so it takes the same page
	 * and pagesize pair and differs from indexHotEventList only in the request path.
	 */
	public HttpResponse  AfterCommentEventList   (String page, String pagesize) throws UnsupportedEncodingException {
		HashMap<String, Object> ret = dtApiWrapper.indexHotEventList(page, pagesize);
		return callApi(kRequest_indexHotEventList, kProjectNewUrl + "event/afterCommentEventList.json?", ret.get("getParams"), ret.get("postDatas"), "GET");
	}
	public HttpResponse searchList() throws UnsupportedEncodingException {
		HashMap<String, Object> ret = dtApiWrapper.searchList();
		return callApi(kRequest_searchList, kProjectNewUrl + "city/searchList.json?", ret.get("getParams"), ret.get("postDatas"), "GET");
	}
	/**
	 * lon and lat are forwarded exactly as the caller formatted them; no numeric conversion or
	 * rounding happens here.
	 */
	public HttpResponse shopList( String page, String pagesize, String lon, String lat, String category) throws UnsupportedEncodingException{
		HashMap<String, Object> ret = dtApiWrapper.shopList(page, pagesize,lon, lat, category);
		return callApi(kRequest_shopList, kProjectNewUrl + "shop/shopList.json?", ret.get("getParams"), ret.get("postDatas"), "GET");
	}
	public HttpResponse shopDetail(String shopId) throws UnsupportedEncodingException {
		HashMap<String, Object> ret = dtApiWrapper.shopDetail(shopId);
		return callApi(kRequest_shopDetail, kProjectNewUrl + "shop/shopDetail.json?", ret.get("getParams"), ret.get("postDatas"), "GET");
	}
	public HttpResponse shopDetailEventList(String shopId, String page, String pagesize) throws UnsupportedEncodingException {
		HashMap<String, Object> ret = dtApiWrapper.shopDetailEventList(shopId, page, pagesize);
		return callApi(kRequest_shopDetailEventList, kProjectNewUrl + "shop/shopDetailEventList.json?", ret.get("getParams"), ret.get("postDatas"), "GET");
	}
	public HttpResponse getMycounts( ) throws UnsupportedEncodingException {
		HashMap<String, Object> ret = dtApiWrapper.getMycounts();
		return callApi(kRequest_getMycounts, kProjectNewUrl + "user/getMycounts.json?", ret.get("getParams"), ret.get("postDatas"), "GET");
	}
	public HttpResponse preEventList( String page, String pagesize) throws UnsupportedEncodingException {
		HashMap<String, Object> ret = dtApiWrapper.preEventList(page, pagesize);
		return callApi(kRequest_preEventList, kProjectNewUrl + "event/preEventList.json?", ret.get("getParams"), ret.get("postDatas"), "GET");
	}
	public HttpResponse eventThemeList( String page, String pagesize) throws UnsupportedEncodingException {
		HashMap<String, Object> ret = dtApiWrapper.eventThemeList(page, pagesize);
		return callApi(kRequest_eventThemeList, kProjectNewUrl + "eventTheme/eventThemeList.json?", ret.get("getParams"), ret.get("postDatas"), "GET");
	}
	public HttpResponse eventThemeDetail( String eventThemeId) throws UnsupportedEncodingException {
		HashMap<String, Object> ret = dtApiWrapper.eventThemeDetail(eventThemeId);
		return callApi(kRequest_eventThemeDetail, kProjectNewUrl + "eventTheme/eventThemeDetail.json?", ret.get("getParams"), ret.get("postDatas"), "GET");
	}
	public HttpResponse yourLikeEventList( String page, String pagesize) throws UnsupportedEncodingException {
		HashMap<String, Object> ret = dtApiWrapper.yourLikeEventList(page, pagesize);
		return callApi(kRequest_yourLikeEventList, kProjectNewUrl + "event/yourLikeEventList.json?", ret.get("getParams"), ret.get("postDatas"), "GET");
	}
	public HttpResponse getMyRewardList( String page, String pagesize, String typeS) throws UnsupportedEncodingException {
		HashMap<String, Object> ret = dtApiWrapper.getMyRewardList(page, pagesize, typeS);
		return callApi(kRequest_getMyRewardList, kProjectNewUrl + "reward/getMyRewardList.json?", ret.get("getParams"), ret.get("postDatas"), "GET");
	}
	/**
	 * shopid sits between page and pagesize, unlike the other paged calls. The arguments are
	 * written to the log at error level before the parameters are built.
	 */
	public HttpResponse getCommentList(String page, String shopid, String pagesize, String typeS) throws UnsupportedEncodingException {
		Log.e("DTApiCaller", "page="+page+"+pagesize"+pagesize+"shop_id"+shopid);
		HashMap<String, Object> ret = dtApiWrapper.getCommentList(page, shopid, pagesize, typeS);
		return callApi(kRequest_getMyRewardList, kProjectNewUrl + "comment/commentsList.json?", ret.get("getParams"), ret.get("postDatas"), "GET");
	}
	public HttpResponse addMyfavorite(String event_id) throws UnsupportedEncodingException {
		HashMap<String, Object> ret = dtApiWrapper.addMyfavorite(event_id);
		return callApi(kRequest_addMyfavorite, kProjectNewUrl + "myfavorite/addMyfavorite.json?", ret.get("getParams"), ret.get("postDatas"), "GET");
	}
	public HttpResponse cancleMyfavorite( String myfavorite_id) throws UnsupportedEncodingException {
		HashMap<String, Object> ret = dtApiWrapper.cancleMyfavorite(myfavorite_id);
		return callApi(kRequest_cancleMyfavorite, kProjectNewUrl + "myfavorite/cancleMyfavorite.json?", ret.get("getParams"), ret.get("postDatas"), "GET");
	}
	public HttpResponse getMyfavoriteList( String page, String pagesize) throws UnsupportedEncodingException {
		HashMap<String, Object> ret = dtApiWrapper.getMyfavoriteList(page, pagesize);
		return callApi(kRequest_getMyRewardList, kProjectNewUrl + "myfavorite/myfavoriteList.json?", ret.get("getParams"), ret.get("postDatas"), "GET");
	}
	public HttpResponse getMyApplyEventList(String page, String pagesize) throws UnsupportedEncodingException {
		HashMap<String, Object> ret = dtApiWrapper.getMyApplyEventList(page, pagesize);
		return callApi(kRequest_myApplyEventList, kProjectNewUrl + "applyEvent/myApplyEventList.json?", ret.get("getParams"), ret.get("postDatas"), "GET");
	}
	public HttpResponse applyEventList(String page, String pagesize) throws UnsupportedEncodingException {
		HashMap<String, Object> ret = dtApiWrapper.applyEventList(page, pagesize);
		return callApi(kRequest_applyEventList, kProjectNewUrl + "applyEvent/applyEventList.json?", ret.get("getParams"), ret.get("postDatas"), "GET");
	}
	public HttpResponse applyEventDetail(String id) throws UnsupportedEncodingException {
		HashMap<String, Object> ret = dtApiWrapper.applyEventDetail(id);
		return callApi(kRequest_applyEventDetail, kProjectNewUrl + "applyEvent/applyEventDetail.json?", ret.get("getParams"), ret.get("postDatas"), "GET");
	}
	public HttpResponse winPhoneList(String id) throws UnsupportedEncodingException {
		HashMap<String, Object> ret = dtApiWrapper.winPhoneList(id);
		return callApi(kRequest_winPhoneList, kProjectNewUrl + "applyEvent/winPhoneList.json?", ret.get("getParams"), ret.get("postDatas"), "GET");
	}
	public HttpResponse feedBackList(String user_id, String page) throws UnsupportedEncodingException {
		HashMap<String, Object> ret = dtApiWrapper.feedBackList(user_id, page);
		return callApi(kRequest_feedBackList, kProjectNewUrl + "feedBack/feedBackList.json?", ret.get("getParams"), ret.get("postDatas"), "GET");
	}
	public HttpResponse addFeedback(String type,String feed_content) throws UnsupportedEncodingException {
		HashMap<String, Object> ret = dtApiWrapper.addFeedback(type,feed_content);
		return callApi(kRequest_AddFeedback, kProjectNewUrl + "feedBack/addFeedback.json?", ret.get("getParams"), ret.get("postDatas"), "GET");
	}
	/**
	 * All eight values are strings passed through in order. uploadimage is a string rather than a
	 * File, so this request carries no multipart body and goes out as a GET.
	 */
	public HttpResponse addCommentback(String type,String shop_id, String content, String se_level ,String event_id, String reward_id, String anony, String uploadimage) throws UnsupportedEncodingException {
		HashMap<String, Object> ret = dtApiWrapper.addCommentback(type,shop_id, content, se_level,event_id, reward_id, anony, uploadimage);
		return callApi(kRequest_AddFeedback, kProjectNewUrl + "comment/saveComment.json?", ret.get("getParams"), ret.get("postDatas"), "GET");
	}
	public HttpResponse cancelMyReward(String reward_id ) throws UnsupportedEncodingException {
		HashMap<String, Object> ret = dtApiWrapper.cancelMyReward(reward_id);
		return callApi(kRequest_cancelMyReward, kProjectNewUrl + "reward/cancelMyReward.json?", ret.get("getParams"), ret.get("postDatas"), "GET");
	}
	/**
	 * The id is logged before the request is built, which happens whether or not the call later
	 * succeeds.
	 */
	public HttpResponse rewardDetail(String reward_id) throws UnsupportedEncodingException {
		HashMap<String, Object> ret = dtApiWrapper.rewardDetail(reward_id);
		Log.e("TAG", "reward"+reward_id);
		return callApi(kRequest_rewardDetail, kProjectNewUrl + "reward/rewardDetail.json?", ret.get("getParams"), ret.get("postDatas"), "GET");
	}
	/**
	 * Shared by every operation. It casts the two wrapper values, builds the full URL, logs the
	 * base, runs the request on a new client, and returns the response. It returns null only when
	 * execution throws. apiName does not take part in building the request.
	 */
	public HttpResponse callApi(String apiName, String baseUrl, Object getParams, Object postEntity, String method) {
		// These unchecked casts expect the wrapper to have stored an ArrayList of
		// BasicNameValuePair and a MultipartEntity. A value of any other type fails here with a
		// ClassCastException, before any network work.
		ArrayList<BasicNameValuePair> getParamList = (ArrayList<BasicNameValuePair>) getParams;
		MultipartEntity postData = (MultipartEntity) postEntity;

		// Each pair is form-encoded as name=value and the pairs are joined with "&". For example,
		// [(page,1),(pagesize,10)] gives "page=1&pagesize=10". Every base ends in "?" or "&", so
		// plain concatenation yields the full request URL.
		String getParamString = URLEncodedUtils.format(getParamList, "UTF-8");
		String requestUrlString = baseUrl + getParamString;
		// Only the base is logged, both through L and through android.util.Log, so parameter
		// values do not appear in either log.
		L.d("request", baseUrl);
		Log.i("request", baseUrl);

		// A new client on every call means no connection or cookie store is shared between
		// operations. A session cookie set by login is therefore not sent with later requests.
		HttpClient httpClient = new DefaultHttpClient();
		// Only the exact string "POST" takes the body-carrying branch. Any other value, including
		// lowercase "post", becomes a GET that ignores postData.
		if (method.equals("POST")) {
			try {
				HttpPost postMethod = new HttpPost(requestUrlString);
				postMethod.setEntity(postData);
				return httpClient.execute(postMethod);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			HttpGet getMethod = new HttpGet(requestUrlString);
			try {
				return httpClient.execute(getMethod);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Reached only when execution threw, so callers must treat null as a transport failure.
		// HTTP error statuses still arrive as a non-null response whose status the caller has to
		// check.
		return null;
	}

	/**
	 * Runs one operation with fixed sample values when apiName matches one of the checked labels
	 * and demoName is "Group". The checks run in order and stop at the first match. Any other
	 * combination returns null without sending a request.
	 */
	public HttpResponse demoRun(String apiName, String demoName) throws UnsupportedEncodingException {
		HttpResponse result = null;

		// The shop detail branch compares against the literal "3.1商家详情" rather than a label
		// constant, so only that exact string selects it. The sample eventList call passes "1" for
		// both page and pagesize and null for its filters.
		if (apiName.equals(kRequest_register) && demoName.equals("Group"))
			result = register("13800000000", "a12345", "");
		else
		if (apiName.equals(kRequest_login) && demoName.equals("Group"))
			result = login("13800000000", "");
		else
		if (apiName.equals(kRequest_updateUserInfo) && demoName.equals("Group"))
			result = updateUserInfo("2", "小明", "张三");
		else
		if (apiName.equals(kRequest_uploadAvatar) && demoName.equals("Group"))
			result = uploadAvatar("10", new File("/Users/demo/Desktop/未命名文件夹 2/_108.png"));
		else
		if (apiName.equals(kRequest_eventList) && demoName.equals("Group"))
			result = eventList("1", "1", null, null, null);
		else
		if (apiName.equals(kRequest_eventDetail) && demoName.equals("Group"))
			result = eventDetail("1");
		else
		if (apiName.equals("3.1商家详情") && demoName.equals("Group"))
			result = shopDetail("3");

		return result;
	}
	

}
