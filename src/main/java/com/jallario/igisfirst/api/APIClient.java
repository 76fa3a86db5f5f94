/*
 * Connects the app's screens to a remote JSON service: each public method builds a request,
 * obtains the response text and turns it into a typed Result with Gson, using a TypeToken for the
 * exact generic shape. Requests take four routes. Most go through the shared dtApiCaller, whose
 * HttpResponse is read by get; others send query strings through HttpConnect with DTApiWrapper's
 * default parameters; uploads post multipart forms through post, dopost or UploadPicHttpConnect;
 * and the city list is the only request served from the two-level cache in getWithCache. Shared
 * state is the static caller and base URL, the inherited client and handler, and the user,
 * session, city, device and location values read from CatchApplication each time a request is
 * built. Each call blocks until its response is read.
 */
package com.jallario.igisfirst.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.ixvafen.util.HttpConnect;
import com.ixvafen.util.UploadPicHttpConnect;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.bean.Advertisement;
import com.jallario.igisfirst.bean.AppVersion;
import com.jallario.igisfirst.bean.Categorys;
import com.jallario.igisfirst.bean.City;
import com.jallario.igisfirst.bean.CommentBean;
import com.jallario.igisfirst.bean.CommentPic;
import com.jallario.igisfirst.bean.CommentSec;
import com.jallario.igisfirst.bean.Event;
import com.jallario.igisfirst.bean.Feedback;
import com.jallario.igisfirst.bean.GetReward;
import com.jallario.igisfirst.bean.IndexResultList;
import com.jallario.igisfirst.bean.LuckyReward;
import com.jallario.igisfirst.bean.LuckyUser;
import com.jallario.igisfirst.bean.MutiPkgBean;
import com.jallario.igisfirst.bean.MyCount;
import com.jallario.igisfirst.bean.MyPoint;
import com.jallario.igisfirst.bean.PkgShop;
import com.jallario.igisfirst.bean.ResultList;
import com.jallario.igisfirst.bean.RewardList;
import com.jallario.igisfirst.bean.SearchResult;
import com.jallario.igisfirst.bean.Shop;
import com.jallario.igisfirst.bean.ShopList;
import com.jallario.igisfirst.bean.ShopPkgBean;
import com.jallario.igisfirst.bean.SignEvent;
import com.jallario.igisfirst.bean.TalentComment;
import com.jallario.igisfirst.bean.TalentShowBean;
import com.jallario.igisfirst.bean.Topic;
import com.jallario.igisfirst.bean.User;
import com.jallario.igisfirst.bean.UserPkg;
import com.jallario.igisfirst.bean.UserReward;
import com.jallario.igisfirst.bean.WinPhone;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dortanor.library.VPOApplication;
import com.dortanor.library.api.Client;
import com.dortanor.library.cache.Cache;
import com.dortanor.library.cache.RequestCache;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * Extends Client, which supplies the client and responseHandler fields that getWithCache, post and
 * dopost use. Every member is static, so the class is used directly without an instance.
 */
public class APIClient extends Client {

	/**
	 * Charset used both to read response bodies in get and to URL-encode query pairs when
	 * getWithCache and clearCache build cache keys.
	 */
	private static final String ENCODE = "UTF-8";
	/**
	 * Log tag shared by useReward, addCommentback and uploadcommentpic.
	 */
	private static final String TAG = "UpLoadCommentPic";
	/**
	 * Sent as the appVersion query pair only on cached requests, so it is part of every cache key;
	 * changing it leaves earlier cache entries unreachable rather than reused.
	 */
	private static final String VERSION = "1.0";
	/**
	 * Page size for the paged endpoints, always sent as its text "10". getEventList lets the
	 * caller override it, while getMapShopList takes its own size and getMutiPkgList writes a
	 * fixed size into its URL.
	 */
	public static final int PAGENUM = 10;

	/**
	 * Prefix of every endpoint URL below and of every cache key; it is computed once when the
	 * class loads, so all requests in a run go to the same root.
	 */
	private static final String BASE_URL = DTApiCaller.server("http://203.0.113.1:8080/miao-client/");

	/**
	 * One caller shared by every dtApiCaller-based method; its methods hand back the raw
	 * HttpResponse, which get then reads into text.
	 */
	private static DTApiCaller dtApiCaller = new DTApiCaller(new DTApiWrapper());

