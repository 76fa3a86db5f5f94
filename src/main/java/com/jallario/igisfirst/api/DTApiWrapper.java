/*
 * Builds the query parameters and multipart body for each request the app sends to its server, but
 * sends nothing itself. Every public builder collects its own non-null arguments into a fresh list
 * of name/value pairs and hands that list, with a new MultipartEntity, to
 * wrapCommonParamsWithParams. That method puts the shared defaults from getDefaultGetParams first
 * and returns both in a map under the keys "getParams" and "postEntity". The defaults are read
 * from static state on CatchApplication at the moment of the call, so a request built before login
 * or before a location fix lacks those keys. Only uploadAvatar puts anything into the body.
 */
package com.jallario.igisfirst.api;

import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.bean.User;
import com.jallario.igisfirst.util.MD5Util;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.message.BasicNameValuePair;

/**
 * Instances keep no request state apart from TAG, so one instance can build any number of
 * requests; each call makes its own list and entity and shares nothing with earlier results.
 */
public class DTApiWrapper {
	/**
	 * Log tag used only by rewardComment and addCommentback; it is an instance field, not a
	 * constant, so each wrapper holds its own copy.
	 */
	private String TAG = "DTApiWrapper";

	/**
	 * Static and returns a new list on every call, so callers may append to it freely. Keys are
	 * added in a fixed order: user_id, sessionId, city_id, deviceid, newDeviceid, platform,
	 * version, longitude, latitude, channel_id. Only deviceid, newDeviceid and platform are always
	 * present.
	 */
	public static ArrayList<BasicNameValuePair> getDefaultGetParams() {
		ArrayList<BasicNameValuePair> commonGetParams = new ArrayList<BasicNameValuePair>();
		// getUser_2() is called once for the null check and again for the value, so the id sent
		// comes from the second call.
		if (CatchApplication.getUser_2() != null)
			commonGetParams.add(new BasicNameValuePair("user_id",
					CatchApplication.getUser_2().getId()));
		// sessionId comes from the login session getter, not from the user object; rewardComment
		// adds a second sessionId taken from the user.
		if (CatchApplication.getLoginSessionId() != null)
			commonGetParams.add(new BasicNameValuePair("sessionId",
					CatchApplication.getLoginSessionId()));
		if (CatchApplication.getCity() != null)
			commonGetParams.add(new BasicNameValuePair("city_id",
					CatchApplication.getCity().getId()));
		// Unlike the optional keys above, deviceid is never left out. With no device id it carries
		// the four-letter text "null", so the server always receives the key and must treat that
		// text as missing.
		if (CatchApplication.getDeviceId_2() != null) {
			commonGetParams.add(new BasicNameValuePair("deviceid", CatchApplication.getDeviceId_2()));
		} else {
			commonGetParams.add(new BasicNameValuePair("deviceid", "null"));
		}
		// Same rule as deviceid, but the value comes from the public static field newDeviceId
		// rather than a getter.
		if (CatchApplication.newDeviceId != null) {
			commonGetParams.add(new BasicNameValuePair("newDeviceid", CatchApplication.newDeviceId));
		} else {
			commonGetParams.add(new BasicNameValuePair("newDeviceid", "null"));
		}
		// Always added. updatePushToken can add a second platform pair, and then both are sent
		// with this one first.
		commonGetParams.add(new BasicNameValuePair("platform", "Android"));

		// The version key needs both a version object and a non-empty name; TextUtils.isEmpty
		// treats null and "" alike, so either one leaves the key out.
		String currentVersion = null;
		if (CatchApplication.getCurrentVersion() != null)
			currentVersion = CatchApplication.getCurrentVersion()
					.getVersionName();
		if (!TextUtils.isEmpty(currentVersion))
			commonGetParams.add(new BasicNameValuePair("version",
					currentVersion));
		
		// Reading the shared field once into a local means longitude and latitude always come from
		// the same fix, even if another thread replaces CatchApplication.mLocation between the two
		// reads.
		AMapLocation mLocation = CatchApplication.mLocation;
		if (mLocation != null) {
			// String.valueOf on a double gives its default text form; for example 116.4 becomes
			// "116.4". Both coordinates are added together or not at all.
			commonGetParams.add(new BasicNameValuePair("longitude",String.valueOf(mLocation.getLongitude())));
			commonGetParams.add(new BasicNameValuePair("latitude",String.valueOf(mLocation.getLatitude())));
		}
		if (CatchApplication.channel != null) {
			commonGetParams.add(new BasicNameValuePair("channel_id", CatchApplication.channel));
		}
		// The caller owns the returned list; wrapCommonParamsWithParams appends endpoint
		// parameters to this same list.
		return commonGetParams;
	}

	/**
	 * 包装getParams和postEntity
	 * 
	 * @param getParams
	 * @param postEntity
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public HashMap<String, Object> wrapCommonParamsWithParams(
			ArrayList<BasicNameValuePair> getParams, MultipartEntity postEntity) throws UnsupportedEncodingException {
		// Defaults come first and endpoint parameters follow in the order each builder added them.
		// Nothing is deduplicated: if an endpoint adds a key the defaults already hold, such as
		// user_id, both pairs stay in the list.
		ArrayList<BasicNameValuePair> defGetPar = getDefaultGetParams();// 获取默认参数
		// ArrayList.addAll throws NullPointerException for a null argument; every builder here
		// passes a list it has just created, which may be empty.
		defGetPar.addAll(getParams);// 将业务的参数加进去
		// The consumer must read the result under these exact keys, "getParams" for the list and
		// "postEntity" for the body; the values are stored as Object and must be cast back.
		HashMap<String, Object> reParams = new HashMap<String, Object>();
		reParams.put("getParams", defGetPar);
		// Stored even when empty; every builder except uploadAvatar passes an entity with no
		// parts.
		reParams.put("postEntity", postEntity);
		return reParams;
	}
	
	/**
	 * 注册
	 * @param phone 手机号 字符	
	 * @param password 密码 字符				
	 * @param recoPhone 推荐人的手机号 字符
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public HashMap<String, Object> register(String phone,
			String password,String recoPhone) throws UnsupportedEncodingException {
		// get
		ArrayList<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();
		// post
		MultipartEntity postEntity = new MultipartEntity(); 
		// get中添加参数
		if (phone != null)
			getParams.add(new BasicNameValuePair("phone", phone));
		// Null arguments are left out entirely, but an empty string is still sent as a key with an
		// empty value. The same rule holds for every null-checked pair in this file.
		if (password != null)
			getParams.add(new BasicNameValuePair("password", password));
		if (recoPhone != null)
			getParams.add(new BasicNameValuePair("recoPhone", recoPhone));
		// The token input joins the phone, the literal "ar", the device id and the literal "miao".
		// With phone "123" and device id "d1" this gives "123ard1miao". A null phone or device id
		// becomes the text "null" here, even though the phone pair itself was skipped.
		String newToken = phone+"ar"+CatchApplication.getDeviceId_2()+"miao";
		String currentVersion = null;
		if (CatchApplication.getCurrentVersion() != null)
			currentVersion = CatchApplication.getCurrentVersion()
					.getVersionName();
		// The version name is appended before hashing. With version "2.0" the example hashes
		// "123ard1miao2.0"; without a version object it hashes "123ard1miaonull", because Java
		// string concatenation turns null into "null".
		String token = MD5Util.GetMD5Code((newToken + currentVersion));
		// The pair is added only when the hash call returns a non-null value.
		if (token != null)
			getParams.add(new BasicNameValuePair("token", token));
		// The token pair comes after phone, password and recoPhone, and the defaults end up in
		// front of all of them.
		return wrapCommonParamsWithParams(getParams, postEntity);
	}
	/**
	 * 登陆
	 * @param phone 手机号 字符	
	 * @param password 密码 字符					
	 * @throws UnsupportedEncodingException 
	 */
	public HashMap<String, Object> login(String phone,
			String password) throws UnsupportedEncodingException {
		// get
		ArrayList<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();
		// post
		MultipartEntity postEntity = new MultipartEntity(); 
		// get中添加参数
		if (phone != null)
			getParams.add(new BasicNameValuePair("phone", phone));
		// Only phone and password are sent; unlike register and regcode, no token is computed
		// here.
		if (password != null)
			getParams.add(new BasicNameValuePair("password", password));
		// A login request carries whatever sessionId and user_id the defaults find at this moment,
		// which may belong to an earlier session.
		return wrapCommonParamsWithParams(getParams, postEntity);
	}
	/**
	 * 修改用户信息
	 * @param user_id 用户ID 字符
	 * @param nickname  用户昵称  字符
	 * @param realname 用户真实名称  字符
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public HashMap<String, Object> updateUserInfo(
			String user_id,String nickname, String realname) throws UnsupportedEncodingException {
		// get
		ArrayList<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();
		// post
		MultipartEntity postEntity = new MultipartEntity(); 
		// get中添加参数
		if (user_id != null)
			getParams.add(new BasicNameValuePair("user_id", user_id));
		// The caller's user_id is added after the default user_id taken from CatchApplication, so
		// a request for a logged-in user carries two user_id pairs.
		if (nickname != null)
			getParams.add(new BasicNameValuePair("nickname", nickname));
		if (realname != null)
			getParams.add(new BasicNameValuePair("realname", realname));
		return wrapCommonParamsWithParams(getParams, postEntity);
	}
	/**
	 * 上报用户的LBS信息
	 * @param user_id 用户ID 字符	
	 * @param deviceid  客户端唯一ID 字符
	 * @param latitude  纬度 字符
	 * @param longitude 经度 字符
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public HashMap<String, Object> updateUserLocation(
			String user_id,String deviceid, String latitude,String longitude) throws UnsupportedEncodingException {
		// get
		ArrayList<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();
		// post
		MultipartEntity postEntity = new MultipartEntity(); 
		// get中添加参数
		if (user_id != null)
			getParams.add(new BasicNameValuePair("user_id", user_id));
		// deviceid, latitude and longitude are also default keys. When the defaults include them,
		// each appears twice: the default value first and this caller-supplied value after it.
		if (deviceid != null)
			getParams.add(new BasicNameValuePair("deviceid", deviceid));
		if (latitude != null)
			getParams.add(new BasicNameValuePair("latitude", latitude));
		if (longitude != null)
			getParams.add(new BasicNameValuePair("longitude", longitude));
		return wrapCommonParamsWithParams(getParams, postEntity);
	}
	
	/**
	 * 上传用户头像
	 * @param user_id 用户ID	字符
	 * @param p_upfile 头像文件
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public HashMap<String, Object> uploadAvatar(
			String user_id, File p_upfile) throws UnsupportedEncodingException {
		// get
		ArrayList<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();
		// post
		MultipartEntity postEntity = new MultipartEntity(); 
		// get中添加参数
		if (user_id != null)
			getParams.add(new BasicNameValuePair("user_id", user_id));
		// The only place in this file that puts content into the body. The file goes in a part
		// named "upfile" and user_id still travels in the query list. A null file leaves the body
		// empty.
		if (p_upfile != null)
			postEntity.addPart("upfile", new FileBody(p_upfile));
		return wrapCommonParamsWithParams(getParams, postEntity);
	}
	
	/**
	 * 更新用户客户端的push推送的id
	 * @param user_id 用户ID 字符		
	 * @param deviceid  客户端唯一ID 字符
	 * @param token 推送token 字符
	 * @param  platform 平台  用户客户端的平台，如Android，Iphone等
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public HashMap<String, Object> updatePushToken(
			String user_id,String deviceid, String token,String platform) throws UnsupportedEncodingException {
		// get
		ArrayList<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();
		// post
		MultipartEntity postEntity = new MultipartEntity(); 
		// get中添加参数
		if (token != null)
			getParams.add(new BasicNameValuePair("token", token));
		// Only token and platform reach the request. The platform pair is added after the default
		// "Android" pair, so both are present when platform is non-null.
		if (platform != null)
			getParams.add(new BasicNameValuePair("platform", platform));
		return wrapCommonParamsWithParams(getParams, postEntity);
	}
	
	/**
	 * 验证码
	 * @param phone 手机号 字符
	 * @param category 类型 字符
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public HashMap<String, Object> regcode(
			String phone,String category) throws UnsupportedEncodingException {
		// get
		ArrayList<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();
		// post
		MultipartEntity postEntity = new MultipartEntity(); 
		// get中添加参数
		if (phone != null)
			getParams.add(new BasicNameValuePair("phone", phone));
		// category is sent unchanged and is not checked against any fixed set of values.
		if (category != null)
			getParams.add(new BasicNameValuePair("category", category));
		// Same token recipe as register: phone + "ar" + device id + "miao", then the version name,
		// then the hash. Both methods must change together or the tokens will no longer match.
		String newToken = phone+"ar"+CatchApplication.getDeviceId_2()+"miao";
		String currentVersion = null;
		if (CatchApplication.getCurrentVersion() != null)
			currentVersion = CatchApplication.getCurrentVersion()
					.getVersionName();
		String token = MD5Util.GetMD5Code((newToken + currentVersion));
		
		// As in register, the token pair is skipped only when the hash call returns null.
		if (token != null)
			getParams.add(new BasicNameValuePair("token", token));
		return wrapCommonParamsWithParams(getParams, postEntity);
	}
	
	/**
	 * 奖品列表
	 * @param page 页码	字符 	    
	 * @param pagesize 一页的数量	字符
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public HashMap<String, Object> userRewards(
			String page,String pagesize) throws UnsupportedEncodingException {
		// get
		ArrayList<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();
		// post
		MultipartEntity postEntity = new MultipartEntity(); 
		// get中添加参数
		if (page != null)
			getParams.add(new BasicNameValuePair("page", page));
		// page and pagesize are strings, not numbers, so no range or sign check happens here; "0"
		// or "-1" is sent as given.
		if (pagesize != null)
			getParams.add(new BasicNameValuePair("pagesize",pagesize));
		return wrapCommonParamsWithParams(getParams, postEntity);
	}
	
	/**
	 * 用户信息
	 * @param user_id 用户ID 字符
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public HashMap<String, Object> userInfoById(
			String user_id) throws UnsupportedEncodingException {
		// get
		ArrayList<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();
		// post
		MultipartEntity postEntity = new MultipartEntity(); 
		// get中添加参数
		if (user_id != null)
			getParams.add(new BasicNameValuePair("user_id", user_id));
		// Apart from the defaults, the request carries only user_id; a null argument leaves only
		// the default user_id.
		return wrapCommonParamsWithParams(getParams, postEntity);
	}
	
	/**
	 * 通过手机号重置密码
	 * @param phone 手机号 字符
	 * @param newpwd 新密码 字符
	 * @param resetpwdcode 重置密码验证码 字符
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public HashMap<String, Object> resetPasswordByPhone(
			String phone,String newpwd,String resetpwdcode) throws UnsupportedEncodingException {
		// get
		ArrayList<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();
		// post
		MultipartEntity postEntity = new MultipartEntity(); 
		// get中添加参数
		if (phone != null)
			getParams.add(new BasicNameValuePair("phone", phone));
		// All three values go into the query list in the order phone, newpwd, resetpwdcode.
		if (newpwd != null)
			getParams.add(new BasicNameValuePair("newpwd", newpwd));
		if (resetpwdcode != null)
			getParams.add(new BasicNameValuePair("resetpwdcode", resetpwdcode));
		return wrapCommonParamsWithParams(getParams, postEntity);
	}
	
	/**
	 * 钱包活动列表接口
	 * @param page 页码	字符
	 * @param pagesize 一页数量	字符
	 * @param category 类型 字符
	 * @param business 商圈 字符
	 * @param sortType 列表类型 字符
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public HashMap<String, Object> eventList(String page, String pagesize,
			String category, String business,String sortType) throws UnsupportedEncodingException {
		// get
		ArrayList<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();
		// post
		MultipartEntity postEntity = new MultipartEntity(); 
		// get中添加参数
		if (page != null)
			getParams.add(new BasicNameValuePair("page", page));
		// page and pagesize skip only on null, unlike the three filters below.
		if (pagesize != null)
			getParams.add(new BasicNameValuePair("pagesize", pagesize));
		// category, business and sortType are also skipped when they hold the literal text "null",
		// as well as when they are null. The check is case-sensitive, so "NULL" is still sent.
		if (category != null&&!"null".equals(category))
			getParams.add(new BasicNameValuePair("category", category));
		if (business != null&&!"null".equals(business))
			getParams.add(new BasicNameValuePair("business", business));
		if (sortType != null&&!"null".equals(sortType))
			getParams.add(new BasicNameValuePair("sortType", sortType));
		// With page "1", pagesize "10", category "null", business null and sortType "2", the
		// endpoint pairs are page=1, pagesize=10 and sortType=2.
		return wrapCommonParamsWithParams(getParams, postEntity);
	}
	
	/**
	 * 钱包详情页数据
	 * @param event_id 活动ID 字符
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public HashMap<String, Object> eventDetail(
			String event_id) throws UnsupportedEncodingException {
		// get
		ArrayList<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();
		// post
		MultipartEntity postEntity = new MultipartEntity(); 
		// get中添加参数
		if (event_id != null)
			getParams.add(new BasicNameValuePair("event_id", event_id));
		// A single id request; null event_id leaves only the defaults.
		return wrapCommonParamsWithParams(getParams, postEntity);
	}
	
	/**
	 * 评论列表
	 * @param type 类型
	 * @param typeId 类型对应的ID 字符
	 * @param user_id 用户ID
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public HashMap<String, Object> rewardComment(
			String type,String typeId,String user_id) throws UnsupportedEncodingException {
		// The current user is read once up front; it is used only to add a sessionId pair further
		// down.
		User user = CatchApplication.getUser_2();
		// Logs the three arguments at error level under TAG; null arguments appear as "null" in
		// the message.
		Log.e(TAG, "rewardCommment的数据为:reward:"+typeId+"user_id=="+user_id+"type="+type);
		// get
		ArrayList<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();
		// post
		MultipartEntity postEntity = new MultipartEntity(); 
		// get中添加参数
		if (type != null)
			getParams.add(new BasicNameValuePair("type", type));
		// The key is "typeId"; the log message above prints the same value under the label
		// "reward".
		if (typeId != null)
			getParams.add(new BasicNameValuePair("typeId", typeId));
		if (user_id != null)
			getParams.add(new BasicNameValuePair("user_id", user_id));
		// Adds a second sessionId, taken from the user object, after the default one from
		// getLoginSessionId; the two values may differ. If getSessionId returns null, the pair
		// still goes in with a null value.
		if (user != null)
			getParams.add(new BasicNameValuePair("sessionId", user.getSessionId()));
		return wrapCommonParamsWithParams(getParams, postEntity);
	}
	
	/**
	 * 评论详情
	 * @param comment_id
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public HashMap<String, Object> commentDetail(
			String comment_id) throws UnsupportedEncodingException {
		// get
		ArrayList<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();
		// post
		MultipartEntity postEntity = new MultipartEntity(); 
		// get中添加参数
		if (comment_id != null)
			getParams.add(new BasicNameValuePair("comment_id", comment_id));
		// Only comment_id is added.
		return wrapCommonParamsWithParams(getParams, postEntity);
	}
	
	
	/**
	 * 抢领红包
	 * @param event_id 活动ID	字符
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public HashMap<String, Object> grabEvent(
			String event_id) throws UnsupportedEncodingException {
		// get
		ArrayList<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();
		// post
		MultipartEntity postEntity = new MultipartEntity(); 
		// get中添加参数
		if (event_id != null)
			getParams.add(new BasicNameValuePair("event_id", event_id));
		// Sends the same pair as prepareGrabEvent; the returned map does not show which of the two
		// built it.
		return wrapCommonParamsWithParams(getParams, postEntity);
	}
	
	
	/**
	 * 准备抢领红包
	 * @param event_id 活动ID	字符
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public HashMap<String, Object> prepareGrabEvent(
			String event_id) throws UnsupportedEncodingException {
		// get
		ArrayList<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();
		// post
		MultipartEntity postEntity = new MultipartEntity(); 
		// get中添加参数
		if (event_id != null)
			getParams.add(new BasicNameValuePair("event_id", event_id));
		// The parameter lists are identical to grabEvent's, so which request is meant depends only
		// on how the caller uses the map.
		return wrapCommonParamsWithParams(getParams, postEntity);
	}
	
	/**
	 * 交易验证码
	 * @param reward_id 奖品ID	字符
	 * @param reward_code 交易验证码	字符
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public HashMap<String, Object> reward_code(
			String reward_id,String reward_code) throws UnsupportedEncodingException {
		// get
		ArrayList<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();
		// post
		MultipartEntity postEntity = new MultipartEntity(); 
		// get中添加参数
		if (reward_id != null)
			getParams.add(new BasicNameValuePair("reward_id", reward_id));
		// reward_id comes before reward_code; activeReward builds exactly the same pairs.
		if (reward_code != null)
			getParams.add(new BasicNameValuePair("reward_code", reward_code));
		return wrapCommonParamsWithParams(getParams, postEntity);
	}
	/**
	 * 领取奖品
	 * @param reward_id 奖品ID	字符
	 * @param reward_code 交易验证码	字符
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public HashMap<String, Object> activeReward(
			String reward_id,String reward_code) throws UnsupportedEncodingException {
		// get
		ArrayList<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();
		// post
		MultipartEntity postEntity = new MultipartEntity(); 
		// get中添加参数
		if (reward_id != null)
			getParams.add(new BasicNameValuePair("reward_id", reward_id));
		// Produces the same list as reward_code for the same arguments.
		if (reward_code != null)
			getParams.add(new BasicNameValuePair("reward_code", reward_code));
		return wrapCommonParamsWithParams(getParams, postEntity);
	}
	
	/**
	 * 免费报名参加活动
	 * @param id 活动ID	字符
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public HashMap<String, Object> signupEvent(
			String id) throws UnsupportedEncodingException {
		// get
		ArrayList<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();
		// post
		MultipartEntity postEntity = new MultipartEntity(); 
		// get中添加参数
		if (id != null)
			getParams.add(new BasicNameValuePair("id", id));
		// This endpoint uses the key "id", not "event_id", even though it also takes an event id.
		return wrapCommonParamsWithParams(getParams, postEntity);
	}
	
	/**
	 * 门店详情
	 * @param shop_id 门店ID	字符
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public HashMap<String, Object> shopDetail(
			String shop_id) throws UnsupportedEncodingException {
		// get
		ArrayList<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();
		// post
		MultipartEntity postEntity = new MultipartEntity(); 
		// get中添加参数
		if (shop_id != null)
			getParams.add(new BasicNameValuePair("shop_id", shop_id));
		// Only shop_id is added.
		return wrapCommonParamsWithParams(getParams, postEntity);
	}
	
	/**
	 * 商品详情
	 * @param product_id 商品ID	字符
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public HashMap<String, Object> productDetail(
			String product_id) throws UnsupportedEncodingException {
		// get
		ArrayList<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();
		// post
		MultipartEntity postEntity = new MultipartEntity(); 
		// get中添加参数
		if (product_id != null)
			getParams.add(new BasicNameValuePair("product_id", product_id));
		// Only product_id is added.
		return wrapCommonParamsWithParams(getParams, postEntity);
	}
	
	/**
	 * 搜索参加活动的附近门店
	 * @param distance 搜索半径	字符
	 * @param pagesize 页的大小	字符
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public HashMap<String, Object> nearbyPOIsByCityId(
			String distance,String pagesize) throws UnsupportedEncodingException {
		// get
		ArrayList<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();
		// post
		MultipartEntity postEntity = new MultipartEntity(); 
		// get中添加参数
		if (distance != null)
			getParams.add(new BasicNameValuePair("distance", distance));
		// distance is passed as text with no unit conversion. The search centre is not given here;
		// it comes only from the default longitude and latitude, which are missing when
		// CatchApplication.mLocation is null.
		if (pagesize != null)
			getParams.add(new BasicNameValuePair("pagesize", pagesize));
		return wrapCommonParamsWithParams(getParams, postEntity);
	}
	/**
	 * 软件版本信息
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public HashMap<String, Object> appVersion() throws UnsupportedEncodingException {
		// get
		ArrayList<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();
		// post
		MultipartEntity postEntity = new MultipartEntity(); 
		// With no endpoint arguments, the request consists only of the defaults and an empty body.
		return wrapCommonParamsWithParams(getParams, postEntity);
	}
	
	
	/**
	 * 城市列表
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public HashMap<String, Object> cityList() throws UnsupportedEncodingException {
		// get
		ArrayList<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();
		// post
		MultipartEntity postEntity = new MultipartEntity(); 
		// Like appVersion, it carries only the defaults; any filtering by city relies on the
		// default city_id.
		return wrapCommonParamsWithParams(getParams, postEntity);
	}
	
	/**
	 * 软件意见反馈
	 * @param fBackType 意见反馈类型 字符
	 * @param content 意见反馈内容	字符
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public HashMap<String, Object> addFeedback(
			String fBackType,String content) throws UnsupportedEncodingException {
		// get
		ArrayList<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();
		// post
		MultipartEntity postEntity = new MultipartEntity(); 
		// get中添加参数
		if (fBackType != null)
			getParams.add(new BasicNameValuePair("fBackType", fBackType));
		// content goes in the query list as one value; no length limit is applied here.
		if (content != null)
			getParams.add(new BasicNameValuePair("content", content));
		return wrapCommonParamsWithParams(getParams, postEntity);
	}
	/**
	 * 添加评论
	 * @return
	 * @param type 类型
	 * @param shop_id 门店ID	字符
	 * @param comment 评论内容	字符
	 * @param score 分数	字符
	 * @param event_id 活动ID	字符
	 * @param reward_id 奖品id 字符
	 * @param anonymous 是否匿名	字符
	 * @param image_id 照片ID	字符，一个或者多个id,用逗号分隔
	 * @throws UnsupportedEncodingException 
	 */
	public HashMap<String, Object> addCommentback(
			String type,String shop_id,String comment,String score,
			String event_id,String reward_id,String anonymous,String image_id
		)	throws UnsupportedEncodingException {
		// Logs every argument in one message under TAG; null arguments appear as "null".
		// "anonymous" is labelled "annoymous" in the message text.
		Log.e(TAG, "shop_id"+shop_id+"comment"+comment+"score"+score+"event_id"+event_id+"reward_id"+reward_id+"annoymous"+anonymous
				+"imageid"+image_id);

		CatchApplication.getUser_2();
		// get
		ArrayList<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();
		// post
		MultipartEntity postEntity = new MultipartEntity(); 
		// get中添加参数
		if (type != null)
			getParams.add(new BasicNameValuePair("type", type));
		// Each of the eight arguments is checked for null on its own, so any subset can be sent;
		// the order of pairs follows the parameter list.
		if (shop_id != null)
			getParams.add(new BasicNameValuePair("shop_id", shop_id));
		if (comment != null)
			getParams.add(new BasicNameValuePair("comment", comment));
		if (score != null)
			getParams.add(new BasicNameValuePair("score", score));
		if (event_id != null)
			getParams.add(new BasicNameValuePair("event_id", event_id));
		if (reward_id != null)
			getParams.add(new BasicNameValuePair("reward_id", reward_id));
		if (anonymous != null)
			getParams.add(new BasicNameValuePair("anonymous", anonymous));
		// image_id is sent as one value, for example "12,15,20"; the commas are not split into
		// separate pairs.
		if (image_id != null)
			getParams.add(new BasicNameValuePair("image_id", image_id));
		return wrapCommonParamsWithParams(getParams, postEntity);
	}
	/**
	 * crash日志接口
	 * @param crashinfo 崩溃日志信息	字符
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public HashMap<String, Object> addCrashLog(
			String crashinfo) throws UnsupportedEncodingException {
		// get
		ArrayList<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();
		// post
		MultipartEntity postEntity = new MultipartEntity(); 
		// get中添加参数
		if (crashinfo != null)
			getParams.add(new BasicNameValuePair("crashinfo", crashinfo));
		// The whole crash text becomes one query value and is not truncated here.
		return wrapCommonParamsWithParams(getParams, postEntity);
	}
	
	/**
	 * 广告位接口
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public HashMap<String, Object> advEventBanner() throws UnsupportedEncodingException {
		// get
		ArrayList<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();
		// post
		MultipartEntity postEntity = new MultipartEntity(); 
		// Defaults only, with an empty body.
		return wrapCommonParamsWithParams(getParams, postEntity);
	}
	/**
	 * 即将开始活动列表
	 * @param page 页码	字符
	 * @param pagesize 一页内容 字符
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public HashMap<String, Object> indexApplyEventList(
			String page,String pagesize) throws UnsupportedEncodingException {
		// get
		ArrayList<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();
		// post
		MultipartEntity postEntity = new MultipartEntity(); 
		// get中添加参数
		if (page != null)
			getParams.add(new BasicNameValuePair("page", page));
		// Builds the same pairs as indexHotEventList and the other page/pagesize builders; only
		// the method name tells them apart.
		if (pagesize != null)
			getParams.add(new BasicNameValuePair("pagesize", pagesize));
		return wrapCommonParamsWithParams(getParams, postEntity);
	}
	
	/**
	 * 热门活动列表
	 * @param page 页码	字符
	 * @param pagesize 一页内容 字符
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public HashMap<String, Object> indexHotEventList(
			String page,String pagesize) throws UnsupportedEncodingException {
		// get
		ArrayList<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();
		// post
		MultipartEntity postEntity = new MultipartEntity(); 
		// get中添加参数
		if (page != null)
			getParams.add(new BasicNameValuePair("page", page));
		// Same shape as indexApplyEventList.
		if (pagesize != null)
			getParams.add(new BasicNameValuePair("pagesize", pagesize));
		return wrapCommonParamsWithParams(getParams, postEntity);
	}
	
	
	/**
	 * 门店列表
	 * @param page 页码	字符	
	 * @param pagesize		一页数量 字符
	 * @param category 类型 字符	
	 * @param business 商圈	字符
	 * @param sortType 列表类型	字符
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public HashMap<String, Object> shopList(
			String page,String pagesize, String category, String business,
			String sortType) throws UnsupportedEncodingException {
		// get
		ArrayList<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();
		// post
		MultipartEntity postEntity = new MultipartEntity(); 
		// get中添加参数
		if (page != null)
			getParams.add(new BasicNameValuePair("page", page));
		// Like eventList: page and pagesize are filtered only for null, the three values below
		// also for the literal text "null".
		if (pagesize != null)
			getParams.add(new BasicNameValuePair("pagesize", pagesize));
		if (category != null&&!"null".equals(category))
			getParams.add(new BasicNameValuePair("category", category));
		if (business != null&&!"null".equals(business))
			getParams.add(new BasicNameValuePair("business", business));
		if (sortType != null&&!"null".equals(sortType))
			getParams.add(new BasicNameValuePair("sortType", sortType));
		// Gives the same pairs as eventList for the same arguments.
		return wrapCommonParamsWithParams(getParams, postEntity);
		
	}

	
	/**
	 * 首页信息统计接口
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public HashMap<String, Object> getMycounts() throws UnsupportedEncodingException {
		// get
		ArrayList<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();
		// post
		MultipartEntity postEntity = new MultipartEntity(); 
		// Defaults only; any per-user counts depend on the default user_id and sessionId being
		// present.
		return wrapCommonParamsWithParams(getParams, postEntity);
	}
	
	/**
	 * 最近中奖信息列表
	 * @param page 页码	字符
	 * @param pagesize 一页内容 字符
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public HashMap<String, Object> preEventList(
			String page,String pagesize) throws UnsupportedEncodingException {
		// get
		ArrayList<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();
		// post
		MultipartEntity postEntity = new MultipartEntity(); 
		// get中添加参数
		if (page != null)
			getParams.add(new BasicNameValuePair("page", page));
		// Another paging request; "pagesize" is written the same way as in every other builder.
		if (pagesize != null)
			getParams.add(new BasicNameValuePair("pagesize", pagesize));
		return wrapCommonParamsWithParams(getParams, postEntity);
	}
	
	/**
	 * 主题活动列表
	 * @param page 页码	字符
	 * @param pagesize 一页数量 字符
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public HashMap<String, Object> eventThemeList(
			String page,String pagesize) throws UnsupportedEncodingException {
		// get
		ArrayList<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();
		// post
		MultipartEntity postEntity = new MultipartEntity(); 
		// get中添加参数
		if (page != null)
			getParams.add(new BasicNameValuePair("page", page));
		// Same paging pairs as preEventList.
		if (pagesize != null)
			getParams.add(new BasicNameValuePair("pagesize", pagesize));
		return wrapCommonParamsWithParams(getParams, postEntity);
	}
	
	/**
	 * 主题活动详情
	 * @param eventTheme_id 主题活动ID	字符
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public HashMap<String, Object> eventThemeDetail(
			String eventTheme_id) throws UnsupportedEncodingException {
		// get
		ArrayList<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();
		// post
		MultipartEntity postEntity = new MultipartEntity(); 
		// get中添加参数
		if (eventTheme_id != null)
			getParams.add(new BasicNameValuePair("eventTheme_id", eventTheme_id));
		// The key is "eventTheme_id", with a capital T.
		return wrapCommonParamsWithParams(getParams, postEntity);
	}
	
	
	/**
	 * 猜你喜欢的活动
	 * @param page 页码	字符
	 * @param pagesize 一页数量	字符
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public HashMap<String, Object> yourLikeEventList(
			String page,String pagesize) throws UnsupportedEncodingException {
		// get
		ArrayList<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();
		// post
		MultipartEntity postEntity = new MultipartEntity(); 
		// get中添加参数
		if (page != null)
			getParams.add(new BasicNameValuePair("page", page));
		// Only the paging pairs are sent here.
		if (pagesize != null)
			getParams.add(new BasicNameValuePair("pagesize", pagesize));
		return wrapCommonParamsWithParams(getParams, postEntity);
	}
	
	/**
	 * 快速报名活动列表
	 * @param page 页码	字符
	 * @param pagesize 一页数量	字符
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public HashMap<String, Object> applyEventList(
			String page,String pagesize) throws UnsupportedEncodingException {
		// get
		ArrayList<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();
		// post
		MultipartEntity postEntity = new MultipartEntity(); 
		// get中添加参数
		if (page != null)
			getParams.add(new BasicNameValuePair("page", page));
		// Only the paging pairs are sent here.
		if (pagesize != null)
			getParams.add(new BasicNameValuePair("pagesize", pagesize));
		return wrapCommonParamsWithParams(getParams, postEntity);
	}
	
	/**
	 * 快速报名活动详情
	 * @param id 活动ID	字符
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public HashMap<String, Object> applyEventDetail(
			String id) throws UnsupportedEncodingException {
		// get
		ArrayList<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();
		// post
		MultipartEntity postEntity = new MultipartEntity(); 
		// get中添加参数
		if (id != null)
			getParams.add(new BasicNameValuePair("id", id));
		// Uses the key "id", as signupEvent does.
		return wrapCommonParamsWithParams(getParams, postEntity);
	}
	
	/**
	 * 门店详情的活动列表
	 * @param shop_id 门店ID	字符
	 * @param page 页码	字符
	 * @param pagesize 一页数量	字符
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public HashMap<String, Object> shopDetailEventList(
			String shop_id,String page,String pagesize
		) throws UnsupportedEncodingException {
		// get
		ArrayList<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();
		// post
		MultipartEntity postEntity = new MultipartEntity(); 
		// get中添加参数
		if (shop_id != null)
			getParams.add(new BasicNameValuePair("shop_id", shop_id));
		// shop_id comes first, then the paging pairs.
		if (page != null)
			getParams.add(new BasicNameValuePair("page", page));
		if (pagesize != null)
			getParams.add(new BasicNameValuePair("pagesize", pagesize));
		return wrapCommonParamsWithParams(getParams, postEntity);
	}
	
	
	/**
	 * 用户获取的奖品列表
	 * @param page 页码	字符
	 * @param pagesize 一页数量	字符
	 * @param state 奖品状态	字符，为"2"时另加isComment=0
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public HashMap<String, Object> getMyRewardList(
			String page,String pagesize,String state
		) throws UnsupportedEncodingException {
		// get
		ArrayList<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();
		// post
		MultipartEntity postEntity = new MultipartEntity(); 
		// get中添加参数
		if (state != null){
			// state is added before page and pagesize, unlike the other paged lists.
			getParams.add(new BasicNameValuePair("state", state));
			// The match is exact and case-sensitive: only "2" adds the extra pair, while " 2" or
			// "02" do not. For state "2" the endpoint pairs are state=2, isComment=0, then page
			// and pagesize.
			if (state.equals("2")){
				getParams.add(new BasicNameValuePair("isComment", "0"));
			}
	}
		// page and pagesize are added whether or not state is null.
		if (page != null)
			getParams.add(new BasicNameValuePair("page", page));
		if (pagesize != null)
			getParams.add(new BasicNameValuePair("pagesize", pagesize));
		return wrapCommonParamsWithParams(getParams, postEntity);
	}
	
	
	/**
	 * 门店评论内容
	 * @param page 页码	字符
	 * @param shop_id 门店ID	字符
	 * @param pagesize 一页数量	字符
	 * @param state 作为havePic参数发送	字符
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public HashMap<String, Object> getCommentList(
			String page,String shop_id,String pagesize,String state
		) throws UnsupportedEncodingException {
		// get
		ArrayList<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();
		// post
		MultipartEntity postEntity = new MultipartEntity(); 
		// get中添加参数
		if (state != null)
			getParams.add(new BasicNameValuePair("havePic", state));
		// The caller's state value goes out under the key "havePic", not "state".
		if (shop_id != null)
			getParams.add(new BasicNameValuePair("shop_id", shop_id));
		if (page != null)
			getParams.add(new BasicNameValuePair("page", page));
		if (pagesize != null)
			getParams.add(new BasicNameValuePair("pagesize", pagesize));
		return wrapCommonParamsWithParams(getParams, postEntity);
	}
	
	/**
	 * 重置密码
	 * @param pwd 老密码	字符
	 * @param newpwd 新密码	字符
	 * @param phone 手机	字符
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public HashMap<String, Object> resetPassword(
			String pwd,String newpwd,String phone) throws UnsupportedEncodingException {
		// get
		ArrayList<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();
		// post
		MultipartEntity postEntity = new MultipartEntity(); 
		// get中添加参数
		if (pwd != null)
			getParams.add(new BasicNameValuePair("pwd", pwd));
		// The old password goes under "pwd" and the new one under "newpwd"; resetPasswordByPhone
		// uses a reset code instead of the old password.
		if (newpwd != null)
			getParams.add(new BasicNameValuePair("newpwd", newpwd));
		if (phone != null)
			getParams.add(new BasicNameValuePair("phone", phone));
		return wrapCommonParamsWithParams(getParams, postEntity);
	}
	
	/**
	 * 用户添加收藏
	 * @param event_id 活动ID
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public HashMap<String, Object> addMyfavorite(
			String event_id) throws UnsupportedEncodingException {
		// get
		ArrayList<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();
		// post
		MultipartEntity postEntity = new MultipartEntity(); 
		// get中添加参数
		if (event_id != null)
			getParams.add(new BasicNameValuePair("event_id", event_id));
		// Builds the same pair as cancleMyfavorite; the two differ only by which method built the
		// map.
		return wrapCommonParamsWithParams(getParams, postEntity);
	}
	
	/**
	 * 收藏活动列表
	 * @param page 页码	字符
	 * @param pagesize 一页内容 字符
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public HashMap<String, Object> getMyfavoriteList(
			String page,String pagesize) throws UnsupportedEncodingException {
		// get
		ArrayList<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();
		// post
		MultipartEntity postEntity = new MultipartEntity(); 
		// get中添加参数
		if (page != null)
			getParams.add(new BasicNameValuePair("page", page));
		// Only the paging pairs are sent here.
		if (pagesize != null)
			getParams.add(new BasicNameValuePair("pagesize", pagesize));
		return wrapCommonParamsWithParams(getParams, postEntity);
	}
	/**
	 * 参与活动列表
	 * @param page 页码	字符
	 * @param pagesize 一页内容 字符
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public HashMap<String, Object> getMyApplyEventList(
			String page,String pagesize) throws UnsupportedEncodingException {
		// get
		ArrayList<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();
		// post
		MultipartEntity postEntity = new MultipartEntity(); 
		// get中添加参数
		if (page != null)
			getParams.add(new BasicNameValuePair("page", page));
		// Only the paging pairs are sent here.
		if (pagesize != null)
			getParams.add(new BasicNameValuePair("pagesize", pagesize));
		return wrapCommonParamsWithParams(getParams, postEntity);
	}
	
	/**
	 * 中奖电话列表
	 * @param id 字符
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public HashMap<String, Object> winPhoneList(
			String id) throws UnsupportedEncodingException {
		// get
		ArrayList<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();
		// post
		MultipartEntity postEntity = new MultipartEntity(); 
		// get中添加参数
		if (id != null)
			getParams.add(new BasicNameValuePair("id", id));
		// Uses the generic key "id".
		return wrapCommonParamsWithParams(getParams, postEntity);
	}
	
	
	/**
	 * 搜索页的热词
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public HashMap<String, Object> searchList() throws UnsupportedEncodingException {
		// get
		ArrayList<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();
		// post
		MultipartEntity postEntity = new MultipartEntity(); 
		// Defaults only; no search text is sent.
		return wrapCommonParamsWithParams(getParams, postEntity);
	}
	
	/**
	 * 用户删除收藏
	 * @param event_id 活动ID
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public HashMap<String, Object> cancleMyfavorite(
			String event_id) throws UnsupportedEncodingException {
		// get
		ArrayList<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();
		// post
		MultipartEntity postEntity = new MultipartEntity(); 
		// get中添加参数
		if (event_id != null)
			getParams.add(new BasicNameValuePair("event_id", event_id));
		// Same single event_id pair as addMyfavorite.
		return wrapCommonParamsWithParams(getParams, postEntity);
	}
	
	/**
	 * 用户的反馈列表
	 * @param page 页码	字符
	 * @param pagesize 一页大小	字符
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public HashMap<String, Object> feedBackList(
			String page,String pagesize) throws UnsupportedEncodingException {
		// get
		ArrayList<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();
		// post
		MultipartEntity postEntity = new MultipartEntity(); 
		// get中添加参数
		if (page != null)
			getParams.add(new BasicNameValuePair("page", page));
		// Only the paging pairs are sent here.
		if (pagesize != null)
			getParams.add(new BasicNameValuePair("pagesize", pagesize));
		return wrapCommonParamsWithParams(getParams, postEntity);
	}
	
	
	/**
	 * 取消奖品
	 * @param reward_id 奖品ID 
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public HashMap<String, Object> cancelMyReward(
			String reward_id) throws UnsupportedEncodingException {
		// get
		ArrayList<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();
		// post
		MultipartEntity postEntity = new MultipartEntity(); 
		// get中添加参数
		if (reward_id != null)
			getParams.add(new BasicNameValuePair("reward_id", reward_id));
		// Builds the same single reward_id pair as rewardDetail.
		return wrapCommonParamsWithParams(getParams, postEntity);
	}
	
	/**
	 * 奖品详情
	 * @param reward_id 奖品ID 
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public HashMap<String, Object> rewardDetail(
			String reward_id) throws UnsupportedEncodingException {
		// get
		ArrayList<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();
		// post
		MultipartEntity postEntity = new MultipartEntity(); 
		// get中添加参数
		if (reward_id != null)
			getParams.add(new BasicNameValuePair("reward_id", reward_id));
		// Same pair as cancelMyReward.
		return wrapCommonParamsWithParams(getParams, postEntity);
	}
}