	/**
	 * Reads the whole body as UTF-8 line by line and puts "\n" back after each line, so a body of
	 * lines "a" and "b" comes back as "a\nb\n". Read errors are printed and whatever was read so
	 * far is returned, possibly the empty string; Gson turns empty input into null, so the callers
	 * of get return null instead of throwing in that case.
	 */
	private static String get(HttpResponse response) {
		StringBuilder sb = new StringBuilder();
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), ENCODE));
			String s = null;
			while ((s = br.readLine()) != null) {
				sb.append(s).append("\n");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Logs the complete body under the tag "response" before returning it.
		LogUtil.i("response", sb.toString());
		return sb.toString();
	}

	/**
	 * Returns the body for a query by checking an in-memory cache, then the app's persistent
	 * cache, and only then the network. The key is BASE_URL followed by the encoded query; for
	 * getCityList's single pair it ends in "act=cityList&appVersion=1.0". Text is stored only when
	 * it parses into a non-null Result, so an empty body is never cached. A JsonSyntaxException
	 * from the network branch is not caught and reaches the caller.
	 */
	private static String getWithCache(List<NameValuePair> params) throws ClientProtocolException, JSONException,
			IOException {
		// Copies the list before appending appVersion, leaving the caller's list as it was;
		// getCityList depends on this because it later hands the same list to clearCache, which
		// appends appVersion itself and must rebuild the identical key.
		params = new ArrayList<NameValuePair>(params);
		params.add(new BasicNameValuePair("appVersion", VERSION));
		String key = BASE_URL + URLEncodedUtils.format(params, ENCODE);
		String result = RequestCache.getInstance().get(key);
		// TextUtils.isEmpty treats null and "" alike, so an entry that clearCache set to null
		// counts as a miss. A non-empty memory hit is returned as is, without parsing it again.
		if (TextUtils.isEmpty(result)) {
			Cache cache = VPOApplication.getApp().getCacheUtil().get(key);
			// Persistent hit: the stored text is parsed as a Result first, and only a successful
			// parse promotes it to the memory cache.
			if (cache != null && cache.getValue() != null) {
				result = cache.getValue();
				try {
					Gson gson = new Gson();
					java.lang.reflect.Type type = new TypeToken<Result>() {
					}.getType();
					Result res = gson.fromJson(result, type);
					if (res != null) {
						// Promotes to memory with the lifetime argument 600000, the same value
						// every cache write in this class passes.
						RequestCache.getInstance().put(key, result, 600000);
					}
				} catch (JsonSyntaxException e) {
					// Stored text that is not valid JSON is removed from the persistent cache so
					// the next call goes to the network, yet this call still returns that text.
					VPOApplication.getApp().getCacheUtil().put(key, null);
				}
			} else {
				// The key doubles as the request URL, so the cached entry always belongs to
				// exactly the URL that was fetched.
				HttpGet request = new HttpGet(key);
				LogUtil.i("request", request.getURI().toString());
				// Asks the server for a gzip-compressed body.
				request.addHeader("Accept-Encoding", "gzip");
				// The inherited handler's result is cast to String, so the handler must produce
				// the body as text.
				result = (String) client.execute(request, responseHandler);
				Gson gson = new Gson();
				java.lang.reflect.Type type = new TypeToken<Result>() {
				}.getType();
				Result res = gson.fromJson(result, type);
				// Writes to both caches only for a parseable, non-null Result; a body that parses
				// to null is returned but not kept.
				if (res != null) {
					RequestCache.getInstance().put(key, result, 600000);
					VPOApplication.getApp().getCacheUtil().put(key, result);
				}
			}
		}
		LogUtil.i("response", result);
		return result;
	}

	/**
	 * Forgets the entry for a query in both caches by writing null under its key. Unlike
	 * getWithCache it appends appVersion to the caller's list in place, so the list passed in must
	 * not already contain appVersion, or the key would gain a second pair and miss the stored
	 * entry.
	 */
	private static void clearCache(List<NameValuePair> params) {
		params.add(new BasicNameValuePair("appVersion", VERSION));
		String key = BASE_URL + URLEncodedUtils.format(params, ENCODE);
		RequestCache.getInstance().put(key, null, 600000);
		VPOApplication.getApp().getCacheUtil().put(key, null);
	}

	/**
	 * Posts a multipart form to url after appending context read from CatchApplication, so callers
	 * add only their own parts. user_id, city_id and sessionId are added only when present,
	 * deviceid is added every time, and longitude and latitude only when a location is stored. The
	 * entity passed in is modified. A SocketException yields null, which Gson then turns into a
	 * null Result for the caller.
	 */
	private static String post(MultipartEntity params, String url) throws ClientProtocolException, IOException {
		if (CatchApplication.getUser_2() != null) {
			params.addPart("user_id", new StringBody(CatchApplication.getUser_2().getId()));
		}
		if (CatchApplication.getCity() != null) {
			params.addPart("city_id", new StringBody(CatchApplication.getCity().getId()));
		}
		if (CatchApplication.getLoginSessionId() != null) {
			params.addPart("sessionId", new StringBody(CatchApplication.getLoginSessionId()));
		}
		// The only context field added without a presence check.
		params.addPart("deviceid", new StringBody(String.valueOf(CatchApplication.getDeviceId_2())));
		// Read once into a local so that longitude and latitude are taken from the same location
		// object.
		AMapLocation location = CatchApplication.mLocation;
		if (location != null) {
			params.addPart("longitude", new StringBody(String.valueOf(location.getLongitude())));
			params.addPart("latitude", new StringBody(String.valueOf(location.getLatitude())));
		}
		HttpPost request = new HttpPost(url);
		request.setEntity(params);
		request.addHeader("Accept-Encoding", "gzip");
		String result = null;
		try {
			// Only SocketException is caught here and leaves result null; other IOExceptions
			// propagate as the signature declares.
			result = (String) client.execute(request, responseHandler);
		} catch (SocketException e) {
		}
		return result;
	}

	/**
	 * Like post, but every identifier comes from the caller instead of CatchApplication, each is
	 * added only when non-null, and no city, device or location fields are sent. The body is
	 * logged before it is returned, and a SocketException again yields null.
	 */
	private static String dopost(MultipartEntity params, String user_id, String session_id, String shop_id,
			String event_id, String reward_id, String url) throws ClientProtocolException, IOException {
		if (user_id != null) {
			params.addPart("user_id", new StringBody(user_id));
		}
		if (session_id != null) {
			params.addPart("sessionId", new StringBody(session_id));
		}
		if (shop_id != null) {
			params.addPart("shop_id", new StringBody(shop_id));
		}
		if (event_id != null) {
			params.addPart("event_id", new StringBody(event_id));
		}
		if (reward_id != null) {
			params.addPart("reward_id", new StringBody(reward_id));
		}
		HttpPost request = new HttpPost(url);
		request.setEntity(params);
		request.addHeader("Accept-Encoding", "gzip");
		String result = null;
		try {
			result = (String) client.execute(request, responseHandler);
			LogUtil.i("response", result);
		} catch (SocketException e) {
		}

		return result;
	}

	/**
	 * Passes phone and password to dtApiCaller and returns the parsed Result<User> exactly as the
	 * server sent it, or null when the body was empty.
	 */
	public static Result<User> login(String phone, String password) throws UnsupportedEncodingException {
		String result = get(dtApiCaller.login(phone, password));
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<Result<User>>() {
		}.getType();
		Result<User> user = gson.fromJson(result, type);
		return user;
	}

	/**
	 * Same flow as login, with the recphone value passed along as a third argument.
	 */
	public static Result<User> register(String phone, String password, String recphone)
			throws UnsupportedEncodingException {

		String result = get(dtApiCaller.register(phone, password, recphone));
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<Result<User>>() {
		}.getType();
		Result<User> user = gson.fromJson(result, type);
		return user;
	}

	/**
	 * This and the four updaters after it each add one field (two for updateUserBusiness) to
	 * DTApiWrapper's default parameters and call the same user/updateUserInfo.json endpoint,
	 * returning the user as parsed from the reply.
	 */
	public static Result<User> updateUserInfo(String nickname) throws Exception {
		List<BasicNameValuePair> params = DTApiWrapper.getDefaultGetParams();
		params.add(new BasicNameValuePair("nickname", nickname));
		String result = HttpConnect.getHttpString(BASE_URL + "user/updateUserInfo.json?", params);
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<Result<User>>() {
		}.getType();
		Result<User> user = gson.fromJson(result, type);
		return user;
	}

	/**
	 * Sends business and businessName in one request, so both values change together or not at
	 * all.
	 */
	public static Result<User> updateUserBusiness(String business, String businessName) throws Exception {
		List<BasicNameValuePair> params = DTApiWrapper.getDefaultGetParams();
		params.add(new BasicNameValuePair("business", business));
		params.add(new BasicNameValuePair("businessName", businessName));
		String result = HttpConnect.getHttpString(BASE_URL + "user/updateUserInfo.json?", params);
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<Result<User>>() {
		}.getType();
		Result<User> user = gson.fromJson(result, type);
		return user;
	}

	public static Result<User> updateUserGender(String gender) throws Exception {
		List<BasicNameValuePair> params = DTApiWrapper.getDefaultGetParams();
		params.add(new BasicNameValuePair("gender", gender));
		String result = HttpConnect.getHttpString(BASE_URL + "user/updateUserInfo.json?", params);
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<Result<User>>() {
		}.getType();
		Result<User> user = gson.fromJson(result, type);
		return user;
	}

	public static Result<User> updateBirthday(String birthday) throws Exception {
		List<BasicNameValuePair> params = DTApiWrapper.getDefaultGetParams();
		params.add(new BasicNameValuePair("birthday", birthday));
		String result = HttpConnect.getHttpString(BASE_URL + "user/updateUserInfo.json?", params);
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<Result<User>>() {
		}.getType();
		Result<User> user = gson.fromJson(result, type);
		return user;
	}

	public static Result<User> updateLifeState(String lifeState) throws Exception {
		List<BasicNameValuePair> params = DTApiWrapper.getDefaultGetParams();
		params.add(new BasicNameValuePair("lifeState", lifeState));
		String result = HttpConnect.getHttpString(BASE_URL + "user/updateUserInfo.json?", params);
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<Result<User>>() {
		}.getType();
		Result<User> user = gson.fromJson(result, type);
		return user;
	}

	/**
	 * The int category is sent as its decimal text, so 1 becomes "1"; the Boolean comes from the
	 * data field of the server's reply.
	 */
	public static Result<Boolean> regcode(String phone, int category) throws UnsupportedEncodingException {

		String result = get(dtApiCaller.regcode(phone, category + ""));
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<Result<Boolean>>() {
		}.getType();
		Result res = gson.fromJson(result, type);
		return res;
	}

	/**
	 * Fetches a user by the given id rather than the logged-in user; compare getUser, which passes
	 * no id.
	 */
	public static Result<User> userInfo(String user_id) throws UnsupportedEncodingException {

		String result = get(dtApiCaller.userInfoById(user_id));
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<Result<User>>() {
		}.getType();
		Result<User> data = gson.fromJson(result, type);
		return data;
	}

	/**
	 * Resets a password using phone, new password and reset code; the raw Result type leaves any
	 * data field untyped.
	 */
	public static Result resetPasswordByPhone(String phone, String newpwd, String resetpwdcode)
			throws UnsupportedEncodingException {

		String result = get(dtApiCaller.resetPasswordByPhone(phone, newpwd, resetpwdcode));
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<Result>() {
		}.getType();
		Result data = gson.fromJson(result, type);
		return data;
	}

	/**
	 * Changes the password given the current one, the new one and the phone.
	 */
	public static Result resetPassword(String pwd, String newpwd, String phone) throws UnsupportedEncodingException {

		String result = get(dtApiCaller.resetPassword(pwd, newpwd, phone));
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<Result>() {
		}.getType();
		Result data = gson.fromJson(result, type);
		return data;
	}

	/**
	 * The one method that goes through getWithCache. When the parsed list is missing or empty,
	 * both cache entries are cleared so an empty list is not replayed from the cache on later
	 * calls; the result is still returned to the caller in that case.
	 */
	public static Result<ResultList<City>> getCityList() throws ClientProtocolException, JSONException, IOException {
		List<NameValuePair> listValues = new ArrayList<NameValuePair>();
		listValues.add(new BasicNameValuePair("act", "cityList"));
		String result = getWithCache(listValues);
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<Result<ResultList<City>>>() {
		}.getType();
		Result<ResultList<City>> list = gson.fromJson(result, type);
		if (list == null || list.getData() == null || list.getData().getList() == null
				|| list.getData().getList().isEmpty()) {
			// listValues still holds only the act pair, because getWithCache worked on a copy, so
			// clearCache rebuilds exactly the key that was stored.
			clearCache(listValues);
		}
		return list;
	}

	/**
	 * Fetches one event by id and returns it as parsed, null when the body was empty.
	 */
	public static Result<Event> eventDetail(String event_id) throws UnsupportedEncodingException {

		String result = get(dtApiCaller.eventDetail(event_id));
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<Result<Event>>() {
		}.getType();
		Result<Event> event = gson.fromJson(result, type);
		return event;
	}

	/**
	 * Fetches one comment by id through dtApiCaller.
	 */
	public static Result<CommentBean> commentDetail(String comment_id) throws UnsupportedEncodingException {
		String result = get(dtApiCaller.commentDetail(comment_id));
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<Result<CommentBean>>() {
		}.getType();
		Result<CommentBean> commentbean = gson.fromJson(result, type);
		return commentbean;
	}

	/**
	 * The parameter named type would clash with the usual local, so the token variable here is
	 * called t.
	 */
	public static Result<CommentBean> rewardComment(String type, String typeId, String user_id)
			throws UnsupportedEncodingException {
		String result = get(dtApiCaller.rewardComment(type, typeId, user_id));
		Gson gson = new Gson();
		java.lang.reflect.Type t = new TypeToken<Result<CommentBean>>() {
		}.getType();
		Result<CommentBean> commentbean = gson.fromJson(result, t);
		return commentbean;
	}

	/**
	 * The raw body is logged under "test" before parsing; the returned UserReward comes from the
	 * grab request.
	 */
	public static Result<UserReward> grabEvent(String event_id) throws UnsupportedEncodingException {

		String result = get(dtApiCaller.grabEvent(event_id));
		Log.i("test", result);
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<Result<UserReward>>() {
		}.getType();
		Result<UserReward> list = gson.fromJson(result, type);
		return list;
	}

	/**
	 * Sends the event id and returns only the untyped status Result.
	 */
	public static Result prepareGrabEvent(String event_id) throws UnsupportedEncodingException {

		String result = get(dtApiCaller.prepareGrabEvent(event_id));
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<Result>() {
		}.getType();
		Result list = gson.fromJson(result, type);
		return list;
	}

	/**
	 * Sends reward id and code and logs the body under TAG before parsing.
	 */
	public static Result useReward(String reward_id, String reward_code) throws UnsupportedEncodingException {

		String result = get(dtApiCaller.useReward(reward_id, reward_code));
		Log.e(TAG, result);
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<Result>() {
		}.getType();
		Result list = gson.fromJson(result, type);
		return list;
	}

	/**
	 * Same inputs and untyped Result as useReward, but through dtApiCaller.activeReward and
	 * without logging.
	 */
	public static Result activeReward(String reward_id, String reward_code) throws UnsupportedEncodingException {

		String result = get(dtApiCaller.activeReward(reward_id, reward_code));
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<Result>() {
		}.getType();
		Result list = gson.fromJson(result, type);
		return list;
	}

	/**
	 * Paged lists send the page number and PAGENUM as text, so page 3 is sent as "3" with a page
	 * size of "10".
	 */
	public static Result<ResultList<SignEvent>> getIndexApplyEventList(int page) throws UnsupportedEncodingException {

		String result = get(dtApiCaller.indexApplyEventList(page + "", PAGENUM + ""));
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<Result<ResultList<SignEvent>>>() {
		}.getType();
		Result<ResultList<SignEvent>> list = gson.fromJson(result, type);
		return list;
	}

	public static Result<ResultList<Event>> getIndexHotEventList(int page) throws UnsupportedEncodingException {

		String result = get(dtApiCaller.indexHotEventList(page + "", PAGENUM + ""));
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<Result<ResultList<Event>>>() {
		}.getType();
		Result<ResultList<Event>> list = gson.fromJson(result, type);
		return list;
	}

	/**
	 * Same paging as the other event lists, through dtApiCaller.AfterCommentEventList.
	 */
	public static Result<ResultList<Event>> getAfterCommentEventList(int page) throws UnsupportedEncodingException {

		String result = get(dtApiCaller.AfterCommentEventList(page + "", PAGENUM + ""));
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<Result<ResultList<Event>>>() {
		}.getType();
		Result<ResultList<Event>> list = gson.fromJson(result, type);
		return list;
	}

	/**
	 * Returns the category data used to build searches, as a single Categorys object rather than a
	 * list.
	 */
	public static Result<Categorys> getsearchList() throws UnsupportedEncodingException {

		String result = get(dtApiCaller.searchList());
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<Result<Categorys>>() {
		}.getType();
		Result<Categorys> list = gson.fromJson(result, type);
		return list;
	}

	/**
	 * category, business and sortType are passed to dtApiCaller as given, null included, with no
	 * filtering of the text "null" as getEventList does.
	 */
	public static Result<ResultList<Shop>> getShopList(int page, String category, String business, String sortType)
			throws UnsupportedEncodingException {

		String result = get(dtApiCaller.shopList(page + "", PAGENUM + "", category, business, sortType));
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<Result<ResultList<Shop>>>() {
		}.getType();
		Result<ResultList<Shop>> list = gson.fromJson(result, type);
		return list;
	}

	/**
	 * Fetches one shop by id.
	 */
	public static Result<Shop> getShopDetail(String shop_id) throws UnsupportedEncodingException {

		String result = get(dtApiCaller.shopDetail(shop_id));
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<Result<Shop>>() {
		}.getType();
		Result<Shop> list = gson.fromJson(result, type);
		return list;
	}

	/**
	 * Lists one shop's events, one page of PAGENUM at a time.
	 */
	public static Result<ResultList<Event>> getShopDetailEventList(String shop_id, int page)
			throws UnsupportedEncodingException {

		String result = get(dtApiCaller.shopDetailEventList(shop_id, page + "", PAGENUM + ""));
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<Result<ResultList<Event>>>() {
		}.getType();
		Result<ResultList<Event>> list = gson.fromJson(result, type);
		return list;
	}

	/**
	 * Takes no arguments; the counts are whatever the server returns for the request dtApiCaller
	 * builds.
	 */
	public static Result<MyCount> getMycounts() throws UnsupportedEncodingException {

		String result = get(dtApiCaller.getMycounts());
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<Result<MyCount>>() {
		}.getType();
		Result<MyCount> list = gson.fromJson(result, type);
		return list;
	}

	public static Result<ResultList<Event>> getPreEventList(int page) throws UnsupportedEncodingException {

		String result = get(dtApiCaller.preEventList(page + "", PAGENUM + ""));
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<Result<ResultList<Event>>>() {
		}.getType();
		Result<ResultList<Event>> list = gson.fromJson(result, type);
		return list;
	}

	/**
	 * Lists event themes as Topic items, paged like the others.
	 */
	public static Result<ResultList<Topic>> getEventThemeList(int page) throws UnsupportedEncodingException {

		String result = get(dtApiCaller.eventThemeList(page + "", PAGENUM + ""));
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<Result<ResultList<Topic>>>() {
		}.getType();
		Result<ResultList<Topic>> list = gson.fromJson(result, type);
		return list;
	}

	public static Result<ResultList<Event>> getYourLikeEventList(int page) throws UnsupportedEncodingException {

		String result = get(dtApiCaller.yourLikeEventList(page + "", PAGENUM + ""));
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<Result<ResultList<Event>>>() {
		}.getType();
		Result<ResultList<Event>> list = gson.fromJson(result, type);
		return list;
	}

	/**
	 * Fetches one theme by its id.
	 */
	public static Result<Topic> getEventThemeDetail(String eventTheme_id) throws UnsupportedEncodingException {

		String result = get(dtApiCaller.eventThemeDetail(eventTheme_id));
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<Result<Topic>>() {
		}.getType();
		Result<Topic> list = gson.fromJson(result, type);
		return list;
	}

	/**
	 * The int state is sent as its text alongside paging, so state 1 on page 2 sends "2", "10" and
	 * "1".
	 */
	public static Result<ResultList<UserReward>> getMyRewardList(int page, int state) throws UnsupportedEncodingException {

		String result = get(dtApiCaller.getMyRewardList(page + "", PAGENUM + "", state + ""));
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<Result<ResultList<UserReward>>>() {
		}.getType();
		Result<ResultList<UserReward>> list = gson.fromJson(result, type);
		return list;
	}

	/**
	 * Argument order for dtApiCaller here is page, shop id, page size, then havapic; havapic is
	 * sent as text, so 1 becomes "1".
	 */
	public static Result<ResultList<CommentBean>> getCommentList(int page, String shopid, int havapic)
			throws UnsupportedEncodingException {

		String result = get(dtApiCaller.getCommentList(page + "", shopid, PAGENUM + "", havapic + ""));
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<Result<ResultList<CommentBean>>>() {
		}.getType();
		Result<ResultList<CommentBean>> list = gson.fromJson(result, type);
		return list;
	}

	public static Result<ResultList<SignEvent>> getApplyEventList(int page) throws UnsupportedEncodingException {

		String result = get(dtApiCaller.applyEventList(page + "", PAGENUM + ""));
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<Result<ResultList<SignEvent>>>() {
		}.getType();
		Result<ResultList<SignEvent>> list = gson.fromJson(result, type);
		return list;
	}

	/**
	 * Fetches one sign-up event by id.
	 */
	public static Result<SignEvent> getApplyEventDetail(String id) throws UnsupportedEncodingException {

		String result = get(dtApiCaller.applyEventDetail(id));
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<Result<SignEvent>>() {
		}.getType();
		Result<SignEvent> list = gson.fromJson(result, type);
		return list;
	}

	/**
	 * Takes an id and returns a single WinPhone object.
	 */
	public static Result<WinPhone> winPhoneList(String id) throws UnsupportedEncodingException {

		String result = get(dtApiCaller.winPhoneList(id));
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<Result<WinPhone>>() {
		}.getType();
		Result<WinPhone> list = gson.fromJson(result, type);
		return list;
	}

	/**
	 * Adding and cancelling a favorite both return an untyped Result carrying only status.
	 */
	public static Result addMyfavorite(String id) throws UnsupportedEncodingException {

		String result = get(dtApiCaller.addMyfavorite(id));
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<Result>() {
		}.getType();
		Result list = gson.fromJson(result, type);
		return list;
	}

	public static Result cancleMyfavorite(String id) throws UnsupportedEncodingException {

		String result = get(dtApiCaller.cancleMyfavorite(id));
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<Result>() {
		}.getType();
		Result list = gson.fromJson(result, type);
		return list;
	}

	/**
	 * Lists sign-up events for the request dtApiCaller.getMyApplyEventList builds, paged.
	 */
	public static Result<ResultList<SignEvent>> getMyApplyEventList(int page) throws UnsupportedEncodingException {

		String result = get(dtApiCaller.getMyApplyEventList(page + "", PAGENUM + ""));
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<Result<ResultList<SignEvent>>>() {
		}.getType();
		Result<ResultList<SignEvent>> list = gson.fromJson(result, type);
		return list;
	}

	public static Result<ResultList<Event>> getMyfavoriteList(int page) throws UnsupportedEncodingException {

		String result = get(dtApiCaller.getMyfavoriteList(page + "", PAGENUM + ""));
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<Result<ResultList<Event>>>() {
		}.getType();
		Result<ResultList<Event>> list = gson.fromJson(result, type);
		return list;
	}

	/**
	 * Signs up for an event by id; only the untyped status is returned.
	 */
	public static Result signupEvent(String event_id) throws UnsupportedEncodingException {

		String result = get(dtApiCaller.signupEvent(event_id));
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<Result>() {
		}.getType();
		Result list = gson.fromJson(result, type);
		return list;
	}

	/**
	 * distance is sent as text together with a fixed second argument "100"; the reply is a
	 * ShopList rather than a paged ResultList.
	 */
	public static Result<ShopList> nearbyPOIsByCityId(int distance) throws UnsupportedEncodingException {

		String result = get(dtApiCaller.nearbyPOIsByCityId(distance + "", "100"));
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<Result<ShopList>>() {
		}.getType();
		Result<ShopList> list = gson.fromJson(result, type);
		return list;
	}

	/**
	 * Returns the server's AppVersion data as parsed.
	 */
	public static Result<AppVersion> getVersion() throws UnsupportedEncodingException {

		String result = get(dtApiCaller.appVersion());
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<Result<AppVersion>>() {
		}.getType();
		Result<AppVersion> data = gson.fromJson(result, type);
		return data;
	}

	/**
	 * Sends feedback type and content and returns the untyped status.
	 */
	public static Result addFeedback(String fBackType, String content) throws UnsupportedEncodingException {

		String result = get(dtApiCaller.addFeedback(fBackType, content));
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<Result>() {
		}.getType();
		Result data = gson.fromJson(result, type);
		return data;
	}

	/**
	 * The int arguments type, score and anonymous are sent as text, so a score of 5 becomes "5".
	 * The body is logged twice before parsing, and the token variable is type1 because the
	 * parameter already uses the name type.
	 */
	public static Result<CommentSec> addCommentback(int type, String shop_id, String comment, int score,
			String event_id, String reward_id, int anonymous, String image_id) throws UnsupportedEncodingException {

		String result = get(dtApiCaller.addCommentback(type + "", shop_id, comment, score + "", event_id, reward_id,
				anonymous + "", image_id));
		Log.e(TAG, result);
		Log.i("test", result);
		Gson gson = new Gson();
		java.lang.reflect.Type type1 = new TypeToken<Result<CommentSec>>() {
		}.getType();
		Result<CommentSec> data = gson.fromJson(result, type1);
		return data;
	}

	/**
	 * Adds the file under the part name upfile; post then appends user, city, session, device and
	 * location parts after it, taking the identity from CatchApplication.
	 */
	public static Result<User> uploadpic(String userid, File upfile) throws ClientProtocolException, IOException {
		Log.i("test", "上传头像");
		MultipartEntity params = new MultipartEntity();
		params.addPart("upfile", new FileBody(upfile));
		String result = post(params, BASE_URL + "user/uploadAvatar.json?");
		Gson gson = new Gson();
		java.lang.reflect.Type type1 = new TypeToken<Result<User>>() {
		}.getType();
		Result<User> res = gson.fromJson(result, type1);
		return res;
	}

	/**
	 * Sends the image under imageFile and lets dopost attach the caller's user, session, shop,
	 * event and reward ids, skipping any that are null.
	 */
	public static Result<CommentPic> uploadcommentpic(String user_id, String session_id, String shop_id,
			String event_id, String reward_id, File upfile) throws ClientProtocolException, IOException {
		Log.e(TAG, "uploadcommentpic");
		MultipartEntity params = new MultipartEntity();
		params.addPart("imageFile", new FileBody(upfile));
		String result = dopost(params, user_id, session_id, shop_id, event_id, reward_id, BASE_URL
				+ "comment/uploadImage.json?");
		Gson gson = new Gson();
		java.lang.reflect.Type type1 = new TypeToken<Result<CommentPic>>() {
		}.getType();
		Result<CommentPic> res = gson.fromJson(result, type1);
		return res;
	}

	/**
	 * Lists feedback entries one page of PAGENUM at a time.
	 */
	public static Result<ResultList<Feedback>> getfeedBackList(int page) throws UnsupportedEncodingException {

		String result = get(dtApiCaller.feedBackList(page + "", PAGENUM + ""));
		Gson gson = new Gson();
		java.lang.reflect.Type type1 = new TypeToken<Result<ResultList<Feedback>>>() {
		}.getType();
		Result<ResultList<Feedback>> list = gson.fromJson(result, type1);
		return list;
	}

	/**
	 * Fetches one reward by id.
	 */
	public static Result<UserReward> rewardDetail(String reward_id) throws UnsupportedEncodingException {

		String result = get(dtApiCaller.rewardDetail(reward_id));
		Gson gson = new Gson();
		java.lang.reflect.Type type1 = new TypeToken<Result<UserReward>>() {
		}.getType();
		Result<UserReward> list = gson.fromJson(result, type1);
		return list;
	}

	/**
	 * Cancels a reward by id and returns only the untyped status.
	 */
	public static Result cancelMyReward(String reward_id) throws UnsupportedEncodingException {

		String result = get(dtApiCaller.cancelMyReward(reward_id));
		Gson gson = new Gson();
		java.lang.reflect.Type type1 = new TypeToken<Result>() {
		}.getType();
		Result list = gson.fromJson(result, type1);
		return list;
	}

	/**
	 * From here on, most requests add their fields to DTApiWrapper's default parameters and fetch
	 * through HttpConnect; this one adds nothing and parses the ad list.
	 */
	public static Result<ResultList<Advertisement>> fullAdList() throws Exception {
		List<BasicNameValuePair> params = DTApiWrapper.getDefaultGetParams();
		String jsonString = HttpConnect.getHttpString(BASE_URL + "ad/fullAdList.json?", params);
		Gson gson = new Gson();
		java.lang.reflect.Type type1 = new TypeToken<Result<ResultList<Advertisement>>>() {
		}.getType();
		Result<ResultList<Advertisement>> list = gson.fromJson(jsonString, type1);
		return list;
	}

	/**
	 * Fetches the data for the index screen as one IndexResultList.
	 */
	public static Result<IndexResultList> getIndex() throws Exception {
		List<BasicNameValuePair> params = DTApiWrapper.getDefaultGetParams();
		String jsonString = HttpConnect.getHttpString(BASE_URL + "ad/index.json?", params);
		Gson gson = new Gson();
		java.lang.reflect.Type type1 = new TypeToken<Result<IndexResultList>>() {
		}.getType();
		Result<IndexResultList> result = gson.fromJson(jsonString, type1);
		return result;
	}

	/**
	 * 获取活动列表
	 * 
	 * @param page
	 * @param pageSize
	 * @param category
	 * @return Result<ResultList<Event>>
	 * @throws Exception
	 */
	public static Result<ResultList<Event>> getEventList(int page, String pageSize, String category, String business,
			String sortType) throws Exception {
		// A null pageSize falls back to PAGENUM, so pagesize is "10"; any other text, such as
		// "20", is sent unchanged.
		String pagesize = PAGENUM + "";
		if (pageSize != null) {
			pagesize = pageSize;
		}
		List<BasicNameValuePair> params = DTApiWrapper.getDefaultGetParams();
		params.add(new BasicNameValuePair("page", page + ""));
		if (pagesize != null) {
			params.add(new BasicNameValuePair("pagesize", pagesize));
		}
		// Each filter is skipped both for null and for the literal text "null", so category "null"
		// sends no category pair at all.
		if (category != null && !"null".equals(category)) {
			params.add(new BasicNameValuePair("category", category));
		}
		if (business != null && !"null".equals(business)) {
			params.add(new BasicNameValuePair("business", business));
		}
		if (sortType != null && !"null".equals(sortType)) {
			params.add(new BasicNameValuePair("sortType", sortType));
		}
		String jsonString = HttpConnect.getHttpString(BASE_URL + "event/eventList.json?", params);
		Gson gson = new Gson();
		java.lang.reflect.Type type1 = new TypeToken<Result<ResultList<Event>>>() {
		}.getType();
		Result<ResultList<Event>> list = gson.fromJson(jsonString, type1);
		return list;
	}

	/**
	 * shop_id is sent only when non-null.
	 */
	public static Result<PkgShop> getShopPacketDetail(String shopId) throws Exception {
		List<BasicNameValuePair> params = DTApiWrapper.getDefaultGetParams();
		if (shopId != null) {
			params.add(new BasicNameValuePair("shop_id", shopId));
		}
		String jsonString = HttpConnect.getHttpString(BASE_URL + "packetEvent/shopDetail.json?", params);
		Gson gson = new Gson();
		java.lang.reflect.Type type1 = new TypeToken<Result<PkgShop>>() {
		}.getType();
		Result<PkgShop> list = gson.fromJson(jsonString, type1);
		return list;
	}

	/**
	 * Sends the event id to the grab endpoint and returns the resulting UserPkg.
	 */
	public static Result<UserPkg> getShopPkg(String eventId) throws Exception {
		List<BasicNameValuePair> params = DTApiWrapper.getDefaultGetParams();
		if (eventId != null) {
			params.add(new BasicNameValuePair("event_id", eventId));
		}
		String jsonString = HttpConnect.getHttpString(BASE_URL + "packet/grabPacket.json?", params);
		Gson gson = new Gson();
		java.lang.reflect.Type type1 = new TypeToken<Result<UserPkg>>() {
		}.getType();
		Result<UserPkg> result = gson.fromJson(jsonString, type1);
		return result;
	}

	/**
	 * eventId is sent under the name packetEvent_id to the single-packet detail endpoint.
	 */
	public static Result<ShopPkgBean> getShopPkgEventDetail(String eventId) throws Exception {
		List<BasicNameValuePair> params = DTApiWrapper.getDefaultGetParams();
		if (eventId != null) {
			params.add(new BasicNameValuePair("packetEvent_id", eventId));
		}
		String jsonString = HttpConnect.getHttpString(BASE_URL + "packetEvent/singlePacketDetail.json?", params);
		Gson gson = new Gson();
		java.lang.reflect.Type type1 = new TypeToken<Result<ShopPkgBean>>() {
		}.getType();
		Result<ShopPkgBean> list = gson.fromJson(jsonString, type1);
		return list;
	}

	/**
	 * Same as getShopPkgEventDetail but for the multi-packet detail endpoint, returning a
	 * MutiPkgBean.
	 */
	public static Result<MutiPkgBean> getMutiPkgEventDetail(String eventId) throws Exception {
		List<BasicNameValuePair> params = DTApiWrapper.getDefaultGetParams();
		if (eventId != null) {
			params.add(new BasicNameValuePair("packetEvent_id", eventId));
		}
		String jsonString = HttpConnect.getHttpString(BASE_URL + "packetEvent/multiPacketDetail.json?", params);
		Gson gson = new Gson();
		java.lang.reflect.Type type1 = new TypeToken<Result<MutiPkgBean>>() {
		}.getType();
		Result<MutiPkgBean> list = gson.fromJson(jsonString, type1);
		return list;
	}

	public static Result<ResultList<PkgShop>> getPkgShopList(int page, String category, String business, String sortType)
			throws Exception {

		// Uses the same "null"-aware filters as getEventList, but the page size is always PAGENUM.
		String pagesize = PAGENUM + "";
		List<BasicNameValuePair> params = DTApiWrapper.getDefaultGetParams();
		params.add(new BasicNameValuePair("page", page + ""));
		if (pagesize != null) {
			params.add(new BasicNameValuePair("pagesize", pagesize));
		}
		if (category != null && !"null".equals(category)) {
			params.add(new BasicNameValuePair("category", category));
		}
		if (business != null && !"null".equals(business)) {
			params.add(new BasicNameValuePair("business", business));
		}
		if (sortType != null && !"null".equals(sortType)) {
			params.add(new BasicNameValuePair("sortType", sortType));
		}
		String jsonString = HttpConnect.getHttpString(BASE_URL + "packetEvent/singleList.json?", params);
		Gson gson = new Gson();
		java.lang.reflect.Type type1 = new TypeToken<Result<ResultList<PkgShop>>>() {
		}.getType();
		Result<ResultList<PkgShop>> list = gson.fromJson(jsonString, type1);
		return list;
	}

	public static Result<ResultList<UserPkg>> getUserPkgList(int page, String state) throws Exception {
		// Pages by PAGENUM like the other list calls.
		String pagesize = PAGENUM + "";
		List<BasicNameValuePair> params = DTApiWrapper.getDefaultGetParams();
		params.add(new BasicNameValuePair("page", page + ""));
		if (pagesize != null) {
			params.add(new BasicNameValuePair("pagesize", pagesize));
		}
		// State null, "null" or "0" sends no state filter. "2" sends state=2 together with
		// isComment=0, and any other value, such as "1", sends only state=1.
		if (state != null && !"null".equals(state) && !state.equals("0")) {
			params.add(new BasicNameValuePair("state", state));
			if (state.equals("2")) {
				params.add(new BasicNameValuePair("isComment", "0"));
			}

		}

		String jsonString = HttpConnect.getHttpString(BASE_URL + "packet/getMyPacketList.json?", params);
		Gson gson = new Gson();
		java.lang.reflect.Type type1 = new TypeToken<Result<ResultList<UserPkg>>>() {
		}.getType();
		Result<ResultList<UserPkg>> list = gson.fromJson(jsonString, type1);
		return list;
	}

	/**
	 * Fetches one user packet by userPacket_id, sent only when non-null.
	 */
	public static Result<UserPkg> getUserPkgDetail(String userPacket_id) throws Exception {
		List<BasicNameValuePair> params = DTApiWrapper.getDefaultGetParams();
		if (userPacket_id != null) {
			params.add(new BasicNameValuePair("userPacket_id", userPacket_id));
		}
		String jsonString = HttpConnect.getHttpString(BASE_URL + "packet/packetDetail.json?", params);
		Gson gson = new Gson();
		java.lang.reflect.Type type1 = new TypeToken<Result<UserPkg>>() {
		}.getType();
		Result<UserPkg> list = gson.fromJson(jsonString, type1);
		return list;
	}

	/**
	 * Cancels one user packet and returns only the untyped status.
	 */
	public static Result cancelUserPacket(String userPacket_id) throws Exception {
		List<BasicNameValuePair> params = DTApiWrapper.getDefaultGetParams();
		if (userPacket_id != null) {
			params.add(new BasicNameValuePair("userPacket_id", userPacket_id));
		}
		String jsonString = HttpConnect.getHttpString(BASE_URL + "packet/cancelMyPacket.json?", params);
		Gson gson = new Gson();
		java.lang.reflect.Type type1 = new TypeToken<Result>() {
		}.getType();
		Result list = gson.fromJson(jsonString, type1);
		return list;
	}

	/**
	 * Paging is fixed at page 1 with 50 items, written into the URL instead of the params list,
	 * and this URL ends with "&" where the others end with "?".
	 */
	public static Result<ResultList<MutiPkgBean>> getMutiPkgList() throws Exception {
		List<BasicNameValuePair> params = DTApiWrapper.getDefaultGetParams();

		String jsonString = HttpConnect.getHttpString(BASE_URL + "packetEvent/multiList.json?page=1&pagesize=50&",
				params);
		Gson gson = new Gson();
		java.lang.reflect.Type type1 = new TypeToken<Result<ResultList<MutiPkgBean>>>() {
		}.getType();
		Result<ResultList<MutiPkgBean>> list = gson.fromJson(jsonString, type1);
		return list;
	}

	private static Map<String, String> parseData(String p_oJsonString) {
		GsonBuilder oGsonBuilder = new GsonBuilder();
		Gson oGson = oGsonBuilder.create();
		Map<String, String> oParsedObject = oGson.fromJson(p_oJsonString, new TypeToken<Map<String, String>>() {
		}.getType());
		return oParsedObject;
	}

	/**
	 * Uses a sample size of 2.
	 */
	public static Bitmap downloadBitmap(String url) {
		return downloadBitmap(url, 2);
	}

	/**
	 * Downloads an image and decodes it downscaled. With inSampleSize 2, an 800x600 image decodes
	 * to 400x300, and at 2 bytes per pixel that is 240,000 bytes. A status other than 200 or an IO
	 * failure returns null.
	 */
	public static Bitmap downloadBitmap(String url, int inSampleSize) {
		final HttpGet httpRequest = new HttpGet(url);
		// A new DefaultHttpClient is created for each download rather than using the inherited
		// client.
		HttpClient httpclient = new DefaultHttpClient();
		Bitmap bitmap = null;
		try {
			final HttpResponse httpResponse = httpclient.execute(httpRequest);
			// Any status other than 200 skips decoding and returns null.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				final HttpEntity httpEntity = httpResponse.getEntity();
				InputStream is = httpEntity.getContent();
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = inSampleSize; // 宽高按 inSampleSize 缩小
				options.inPreferredConfig = Bitmap.Config.RGB_565; // 去除透明度层，使用 RGB_565
				// BitmapFactory returns null when the stream cannot be decoded, so the result can
				// be null even on status 200.
				bitmap = BitmapFactory.decodeStream(is, null, options);
				is.close();
			}
		} catch (final ClientProtocolException ex) {
			ex.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Checks a registration code; phone and regcode are each sent only when non-null.
	 */
	public static Result<Boolean> checkCode(String phone, String regcode) throws Exception {
		List<BasicNameValuePair> params = DTApiWrapper.getDefaultGetParams();
		if (phone != null) {
			params.add(new BasicNameValuePair("phone", phone));
		}
		if (regcode != null) {
			params.add(new BasicNameValuePair("regcode", regcode));
		}
		String jsonString = HttpConnect.getHttpString(BASE_URL + "recode/verifyRegisterCode.json?", params);
		Gson gson = new Gson();
		java.lang.reflect.Type type1 = new TypeToken<Result<Boolean>>() {
		}.getType();
		Result<Boolean> code = gson.fromJson(jsonString, type1);
		return code;
	}

	/**
	 * Same inputs as checkCode but checked by the reset-password endpoint.
	 */
	public static Result<Boolean> checkCodeForReset(String phone, String regcode) throws Exception {
		List<BasicNameValuePair> params = DTApiWrapper.getDefaultGetParams();
		if (phone != null) {
			params.add(new BasicNameValuePair("phone", phone));
		}
		if (regcode != null) {
			params.add(new BasicNameValuePair("regcode", regcode));
		}
		String jsonString = HttpConnect.getHttpString(BASE_URL + "recode/verifyResetPwdCode.json?", params);
		Gson gson = new Gson();
		java.lang.reflect.Type type1 = new TypeToken<Result<Boolean>>() {
		}.getType();
		Result<Boolean> code = gson.fromJson(jsonString, type1);
		return code;
	}

	/**
	 * The new password travels under the name newpwd, next to the phone.
	 */
	public static Result<Boolean> resetPwd(String phone, String password) throws Exception {
		List<BasicNameValuePair> params = DTApiWrapper.getDefaultGetParams();
		if (phone != null) {
			params.add(new BasicNameValuePair("phone", phone));
		}
		if (password != null) {
			params.add(new BasicNameValuePair("newpwd", password));
		}
		String jsonString = HttpConnect.getHttpString(BASE_URL + "user/resetUserPassword.json?", params);
		Gson gson = new Gson();
		java.lang.reflect.Type type1 = new TypeToken<Result<Boolean>>() {
		}.getType();
		Result<Boolean> code = gson.fromJson(jsonString, type1);
		return code;
	}

	/**
	 * Uncached city list through city/cityList.json, unlike getCityList, which uses the act pair
	 * and the cache.
	 */
	public static Result<ResultList<City>> getCity() throws Exception {
		List<BasicNameValuePair> params = DTApiWrapper.getDefaultGetParams();
		String jsonString = HttpConnect.getHttpString(BASE_URL + "city/cityList.json?", params);
		Gson gson = new Gson();
		java.lang.reflect.Type type1 = new TypeToken<Result<ResultList<City>>>() {
		}.getType();
		Result<ResultList<City>> list = gson.fromJson(jsonString, type1);
		return list;
	}

	public static Result<CommentPic> uploadcommentpicNew(String type, String typeId, File upfile) throws Exception {
		CatchApplication.getUser_2();
		// Builds its own multipart entity and sends it through UploadPicHttpConnect instead of
		// post. It carries user, session and city when present, plus type and typeId when
		// non-null, but no device or location. The image id is logged only when data came back.
		MultipartEntity params = new MultipartEntity();
		if (CatchApplication.getUser_2() != null) {
			params.addPart("user_id", new StringBody(CatchApplication.getUser_2().getId()));
		}
		if (CatchApplication.getLoginSessionId() != null) {
			params.addPart("sessionId", new StringBody(CatchApplication.getLoginSessionId()));
		}
		if (CatchApplication.getCity() != null) {
			params.addPart("city_id", new StringBody(CatchApplication.getCity().getId()));
		}
		if (type != null) {
			params.addPart("type", new StringBody(type));
		}
		if (typeId != null) {
			params.addPart("typeId", new StringBody(typeId));
		}
		params.addPart("imageFile", new FileBody(upfile));
		String result = UploadPicHttpConnect.postHttpString(params, BASE_URL + "comment/uploadCommentImage.json?");
		Gson gson = new Gson();
		java.lang.reflect.Type type1 = new TypeToken<Result<CommentPic>>() {
		}.getType();
		Result<CommentPic> res = gson.fromJson(result, type1);
		if (res != null && res.getData() != null) {
			Log.i("test", res.getData().getimageId() + "getimageId");
		}
		return res;
	}

	public static Result<CommentPic> uploadshowpicNew(File upfile) throws Exception {
		CatchApplication.getUser_2();
		// Only user and session accompany the image here; no city, type or typeId parts are added.
		MultipartEntity params = new MultipartEntity();
		if (CatchApplication.getUser_2() != null) {
			params.addPart("user_id", new StringBody(CatchApplication.getUser_2().getId()));
		}
		if (CatchApplication.getLoginSessionId() != null) {
			params.addPart("sessionId", new StringBody(CatchApplication.getLoginSessionId()));
		}
		params.addPart("imageFile", new FileBody(upfile));
		String result = UploadPicHttpConnect.postHttpString(params, BASE_URL + "talent/uploadImage.json?");
		Gson gson = new Gson();
		java.lang.reflect.Type type1 = new TypeToken<Result<CommentPic>>() {
		}.getType();
		Result<CommentPic> res = gson.fromJson(result, type1);
		if (res != null && res.getData() != null) {
			Log.i("test", res.getData().getimageId() + "getimageId");
		}
		return res;
	}

	// 增加显风采
	public static Result<Boolean> checkaddShow(String comment, String position, String image_id) throws Exception {
		// comment, position and image_id are each sent only when non-null.
		List<BasicNameValuePair> params = DTApiWrapper.getDefaultGetParams();
		if (comment != null) {
			params.add(new BasicNameValuePair("comment", comment));
		}
		if (position != null) {
			params.add(new BasicNameValuePair("position", position));
		}
		if (image_id != null) {
			params.add(new BasicNameValuePair("image_id", image_id));
		}
		String jsonString = HttpConnect.getHttpString(BASE_URL + "talent/saveTalent.json?", params);
		Gson gson = new Gson();
		java.lang.reflect.Type type1 = new TypeToken<Result<Boolean>>() {
		}.getType();
		Result<Boolean> result = gson.fromJson(jsonString, type1);
		return result;
	}

	// 显风采详情
	public static Result<TalentShowBean> showdetail(String comment_id) throws Exception {
		// Fetches one entry by comment_id, sent only when non-null.
		List<BasicNameValuePair> params = DTApiWrapper.getDefaultGetParams();
		if (comment_id != null) {
			params.add(new BasicNameValuePair("comment_id", comment_id));
		}
		String jsonString = HttpConnect.getHttpString(BASE_URL + "talent/talentDetail.json?", params);
		Gson gson = new Gson();
		java.lang.reflect.Type type1 = new TypeToken<Result<TalentShowBean>>() {
		}.getType();
		Result<TalentShowBean> result = gson.fromJson(jsonString, type1);
		return result;
	}

	// 我的显风采列表
	public static Result<ResultList<TalentShowBean>> getmyshowList(int page) throws Exception {

		// Lists the current user's own entries, paged by PAGENUM.
		String pagesize = PAGENUM + "";
		List<BasicNameValuePair> params = DTApiWrapper.getDefaultGetParams();
		params.add(new BasicNameValuePair("page", page + ""));
		if (pagesize != null) {
			params.add(new BasicNameValuePair("pagesize", pagesize));
		}

		String jsonString = HttpConnect.getHttpString(BASE_URL + "talent/myShow.json?", params);
		Gson gson = new Gson();
		java.lang.reflect.Type type1 = new TypeToken<Result<ResultList<TalentShowBean>>>() {
		}.getType();
		Result<ResultList<TalentShowBean>> list = gson.fromJson(jsonString, type1);
		return list;
	}

	// 显风采广场
	public static Result<ResultList<TalentShowBean>> getshowList(int page) throws Exception {

		// Same paging as getmyshowList, but against the public list endpoint.
		String pagesize = PAGENUM + "";
		List<BasicNameValuePair> params = DTApiWrapper.getDefaultGetParams();
		params.add(new BasicNameValuePair("page", page + ""));
		if (pagesize != null) {
			params.add(new BasicNameValuePair("pagesize", pagesize));
		}

		String jsonString = HttpConnect.getHttpString(BASE_URL + "talent/talentList.json?", params);
		Gson gson = new Gson();
		java.lang.reflect.Type type1 = new TypeToken<Result<ResultList<TalentShowBean>>>() {
		}.getType();
		Result<ResultList<TalentShowBean>> list = gson.fromJson(jsonString, type1);
		return list;
	}

	// 增加评论
	public static Result<Boolean> saveComment(String talent_id, String comment) throws Exception {
		// Adds a comment to an entry; both talent_id and comment are optional.
		List<BasicNameValuePair> params = DTApiWrapper.getDefaultGetParams();
		if (talent_id != null) {
			params.add(new BasicNameValuePair("talent_id", talent_id));
		}
		if (comment != null) {
			params.add(new BasicNameValuePair("comment", comment));
		}
		String jsonString = HttpConnect.getHttpString(BASE_URL + "talent/saveComment.json?", params);
		Gson gson = new Gson();
		java.lang.reflect.Type type1 = new TypeToken<Result<Boolean>>() {
		}.getType();
		Result<Boolean> list = gson.fromJson(jsonString, type1);
		return list;
	}

	// 显风采评论列表
	public static Result<ResultList<TalentComment>> getshowcommentList(String talent_id, int page) throws Exception {

		// Comments on one entry, paged by PAGENUM; talent_id is added after the paging pairs and
		// only when non-null.
		String pagesize = PAGENUM + "";
		List<BasicNameValuePair> params = DTApiWrapper.getDefaultGetParams();
		params.add(new BasicNameValuePair("page", page + ""));
		if (pagesize != null) {
			params.add(new BasicNameValuePair("pagesize", pagesize));
		}
		if (talent_id != null) {
			params.add(new BasicNameValuePair("talent_id", talent_id));
		}
		String jsonString = HttpConnect.getHttpString(BASE_URL + "talent/commentList.json?", params);
		Gson gson = new Gson();
		java.lang.reflect.Type type1 = new TypeToken<Result<ResultList<TalentComment>>>() {
		}.getType();
		Result<ResultList<TalentComment>> list = gson.fromJson(jsonString, type1);
		return list;
	}

	/**
	 * Sends comment_id and returns only the untyped status.
	 */
	public static Result Getpraise(String comment_id) throws Exception {
		List<BasicNameValuePair> params = DTApiWrapper.getDefaultGetParams();
		if (comment_id != null) {
			params.add(new BasicNameValuePair("comment_id", comment_id));
		}
		String jsonString = HttpConnect.getHttpString(BASE_URL + "talent/praise.json?", params);
		Gson gson = new Gson();
		java.lang.reflect.Type type1 = new TypeToken<Result>() {
		}.getType();
		Result result = gson.fromJson(jsonString, type1);
		return result;
	}

	// 删除显风采
	public static Result deleteShow(String comment_id) throws Exception {
		// Removes an entry by comment_id and returns the untyped status.
		List<BasicNameValuePair> params = DTApiWrapper.getDefaultGetParams();
		if (comment_id != null) {
			params.add(new BasicNameValuePair("comment_id", comment_id));
		}
		String jsonString = HttpConnect.getHttpString(BASE_URL + "talent/removeMyShow.json?", params);
		Gson gson = new Gson();
		java.lang.reflect.Type type1 = new TypeToken<Result>() {
		}.getType();
		Result list = gson.fromJson(jsonString, type1);
		return list;
	}

	/**
	 * 获取幸运轮盘现有奖项
	 * 
	 * @param page
	 * @return Result<RewardList<LuckyReward>>
	 * @throws Exception
	 */
	public static Result<RewardList<LuckyReward>> getRewardlist(Integer page) throws Exception {
		// page is an Integer, so a null page is sent as the text "null" through string
		// concatenation.
		String pagesize = PAGENUM + "";
		List<BasicNameValuePair> params = DTApiWrapper.getDefaultGetParams();
		params.add(new BasicNameValuePair("pagesize", pagesize + ""));
		params.add(new BasicNameValuePair("page", page + ""));
		String jsonString = HttpConnect.getHttpString(BASE_URL + "luckyWheel/rewardList.json?", params);
		Gson gson = new Gson();
		java.lang.reflect.Type type1 = new TypeToken<Result<RewardList<LuckyReward>>>() {
		}.getType();
		Result<RewardList<LuckyReward>> list = gson.fromJson(jsonString, type1);
		return list;
	}

	/**
	 * 获取奖项
	 * 
	 * @param usePoint
	 * @return Result<GetReward>
	 * @throws Exception
	 */
	public static Result<GetReward> getReward(String usePoint) throws Exception {
		// usePoint is sent only when non-null and passed through as given.
		List<BasicNameValuePair> params = DTApiWrapper.getDefaultGetParams();
		if (usePoint != null) {
			params.add(new BasicNameValuePair("usePoint", usePoint));
		}
		String jsonString = HttpConnect.getHttpString(BASE_URL + "luckyWheel/getReward.json?", params);
		Gson gson = new Gson();
		java.lang.reflect.Type type1 = new TypeToken<Result<GetReward>>() {
		}.getType();
		Result<GetReward> list = gson.fromJson(jsonString, type1);
		return list;
	}

	/**
	 * 获取中奖用户名单
	 * 
	 * @param page
	 * @return Result<LuckyUser>
	 * @throws Exception
	 */
	public static Result<LuckyUser> getLuckyUserList(int page) throws Exception {
		// Returns one LuckyUser object for the page rather than a ResultList.
		String pagesize = PAGENUM + "";
		List<BasicNameValuePair> params = DTApiWrapper.getDefaultGetParams();
		params.add(new BasicNameValuePair("page", page + ""));
		params.add(new BasicNameValuePair("pagesize", pagesize + ""));
		String jsonString = HttpConnect.getHttpString(BASE_URL + "luckyWheel/winnerList.json?", params);
		Gson gson = new Gson();
		java.lang.reflect.Type type1 = new TypeToken<Result<LuckyUser>>() {
		}.getType();
		Result<LuckyUser> list = gson.fromJson(jsonString, type1);
		return list;
	}

	/**
	 * 获取用户的详细信息，如积分
	 * 
	 * @return Result<User>
	 * @throws Exception
	 */
	public static Result<User> getUser() throws Exception {
		// No id is added, so the reply depends only on DTApiWrapper's default parameters.
		List<BasicNameValuePair> params = DTApiWrapper.getDefaultGetParams();
		String jsonString = HttpConnect.getHttpString(BASE_URL + "user/userInfo.json?", params);
		Gson gson = new Gson();
		java.lang.reflect.Type type1 = new TypeToken<Result<User>>() {
		}.getType();
		Result<User> list = gson.fromJson(jsonString, type1);
		return list;
	}

	/**
	 * 分享送积分
	 * 
	 * @param
	 * @return Result<Boolean>
	 * @throws Exception
	 */
	public static Result<Boolean> shareForPoint() throws Exception {
		// The expType value is fixed at "14" for this call.
		List<BasicNameValuePair> params = DTApiWrapper.getDefaultGetParams();
		params.add(new BasicNameValuePair("expType", "14"));
		String jsonString = HttpConnect.getHttpString(BASE_URL + "userExp/expForShare.json?", params);
		Gson gson = new Gson();
		java.lang.reflect.Type type1 = new TypeToken<Result<Boolean>>() {
		}.getType();
		Result<Boolean> list = gson.fromJson(jsonString, type1);
		return list;
	}

	/**
	 * 我的积分流水
	 * 
	 * @param
	 * @return Result<ResultList<MyPoint>>
	 * @throws Exception
	 */
	public static Result<ResultList<MyPoint>> getMyPoint(int page) throws Exception {
		// Lists point records for the requested page, PAGENUM per page.
		String pagesize = PAGENUM + "";
		List<BasicNameValuePair> params = DTApiWrapper.getDefaultGetParams();
		params.add(new BasicNameValuePair("page", page + ""));
		params.add(new BasicNameValuePair("pagesize", pagesize + ""));
		String jsonString = HttpConnect.getHttpString(BASE_URL + "userExp/expLogList.json?", params);
		Gson gson = new Gson();
		java.lang.reflect.Type type1 = new TypeToken<Result<ResultList<MyPoint>>>() {
		}.getType();
		Result<ResultList<MyPoint>> list = gson.fromJson(jsonString, type1);
		return list;
	}

	/**
	 * 搜索页面
	 * 
	 * @param
	 * @return Result<ResultList<SearchResult>>
	 * @throws Exception
	 */
	public static Result<ResultList<SearchResult>> getSearchList(int page, String search, String category,
			String business, String sortType) throws Exception {
		// A null search sends no keyword; category, business and sortType use the same
		// "null"-aware checks as getEventList.
		String pagesize = PAGENUM + "";
		List<BasicNameValuePair> params = DTApiWrapper.getDefaultGetParams();
		params.add(new BasicNameValuePair("page", page + ""));
		params.add(new BasicNameValuePair("pagesize", pagesize + ""));
		if (search != null && (search != "")) {
			params.add(new BasicNameValuePair("keyword", search + ""));
		}
		if (category != null && !"null".equals(category)) {
			params.add(new BasicNameValuePair("category", category));
		}
		if (business != null && !"null".equals(business)) {
			params.add(new BasicNameValuePair("business", business));
		}
		if (sortType != null && !"null".equals(sortType)) {
			params.add(new BasicNameValuePair("sortType", sortType));
		}
		String jsonString = HttpConnect.getHttpString(BASE_URL + "search/search.json?", params);
		Gson gson = new Gson();
		java.lang.reflect.Type type1 = new TypeToken<Result<ResultList<SearchResult>>>() {
		}.getType();
		Result<ResultList<SearchResult>> list = gson.fromJson(jsonString, type1);
		return list;
	}

	/**
	 * 推荐关键字列表
	 * 
	 * @param
	 * @return Result<ResultList<String>>
	 * @throws Exception
	 */
	public static Result<ResultList<String>> getSearchKeysList() throws Exception {
		// Takes no arguments and returns the suggested keywords as plain strings.
		List<BasicNameValuePair> params = DTApiWrapper.getDefaultGetParams();
		String jsonString = HttpConnect.getHttpString(BASE_URL + "search/keywordList.json?", params);
		Gson gson = new Gson();
		java.lang.reflect.Type type1 = new TypeToken<Result<ResultList<String>>>() {
		}.getType();
		Result<ResultList<String>> list = gson.fromJson(jsonString, type1);
		return list;
	}

	/**
	 * 活动查询
	 * 
	 * @param
	 * @return
	 * @throws Exception
	 */
	public static Result<ResultList<Event>> getGuessLikeList(Integer page) throws Exception {
		// Calls event/yourLikeEventList.json through HttpConnect with an Integer page, which is
		// sent as "null" when page is null.
		String pagesize = PAGENUM + "";
		List<BasicNameValuePair> params = DTApiWrapper.getDefaultGetParams();
		params.add(new BasicNameValuePair("page", page + ""));
		params.add(new BasicNameValuePair("pagesize", pagesize + ""));
		String jsonString = HttpConnect.getHttpString(BASE_URL + "event/yourLikeEventList.json?", params);
		Gson gson = new Gson();
		java.lang.reflect.Type type1 = new TypeToken<Result<ResultList<Event>>>() {
		}.getType();
		Result<ResultList<Event>> list = gson.fromJson(jsonString, type1);
		return list;
	}

	/**
	 * 获得Map界面商铺列表
	 * 
	 * @return
	 * @throws Exception
	 */
	public static Result<ResultList<Shop>> getMapShopList(Integer page, Integer pagesize) throws Exception {
		// The caller chooses the page size and sortType is always sent as "2"; null Integers are
		// sent as the text "null".
		List<BasicNameValuePair> params = DTApiWrapper.getDefaultGetParams();
		params.add(new BasicNameValuePair("page", page + ""));
		params.add(new BasicNameValuePair("pagesize", pagesize + ""));
		params.add(new BasicNameValuePair("sortType", 2 + ""));
		String jsonString = HttpConnect.getHttpString(BASE_URL + "shop/shopList.json?", params);
		Gson gson = new Gson();
		java.lang.reflect.Type type1 = new TypeToken<Result<ResultList<Shop>>>() {
		}.getType();
		Result<ResultList<Shop>> list = gson.fromJson(jsonString, type1);
		return list;
	}
}
