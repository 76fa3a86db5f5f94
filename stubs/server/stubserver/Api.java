// Stand-in for the back end's application logic: one method per endpoint of the "miao-client"
// API that the app calls (see ../shared/reference/beans-api.md, part B), answering with the JSON
// keys of the app's beans. Works on the records of Store.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import stubserver.Store.Comment;
import stubserver.Store.Event;
import stubserver.Store.Feedback;
import stubserver.Store.Packet;
import stubserver.Store.PacketEvent;
import stubserver.Store.PointLog;
import stubserver.Store.Prize;
import stubserver.Store.Reward;
import stubserver.Store.Shop;
import stubserver.Store.SignEvent;
import stubserver.Store.SmsCode;
import stubserver.Store.Talent;
import stubserver.Store.TalentComment;
import stubserver.Store.Theme;
import stubserver.Store.Upload;
import stubserver.Store.User;
import stubserver.Store.Winner;

/**
 * The endpoints. Each takes the request's parameters and answers a {@link Reply}; a call that
 * needs a session and has none, or a stale one, answers result 99. Lists are paged by "page"
 * (from 1) and "pagesize" (10) and answered as {"total":n,"list":[...]}.
 */
final class Api {

	/** What an endpoint answers: the envelope's result, msg and data. */
	static final class Reply {
		final int result;
		final String msg;
		final JsonElement data;

		Reply(int result, String msg, JsonElement data) {
			this.result = result;
			this.msg = msg;
			this.data = data;
		}
	}

	/** A refused call: its result code (0 unless said otherwise) and message. */
	private static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int result;

		Fail(String msg) {
			this(0, msg);
		}

		Fail(int result, String msg) {
			super(msg, null, false, false);
			this.result = result;
		}
	}

	/** One call's parameters, uploaded files and signed-in user (null without a live session). */
	private static final class Req {
		final Map<String, String> p;
		final Map<String, Upload> files;
		final User user;

		Req(Map<String, String> p, Map<String, Upload> files, User user) {
			this.p = p;
			this.files = files;
			this.user = user;
		}

		/** The value, or null when it is absent, empty or "null". */
		String opt(String key) {
			String v = p.get(key);
			return v == null || v.isEmpty() || v.equals("null") ? null : v;
		}

		String need(String key, String msg) {
			String v = opt(key);
			if (v == null)
				throw new Fail(msg);
			return v;
		}

		int page() {
			return Math.max(1, toInt(opt("page"), 1));
		}

		int pagesize() {
			return Math.max(1, toInt(opt("pagesize"), 10));
		}

		String city() {
			String c = opt("city_id");
			return c == null ? "1" : c;
		}

		/** The caller's latitude and longitude, or null when not sent. */
		double[] position() {
			try {
				double lat = Double.parseDouble(p.get("latitude"));
				double lng = Double.parseDouble(p.get("longitude"));
				return lat == 0 && lng == 0 ? null : new double[] { lat, lng };
			} catch (RuntimeException e) {
				return null;
			}
		}
	}

	private static final Gson GSON = new Gson();
	/** Seconds an SMS code stays good, and a checked phone stays checked. */
	private static final long CODE_TTL = 1800;
	/** Seconds a grabbed reward waits for its share. */
	private static final long SHARE_TTL = 900;
	private static final int REGISTER_POINTS = 20;
	private static final int SHARE_POINTS = 5;
	private static final int SHARES_A_DAY = 3;

	private final Store store;
	private final String root;

	Api(Store store, String root) {
		this.store = store;
		this.root = root;
	}

	/** Answers one API call; "action" is "module/action" or "act=name". */
	Reply call(String action, Map<String, String> params, Map<String, Upload> files) {
		synchronized (store) {
			String session = params.get("sessionId");
			Req r = new Req(params, files, session == null ? null : store.sessions.get(session));
			try {
				switch (action) {
				case "user/userRegister": return register(r);
				case "user/login": return login(r);
				case "recode/getRegcode": return getRegcode(r);
				case "recode/verifyRegisterCode": return verifyCode(r, "1");
				case "recode/verifyResetPwdCode": return verifyCode(r, "2");
				case "user/resetUserPassword": return resetUserPassword(r);
				case "user/resetPassword": return resetPassword(r);
				case "user/userInfo": return ok("获取成功", userJson(needLogin(r)));
				case "user/updateUserInfo": return updateUserInfo(r);
				case "user/uploadAvatar": return uploadAvatar(r);
				case "user/getMycounts": return getMycounts(r);
				case "city/cityList": return ok("获取成功", all(GSON.toJsonTree(store.cities).getAsJsonArray()));
				case "city/searchList": return searchList();
				case "ad/index": return index(r);
				case "ad/fullAdList": return ok("获取成功", all(array(store.fullAds, this::adJson)));
				case "event/eventList": return eventList(r);
				case "event/indexHotEventList": return hotEventList(r);
				case "event/preEventList": return preEventList(r);
				case "event/yourLikeEventList": return yourLikeEventList(r);
				case "event/afterCommentEventList": return afterCommentEventList(r);
				case "event/eventDetail": return ok("获取成功", eventJson(event(r.opt("event_id")), r.user));
				case "event/prepareGrabEvent": return prepareGrabEvent(r);
				case "reward/grabEvent": return grabEvent(r);
				case "reward/activeReward": return activeReward(r);
				case "reward/useReward": return useReward(r);
				case "reward/rewardDetail": return ok("获取成功", rewardJson(reward(r)));
				case "reward/getMyRewardList": return myRewardList(r);
				case "reward/cancelMyReward": return cancelMyReward(r);
				case "myfavorite/addMyfavorite": return addFavorite(r);
				case "myfavorite/cancleMyfavorite": return cancelFavorite(r);
				case "myfavorite/myfavoriteList": return favoriteList(r);
				case "applyEvent/applyEventList": return applyEventList(r, false);
				case "applyEvent/indexApplyEventList": return applyEventList(r, true);
				case "applyEvent/applyEventDetail": return ok("获取成功", signJson(signEvent(r.opt("id")), r.user));
				case "applyEvent/apply": return apply(r);
				case "applyEvent/myApplyEventList": return myApplyEventList(r);
				case "applyEvent/winPhoneList": return winPhoneList(r);
				case "eventTheme/eventThemeList": return ok("获取成功", page(r, store.themes, t -> topicJson(t, r.user)));
				case "eventTheme/eventThemeDetail": return ok("获取成功", topicJson(theme(r.opt("eventTheme_id")), r.user));
				case "shop/shopList": return shopList(r);
				case "shop/shopDetail": return ok("获取成功", shopJson(shop(r.opt("shop_id"))));
				case "shop/shopDetailEventList": return shopEventList(r);
				case "act=nearbyPOIs": return nearbyPOIs(r);
				case "comment/commentsList": return commentsList(r);
				case "comment/myComment": return myComment(r);
				case "comment/saveComment": return saveComment(r);
				case "comment/uploadCommentImage":
				case "talent/uploadImage": return uploadImage(r);
				case "feedBack/addFeedback": return addFeedback(r);
				case "feedBack/feedBackList": return feedbackList(r);
				case "version/versionInfo": return ok("获取成功", obj("version_no", store.appVersion.version_no, "url", store.appVersion.url));
				case "talent/saveTalent": return saveTalent(r);
				case "talent/talentList": return talentList(r);
				case "talent/myShow": return myShow(r);
				case "talent/removeMyShow": return removeMyShow(r);
				case "talent/praise": return praise(r);
				case "talent/saveComment": return saveTalentComment(r);
				case "talent/commentList": return talentCommentList(r);
				case "luckyWheel/rewardList": return wheelRewardList(r);
				case "luckyWheel/getReward": return spin(r);
				case "luckyWheel/winnerList": return winnerList(r);
				case "userExp/expForShare": return expForShare(r);
				case "userExp/expLogList": return expLogList(r);
				case "search/search": return search(r);
				case "search/keywordList": return ok("获取成功", all(GSON.toJsonTree(store.hotKeywords).getAsJsonArray()));
				case "packetEvent/singleList": return singlePacketList(r);
				case "packetEvent/multiList": return multiPacketList(r);
				case "packetEvent/shopDetail": return packetShopDetail(r);
				case "packetEvent/singlePacketDetail": return ok("获取成功", shopPkgJson(packetEvent(r.opt("packetEvent_id")), r.user));
				case "packetEvent/multiPacketDetail": return ok("获取成功", mutiPkgJson(packetEvent(r.opt("packetEvent_id")), r.user));
				case "packet/grabPacket": return grabPacket(r);
				case "packet/getMyPacketList": return myPacketList(r);
				case "packet/packetDetail": return ok("获取成功", userPkgJson(packet(r)));
				case "packet/cancelMyPacket": return cancelMyPacket(r);
				default: return new Reply(0, "没有这个接口：" + action, null);
				}
			} catch (Fail f) {
				return new Reply(f.result, f.getMessage(), null);
			}
		}
	}

	/** An uploaded file by its path, or null. */
	Upload file(String path) {
		synchronized (store) {
			return store.files.get(path);
		}
	}

	/** The newest version's name. */
	String version() {
		synchronized (store) {
			return store.appVersion.version_no;
		}
	}

	// ---------------------------------------------------------------- users

	private Reply register(Req r) {
		String phone = r.need("phone", "请输入手机号");
		String password = r.need("password", "请输入密码");
		if (store.userByPhone(phone) != null)
			throw new Fail("该手机号已注册");
		takeChecked("1", phone);
		User u = new User();
		u.id = store.nextId();
		u.phone = phone;
		u.password = Store.hash(password);
		u.nickname = "喵友" + phone.substring(Math.max(0, phone.length() - 4));
		u.recoPhone = r.opt("recoPhone");
		store.users.add(u);
		addPoints(u, REGISTER_POINTS, "注册奖励");
		newSession(u);
		return ok("注册成功", userJson(u));
	}

	private Reply login(Req r) {
		String phone = r.need("phone", "请输入手机号");
		String password = r.need("password", "请输入密码");
		User u = store.userByPhone(phone);
		if (u == null || !u.password.equals(Store.hash(password)))
			throw new Fail("手机号或密码错误");
		newSession(u);
		return ok("登录成功", userJson(u));
	}

	/** Gives the user a new session; the one before goes stale. */
	private void newSession(User u) {
		if (u.sessionId != null)
			store.sessions.remove(u.sessionId);
		u.sessionId = UUID.randomUUID().toString().replace("-", "");
		store.sessions.put(u.sessionId, u);
	}

	private User needLogin(Req r) {
		if (r.user == null)
			throw new Fail(99, "登录已失效，请重新登录");
		return r.user;
	}

	/** Sends a code for category 1 (register: unknown phones) or 2 (reset: known phones). */
	private Reply getRegcode(Req r) {
		String phone = r.need("phone", "请输入手机号");
		String category = r.need("category", "请求有误");
		if (!phone.matches("1\\d{10}"))
			throw new Fail("手机号码格式不正确");
		boolean known = store.userByPhone(phone) != null;
		if (category.equals("1") && known)
			throw new Fail("该手机号已注册");
		if (category.equals("2") && !known)
			throw new Fail("该手机号尚未注册");
		if (!category.equals("1") && !category.equals("2"))
			throw new Fail("请求有误");
		SmsCode c = new SmsCode();
		c.code = String.format("%06d", store.random.nextInt(1000000));
		c.time = now();
		store.codes.put(category + ":" + phone, c);
		StubServer.sendSms(phone, c.code, category.equals("1") ? "注册" : "重置密码");
		return ok("验证码已发送，请注意查收", true);
	}

	private Reply verifyCode(Req r, String category) {
		String phone = r.need("phone", "请输入手机号");
		String code = r.need("regcode", "请输入验证码");
		SmsCode c = liveCode(category, phone);
		if (!c.code.equals(code))
			throw new Fail("验证码错误");
		c.verified = true;
		return ok("验证成功", true);
	}

	private SmsCode liveCode(String category, String phone) {
		SmsCode c = store.codes.get(category + ":" + phone);
		if (c == null || now() - c.time > CODE_TTL)
			throw new Fail("验证码已失效，请重新获取");
		return c;
	}

	/** Uses up the phone's checked code of the category, or fails. */
	private void takeChecked(String category, String phone) {
		SmsCode c = store.codes.get(category + ":" + phone);
		if (c == null || !c.verified || now() - c.time > CODE_TTL)
			throw new Fail("请先验证手机号");
		store.codes.remove(category + ":" + phone);
	}

	private Reply resetUserPassword(Req r) {
		String phone = r.need("phone", "请输入手机号");
		String password = r.need("newpwd", "请输入新密码");
		User u = store.userByPhone(phone);
		if (u == null)
			throw new Fail("该手机号尚未注册");
		takeChecked("2", phone);
		u.password = Store.hash(password);
		return ok("密码重置成功", true);
	}

	private Reply resetPassword(Req r) {
		User u = needLogin(r);
		String old = r.need("pwd", "请输入原密码");
		String password = r.need("newpwd", "请输入新密码");
		if (!u.password.equals(Store.hash(old)))
			throw new Fail("原密码错误");
		u.password = Store.hash(password);
		return ok("密码修改成功", null);
	}

	private Reply updateUserInfo(Req r) {
		User u = needLogin(r);
		if (r.opt("nickname") != null)
			u.nickname = r.opt("nickname");
		if (r.opt("realname") != null)
			u.realname = r.opt("realname");
		if (r.opt("business") != null) {
			u.business = r.opt("business");
			u.businessName = r.p.getOrDefault("businessName", "");
		}
		if (r.opt("gender") != null)
			u.gender = r.opt("gender");
		if (r.opt("birthday") != null)
			u.birthday = r.opt("birthday");
		if (r.opt("lifeState") != null)
			u.lifeState = r.opt("lifeState");
		return ok("修改成功", userJson(u));
	}

	private Reply uploadAvatar(Req r) {
		User u = needLogin(r);
		Upload up = r.files.get("upfile");
		if (up == null)
			throw new Fail("请选择头像图片");
		u.avatar = saveUpload(up);
		return ok("头像上传成功", userJson(u));
	}

	private Reply getMycounts(Req r) {
		User u = needLogin(r);
		int rewards = 0, packets = 0, shows = 0;
		for (Reward w : store.rewards)
			if (w.userId.equals(u.id))
				rewards++;
		for (Packet p : store.packets)
			if (p.userId.equals(u.id))
				packets++;
		for (Talent t : store.talents)
			if (t.userId.equals(u.id))
				shows++;
		return ok("获取成功", obj("favorites", String.valueOf(store.favoritesOf(u).size()), "applyCount",
				String.valueOf(store.appliesOf(u).size()), "rewardCount", String.valueOf(rewards), "packetCount",
				String.valueOf(packets), "showCount", String.valueOf(shows)));
	}

	// ---------------------------------------------------------------- city, filters, ads

	private Reply searchList() {
		return ok("获取成功", obj("multiRank", store.sortOptions, "category", store.categories, "business", store.businessAreas));
	}

	/** The home page of the caller's city. */
	private Reply index(Req r) {
		JsonArray banners = new JsonArray();
		for (Store.Ad a : store.banners)
			if (a.city.equals(r.city()))
				banners.add(adJson(a));
		JsonArray sorts = new JsonArray();
		for (Store.SortItem s : store.sorts)
			if (s.city.equals(r.city()))
				sorts.add(obj("logoUrl", img("sort-" + s.id), "category", s.category, "sortType", s.sortType, "business",
						s.business, "area", s.area));
		JsonArray recs = new JsonArray();
		for (Store.Recommend rec : store.recommends)
			if (rec.city.equals(r.city()))
				recs.add(obj("name", rec.name, "advertisementList", array(rec.ads, this::adJson)));
		return ok("获取成功", obj("adList", all(banners), "sortList", all(sorts), "recList", all(recs)));
	}

	// ---------------------------------------------------------------- events and rewards

	private Reply eventList(Req r) {
		List<Event> list = new ArrayList<Event>();
		for (Event e : cityEvents(r))
			if (now() < e.endTime && matches(r, store.shop(e.shopId)))
				list.add(e);
		String sort = r.opt("sortType");
		double[] at = r.position();
		if ("5".equals(sort))
			list.sort(Comparator.comparingLong(e -> -e.startTime));
		else if ("2".equals(sort) && at != null)
			list.sort(Comparator.comparingDouble(e -> distance(at, store.shop(e.shopId))));
		else if ("8".equals(sort))
			list.sort(Comparator.comparingInt(e -> -e.won()));
		return ok("获取成功", page(r, list, e -> eventJson(e, r.user)));
	}

	/** Running events, most grabbed first, then those to come, soonest first. */
	private Reply hotEventList(Req r) {
		List<Event> list = new ArrayList<Event>();
		for (Event e : cityEvents(r))
			if (now() < e.endTime)
				list.add(e);
		list.sort(Comparator.comparingInt((Event e) -> e.startTime <= now() ? 0 : 1)
				.thenComparingInt(e -> e.startTime <= now() ? -e.won() : 0).thenComparingLong(e -> e.startTime));
		return ok("获取成功", page(r, list, e -> eventJson(e, r.user)));
	}

	private Reply preEventList(Req r) {
		List<Event> list = new ArrayList<Event>();
		for (Event e : cityEvents(r))
			if (now() < e.startTime)
				list.add(e);
		list.sort(Comparator.comparingLong(e -> e.startTime));
		return ok("获取成功", page(r, list, e -> eventJson(e, r.user)));
	}

	/**
	 * Events the caller can still grab, those of the categories of the caller's favourites first,
	 * then the most stock left.
	 */
	private Reply yourLikeEventList(Req r) {
		List<String> liked = new ArrayList<String>();
		if (r.user != null)
			for (String id : store.favoritesOf(r.user))
				liked.add(String.valueOf(store.shop(store.event(id).shopId).category));
		List<Event> list = new ArrayList<Event>();
		for (Event e : cityEvents(r))
			if (now() < e.endTime && e.won() < e.available() && (r.user == null || rewardOf(r.user, e) == null))
				list.add(e);
		list.sort(Comparator.comparingInt((Event e) -> liked.contains(String.valueOf(store.shop(e.shopId).category)) ? 0 : 1)
				.thenComparingInt(e -> e.won() - e.available()));
		return ok("获取成功", page(r, list, e -> eventJson(e, r.user)));
	}

	/** Events of the caller's used rewards that still wait for a comment. */
	private Reply afterCommentEventList(Req r) {
		User u = needLogin(r);
		List<Event> list = new ArrayList<Event>();
		for (Reward w : newest(store.rewards))
			if (w.userId.equals(u.id) && w.state == 2 && w.isComment == 0)
				list.add(store.event(w.eventId));
		return ok("获取成功", page(r, list, e -> eventJson(e, u)));
	}

	private Reply prepareGrabEvent(Req r) {
		checkGrab(event(r.opt("event_id")), needLogin(r));
		return ok("可以开抢了", null);
	}

	private void checkGrab(Event e, User u) {
		if (now() < e.startTime)
			throw new Fail("活动还没开始哦");
		if (now() > e.endTime)
			throw new Fail("活动已经结束了");
		if (rewardOf(u, e) != null)
			throw new Fail("您已经抢到过了，不能重复抢哦");
		if (e.won() >= e.available())
			throw new Fail("来晚了，已经被抢光了");
	}

	/** Takes one unit from the first round with stock into a reward that must be shared. */
	private Reply grabEvent(Req r) {
		User u = needLogin(r);
		Event e = event(r.opt("event_id"));
		checkGrab(e, u);
		Reward w = new Reward();
		while (e.winners[w.round] >= e.rounds[w.round])
			w.round++;
		e.winners[w.round]++;
		w.id = store.nextId();
		w.code = store.newCode();
		w.userId = u.id;
		w.deviceid = r.opt("deviceid");
		w.eventId = e.id;
		w.createTime = now();
		w.expireDate = now() + SHARE_TTL;
		w.state = 3;
		store.rewards.add(w);
		return ok("恭喜您抢到了！", rewardJson(w));
	}

	private Reply activeReward(Req r) {
		Reward w = reward(r);
		if (!w.code.equals(r.opt("reward_code")))
			throw new Fail("兑换码不正确");
		if (w.state == 1)
			return ok("已经激活过了", null);
		if (w.state != 3)
			throw new Fail("该免费券不能激活");
		if (now() > w.expireDate)
			throw new Fail("分享激活已超时");
		w.state = 1;
		w.expireDate = store.event(w.eventId).expireDate;
		return ok("激活成功，快去使用吧", null);
	}

	private Reply useReward(Req r) {
		Reward w = reward(r);
		if (!w.code.equals(r.opt("reward_code")))
			throw new Fail("兑换码不正确");
		if (w.state == 3)
			throw new Fail("请先分享激活");
		if (w.state == 2)
			throw new Fail("该免费券已经使用过了");
		if (now() > w.expireDate)
			throw new Fail("该免费券已过期");
		w.state = 2;
		return ok("使用成功", null);
	}

	/** state 1: not used yet (shared or not), 2: used; isComment filters too when sent. */
	private Reply myRewardList(Req r) {
		User u = needLogin(r);
		String state = r.opt("state");
		String isComment = r.opt("isComment");
		List<Reward> list = new ArrayList<Reward>();
		for (Reward w : newest(store.rewards)) {
			if (!w.userId.equals(u.id))
				continue;
			if ("1".equals(state) && w.state == 2 || "2".equals(state) && w.state != 2)
				continue;
			if (isComment != null && !isComment.equals(String.valueOf(w.isComment)))
				continue;
			list.add(w);
		}
		return ok("获取成功", page(r, list, this::rewardJson));
	}

	private Reply cancelMyReward(Req r) {
		store.rewards.remove(reward(r));
		return ok("删除成功", null);
	}

	private Reply addFavorite(Req r) {
		User u = needLogin(r);
		if (!store.favoritesOf(u).add(event(r.opt("event_id")).id))
			throw new Fail("您已经收藏过了");
		return ok("收藏成功", null);
	}

	private Reply cancelFavorite(Req r) {
		User u = needLogin(r);
		if (!store.favoritesOf(u).remove(event(r.opt("event_id")).id))
			throw new Fail("您还没有收藏这个活动");
		return ok("已取消收藏", null);
	}

	private Reply favoriteList(Req r) {
		User u = needLogin(r);
		List<Event> list = new ArrayList<Event>();
		for (String id : store.favoritesOf(u))
			list.add(0, store.event(id));
		return ok("获取成功", page(r, list, e -> eventJson(e, u)));
	}

	// ---------------------------------------------------------------- sign-up events

	/** Open sign-up events first, soonest end first; the home list has only open ones. */
	private Reply applyEventList(Req r, boolean openOnly) {
		List<SignEvent> list = new ArrayList<SignEvent>();
		for (SignEvent e : store.signEvents)
			if (store.shop(e.shopId).city.equals(r.city()) && (!openOnly || now() < e.endTime))
				list.add(e);
		list.sort(Comparator.comparingInt((SignEvent e) -> now() < e.endTime ? 0 : 1).thenComparingLong(e -> e.endTime));
		return ok("获取成功", page(r, list, e -> signJson(e, r.user)));
	}

	private Reply apply(Req r) {
		User u = needLogin(r);
		SignEvent e = signEvent(r.opt("id"));
		if (now() > e.endTime)
			throw new Fail("报名已经结束了");
		if (store.appliesOf(u).contains(e.id))
			throw new Fail("您已经报过名了");
		if (e.applyNumber >= e.needNumber)
			throw new Fail("报名人数已满");
		store.appliesOf(u).add(e.id);
		e.applyNumber++;
		return ok("报名成功", null);
	}

	private Reply myApplyEventList(Req r) {
		User u = needLogin(r);
		List<SignEvent> list = new ArrayList<SignEvent>();
		for (String id : store.appliesOf(u))
			list.add(0, store.signEvent(id));
		return ok("获取成功", page(r, list, e -> signJson(e, u)));
	}

	private Reply winPhoneList(Req r) {
		List<String> phones = new ArrayList<String>();
		for (String phone : signEvent(r.opt("id")).winners)
			phones.add(phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4));
		return ok("获取成功", obj("list", phones));
	}

	// ---------------------------------------------------------------- shops and comments

	private Reply shopList(Req r) {
		List<Shop> list = new ArrayList<Shop>();
		for (Shop s : store.shops)
			if (s.city.equals(r.city()) && matches(r, s))
				list.add(s);
		sortShops(r, list, s -> s);
		return ok("获取成功", page(r, list, this::shopJson));
	}

	/** sortType 5: newest shops, 2: nearest (with a position), 8: best score. */
	private <T> void sortShops(Req r, List<T> list, Function<T, Shop> shop) {
		String sort = r.opt("sortType");
		double[] at = r.position();
		if ("5".equals(sort))
			Collections.reverse(list);
		else if ("2".equals(sort) && at != null)
			list.sort(Comparator.comparingDouble(t -> distance(at, shop.apply(t))));
		else if ("8".equals(sort))
			list.sort(Comparator.comparingDouble(t -> -score(shop.apply(t))));
	}

	/** The shop's events: running and to come first, then ended ones. */
	private Reply shopEventList(Req r) {
		Shop s = shop(r.opt("shop_id"));
		List<Event> list = new ArrayList<Event>();
		for (Event e : store.events)
			if (e.shopId.equals(s.id))
				list.add(e);
		list.sort(Comparator.comparingInt(e -> now() < e.endTime ? 0 : 1));
		return ok("获取成功", page(r, list, e -> eventJson(e, r.user)));
	}

	/** Shops within "distance" metres of the caller, nearest first. */
	private Reply nearbyPOIs(Req r) {
		double[] at = r.position();
		double radius = toInt(r.opt("distance"), 1000);
		List<Shop> list = new ArrayList<Shop>();
		for (Shop s : store.shops)
			if (s.city.equals(r.city()) && (at == null || distance(at, s) <= radius))
				list.add(s);
		if (at != null)
			list.sort(Comparator.comparingDouble(s -> distance(at, s)));
		return ok("获取成功", obj("list", array(list.subList(0, Math.min(list.size(), r.pagesize())), this::shopJson)));
	}

	/** The shop's comments, newest first; havePic=1 keeps those with pictures. */
	private Reply commentsList(Req r) {
		Shop s = shop(r.opt("shop_id"));
		List<Comment> all = commentsOf(s);
		List<Comment> list = new ArrayList<Comment>();
		for (Comment c : all)
			if (!"1".equals(r.opt("havePic")) || !c.imgUrls.isEmpty())
				list.add(c);
		JsonObject data = page(r, list, this::commentJson);
		data.addProperty("total", all.size());
		data.addProperty("totalPic", all.size() - (int) all.stream().filter(c -> c.imgUrls.isEmpty()).count());
		return ok("获取成功", data);
	}

	/** The caller's comment on a reward (type 1) or packet (type 2); an empty one before commenting. */
	private Reply myComment(Req r) {
		User u = needLogin(r);
		for (Comment c : store.comments)
			if (c.userId.equals(u.id) && String.valueOf(c.type).equals(r.opt("type")) && r.p.get("typeId") != null
					&& r.p.get("typeId").equals(c.typeId))
				return ok("获取成功", commentJson(c));
		// the ticket screens load this for every reward and packet: none yet is an empty comment
		return ok("您还没有评价过", new JsonObject());
	}

	/**
	 * Comments a used reward (type 1) or packet (type 2, reward_id is the packet id) once; links
	 * the uploaded pictures and gives points, 10 and 5 more with pictures.
	 */
	private Reply saveComment(Req r) {
		User u = needLogin(r);
		String type = r.need("type", "请求有误");
		Comment c = new Comment();
		c.comment = r.need("comment", "请输入评价内容");
		c.score = toInt(r.opt("score"), 0);
		Reward w = null;
		Packet p = null;
		if (type.equals("1")) {
			w = reward(r);
			checkCommentable(w.state, w.isComment);
			Event e = store.event(w.eventId);
			c.shopId = e.shopId;
			c.eventName = e.title;
		} else {
			p = ownedPacket(u, r.opt("reward_id"));
			checkCommentable(p.state, p.isComment);
			PacketEvent e = store.packetEvent(p.packetEventId);
			c.shopId = e.shopIds.contains(r.opt("shop_id")) ? r.opt("shop_id") : e.shopIds.get(0);
			c.eventName = e.name;
		}
		if (c.score < 1 || c.score > 5)
			throw new Fail("请给个星级评分");
		if (w != null)
			w.isComment = 1;
		else
			p.isComment = 1;
		c.id = store.nextId();
		c.userId = u.id;
		c.type = Integer.parseInt(type);
		c.typeId = r.opt("reward_id");
		c.anonymous = "2".equals(r.opt("anonymous"));
		c.createTime = now();
		c.imgUrls.addAll(images(r.opt("image_id")));
		store.comments.add(c);
		int experience = c.imgUrls.isEmpty() ? 10 : 15;
		addPoints(u, experience, "评价奖励");
		return ok("评价成功", obj("experience", experience));
	}

	private void checkCommentable(int state, int isComment) {
		if (state != 2)
			throw new Fail("使用后才能评价哦");
		if (isComment == 1)
			throw new Fail("您已经评价过了");
	}

	/** Keeps an uploaded picture ("imageFile") and answers its id. */
	private Reply uploadImage(Req r) {
		needLogin(r);
		Upload up = r.files.get("imageFile");
		if (up == null)
			throw new Fail("请选择图片");
		String id = store.nextId();
		store.images.put(id, root + saveUpload(up));
		return ok("上传成功", obj("imageId", Integer.valueOf(id)));
	}

	// ---------------------------------------------------------------- feedback

	private Reply addFeedback(Req r) {
		Feedback f = new Feedback();
		f.content = r.need("content", "请输入反馈内容");
		f.type = r.opt("fBackType");
		f.userId = r.user == null ? null : r.user.id;
		f.deviceid = r.opt("deviceid");
		f.createTime = now();
		store.feedbacks.add(f);
		return ok("感谢您的反馈！", null);
	}

	/** The caller's feedback: the user's when signed in, else the device's. */
	private Reply feedbackList(Req r) {
		List<Feedback> list = new ArrayList<Feedback>();
		for (Feedback f : store.feedbacks)
			if (r.user != null ? r.user.id.equals(f.userId) : f.userId == null && f.deviceid != null && f.deviceid.equals(r.opt("deviceid")))
				list.add(0, f);
		return ok("获取成功", page(r, list, f -> obj("content", f.content, "createTime", String.valueOf(f.createTime),
				"replyContent", f.replyContent)));
	}

	// ---------------------------------------------------------------- talent shows

	private Reply saveTalent(Req r) {
		User u = needLogin(r);
		Talent t = new Talent();
		t.comment = r.need("comment", "说点什么吧");
		t.id = store.nextId();
		t.userId = u.id;
		t.position = r.opt("position");
		t.city = r.city();
		t.createTime = now();
		t.imgUrls.addAll(images(r.opt("image_id")));
		store.talents.add(t);
		return ok("发布成功", true);
	}

	/** The city's talent shows, newest first. */
	private Reply talentList(Req r) {
		List<Talent> list = new ArrayList<Talent>();
		for (Talent t : newest(store.talents))
			if (t.city.equals(r.city()))
				list.add(t);
		return ok("获取成功", page(r, list, t -> talentJson(t, r.user)));
	}

	private Reply myShow(Req r) {
		User u = needLogin(r);
		List<Talent> list = new ArrayList<Talent>();
		for (Talent t : newest(store.talents))
			if (t.userId.equals(u.id))
				list.add(t);
		return ok("获取成功", page(r, list, t -> talentJson(t, u)));
	}

	private Reply removeMyShow(Req r) {
		User u = needLogin(r);
		Talent t = talent(r.opt("comment_id"));
		if (!t.userId.equals(u.id))
			throw new Fail("只能删除自己的秀哦");
		store.talents.remove(t);
		return ok("删除成功", null);
	}

	/** Likes the show, or takes the like back; the app counts a like on this exact msg. */
	private Reply praise(Req r) {
		User u = needLogin(r);
		Talent t = talent(r.opt("comment_id"));
		if (t.praisers.remove(u.id))
			return ok("已取消点赞", null);
		t.praisers.add(u.id);
		return ok("点赞成功！", null);
	}

	private Reply saveTalentComment(Req r) {
		User u = needLogin(r);
		Talent t = talent(r.opt("talent_id"));
		TalentComment c = new TalentComment();
		c.comment = r.need("comment", "请输入评论内容");
		c.userId = u.id;
		c.insertTime = now();
		t.comments.add(c);
		return ok("评论成功", true);
	}

	private Reply talentCommentList(Req r) {
		List<TalentComment> list = new ArrayList<TalentComment>(talent(r.opt("talent_id")).comments);
		Collections.reverse(list);
		return ok("获取成功", page(r, list, c -> {
			User u = store.user(c.userId);
			return obj("nickName", u.nickname, "gradeName", grade(u.point), "comment", c.comment, "fullAvatar", fullAvatar(u),
					"insertTime", c.insertTime);
		}));
	}

	// ---------------------------------------------------------------- lucky wheel and points

	private Reply wheelRewardList(Req r) {
		List<Prize> list = new ArrayList<Prize>();
		int value = 0;
		for (Prize p : store.luckyWheel.prizes)
			if (p.grade < 5) {
				list.add(p);
				value += p.productValue * p.total;
			}
		JsonObject data = page(r, list, p -> obj("objectName", p.objectName, "picFullUrl", img("prize-" + p.grade),
				"gradeName", p.gradeName, "productValue", p.productValue, "total", p.total, "winnerCount", p.winnerCount));
		data.addProperty("totalValue", String.valueOf(value));
		return ok("获取成功", data);
	}

	/**
	 * One free spin a day; after it a spin needs usePoint=1 (else 4) and enough points (else 5).
	 * The grade is drawn by weight among the prizes with stock left; a prize is handed over.
	 */
	private Reply spin(Req r) {
		User u = needLogin(r);
		long today = LocalDate.now().toEpochDay();
		if (u.freeSpinDay == today) {
			if (!"1".equals(r.opt("usePoint")))
				throw new Fail(4, "今天的免费机会用完了，用积分再抽一次吧");
			if (u.point < store.luckyWheel.spinCost)
				throw new Fail(5, "积分不足，抽奖机会用完了");
			addPoints(u, -store.luckyWheel.spinCost, "幸运转盘抽奖");
		} else {
			u.freeSpinDay = today;
		}
		int weights = 0;
		for (Prize p : store.luckyWheel.prizes)
			if (p.grade == 5 || p.winnerCount < p.total)
				weights += p.weight;
		int pick = store.random.nextInt(weights);
		Prize prize = null;
		for (Prize p : store.luckyWheel.prizes) {
			if (p.grade == 5 || p.winnerCount < p.total) {
				prize = p;
				pick -= p.weight;
				if (pick < 0)
					break;
			}
		}
		if (prize.grade != 5)
			handOver(u, prize);
		return ok(prize.grade == 5 ? "很遗憾，没有抽中" : "恭喜您抽中" + prize.gradeName, obj("grade", prize.grade, "gradeName",
				prize.gradeName, "productName", prize.objectName, "type", prize.type));
	}

	/** Records the win and gives the prize: a usable reward, a packet or points. */
	private void handOver(User u, Prize prize) {
		prize.winnerCount++;
		Winner w = new Winner();
		w.userId = u.id;
		w.prize = prize;
		w.insertTime = now();
		store.winners.add(w);
		if (prize.type == 1) {
			Reward reward = new Reward();
			reward.id = store.nextId();
			reward.code = store.newCode();
			reward.userId = u.id;
			reward.eventId = prize.eventId;
			reward.createTime = now();
			reward.expireDate = store.event(prize.eventId).expireDate;
			reward.state = 1;
			store.rewards.add(reward);
		} else if (prize.type == 2) {
			newPacket(u, store.packetEvent(prize.packetEventId));
		} else {
			addPoints(u, prize.points, "幸运转盘奖励");
		}
	}

	private Reply winnerList(Req r) {
		int value = 0;
		for (Winner w : store.winners)
			value += w.prize.productValue;
		JsonObject data = page(r, newest(store.winners), w -> {
			User u = store.user(w.userId);
			return obj("avatar", fullAvatar(u), "nickName", u.nickname, "gradeName", grade(u.point), "rewardName",
					w.prize.objectName, "insertTime", w.insertTime, "rewardValue", w.prize.productValue);
		});
		data.addProperty("totalValue", String.valueOf(value));
		return ok("获取成功", data);
	}

	private Reply expForShare(Req r) {
		User u = needLogin(r);
		if (!"14".equals(r.opt("expType")))
			throw new Fail("请求有误");
		long dayStart = LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
		int shares = 0;
		for (PointLog l : store.pointLogs)
			if (l.userId.equals(u.id) && l.actionName.equals("分享奖励") && l.insertTime >= dayStart)
				shares++;
		if (shares >= SHARES_A_DAY)
			throw new Fail("今天的分享积分已经领完了");
		addPoints(u, SHARE_POINTS, "分享奖励");
		return ok("分享成功，获得" + SHARE_POINTS + "积分", true);
	}

	private Reply expLogList(Req r) {
		User u = needLogin(r);
		List<PointLog> list = new ArrayList<PointLog>();
		for (PointLog l : store.pointLogs)
			if (l.userId.equals(u.id))
				list.add(0, l);
		return ok("获取成功", page(r, list, l -> obj("actionName", l.actionName, "insertTime", String.valueOf(l.insertTime),
				"point", l.point)));
	}

	private void addPoints(User u, int points, String action) {
		u.point += points;
		PointLog l = new PointLog();
		l.userId = u.id;
		l.actionName = action;
		l.point = points;
		l.insertTime = now();
		store.pointLogs.add(l);
	}

	// ---------------------------------------------------------------- search

	/** Shops whose name, category, area, address or offers hold the keyword, with their offers. */
	private Reply search(Req r) {
		String keyword = r.opt("keyword");
		List<Shop> list = new ArrayList<Shop>();
		for (Shop s : store.shops) {
			if (!s.city.equals(r.city()) || !matches(r, s))
				continue;
			StringBuilder text = new StringBuilder(s.name + categoryName(s) + businessName(s) + s.address);
			for (Event e : store.events)
				if (e.shopId.equals(s.id))
					text.append(e.title);
			for (PacketEvent e : singlePackets(s))
				text.append(e.name);
			if (keyword == null || text.indexOf(keyword) >= 0)
				list.add(s);
		}
		sortShops(r, list, s -> s);
		return ok("获取成功", page(r, list, s -> {
			JsonArray offers = new JsonArray();
			for (Event e : store.events)
				if (e.shopId.equals(s.id) && now() < e.endTime)
					offers.add(obj("id", Integer.valueOf(e.id), "name", e.title, "type", 1, "stock", e.available() - e.won(),
							"total", e.available(), "value", e.product.originPrice));
			for (PacketEvent e : singlePackets(s))
				offers.add(obj("id", Integer.valueOf(e.id), "name", e.name, "type", 2, "stock", e.totalPacket - e.winnerPacket,
						"total", e.totalPacket, "value", String.valueOf(e.faceValue)));
			return obj("id", Integer.valueOf(s.id), "name", s.name, "logoUrl", img("shop-" + s.id), "categoryName",
					categoryName(s), "businessName", businessName(s), "score", score(s), "latitude", s.latitude, "longitude",
					s.longitude, "evtList", offers);
		}));
	}

	// ---------------------------------------------------------------- packets

	private Reply singlePacketList(Req r) {
		List<Shop> list = new ArrayList<Shop>();
		for (Shop s : store.shops)
			if (s.city.equals(r.city()) && matches(r, s) && !singlePackets(s).isEmpty())
				list.add(s);
		sortShops(r, list, s -> s);
		return ok("获取成功", page(r, list, s -> pkgShopJson(s, r.user)));
	}

	private Reply multiPacketList(Req r) {
		List<PacketEvent> list = new ArrayList<PacketEvent>();
		for (PacketEvent e : store.packetEvents)
			if (e.type == 2 && now() < e.endTime && store.shop(e.shopIds.get(0)).city.equals(r.city()))
				list.add(e);
		return ok("获取成功", page(r, list, e -> mutiPkgJson(e, r.user)));
	}

	private Reply packetShopDetail(Req r) {
		return ok("获取成功", pkgShopJson(shop(r.opt("shop_id")), r.user));
	}

	private Reply grabPacket(Req r) {
		User u = needLogin(r);
		PacketEvent e = packetEvent(r.opt("event_id"));
		if (now() < e.startTime)
			throw new Fail("活动还没开始哦");
		if (now() > e.endTime)
			throw new Fail("活动已经结束了");
		if (held(u, e) > 0)
			throw new Fail("已领过,请到我的红包中查看");
		if (e.winnerPacket >= e.totalPacket)
			throw new Fail("红包已经被抢光了");
		return ok("恭喜你抢到啦", userPkgJson(newPacket(u, e)));
	}

	private Packet newPacket(User u, PacketEvent e) {
		Packet p = new Packet();
		p.id = store.nextId();
		p.code = store.newCode();
		p.userId = u.id;
		p.packetEventId = e.id;
		p.createTime = now();
		p.expireDate = store.packetExpiry(e, p.createTime);
		p.state = 1;
		e.winnerPacket++;
		store.packets.add(p);
		return p;
	}

	private Reply myPacketList(Req r) {
		User u = needLogin(r);
		String state = r.opt("state");
		String isComment = r.opt("isComment");
		List<Packet> list = new ArrayList<Packet>();
		for (Packet p : newest(store.packets))
			if (p.userId.equals(u.id) && (state == null || state.equals(String.valueOf(p.state)))
					&& (isComment == null || isComment.equals(String.valueOf(p.isComment))))
				list.add(p);
		return ok("获取成功", page(r, list, this::userPkgJson));
	}

	private Reply cancelMyPacket(Req r) {
		store.packets.remove(packet(r));
		return ok("删除成功", null);
	}

	// ---------------------------------------------------------------- look-ups

	private Event event(String id) {
		Event e = id == null ? null : store.event(id);
		if (e == null)
			throw new Fail("活动不存在");
		return e;
	}

	private SignEvent signEvent(String id) {
		SignEvent e = id == null ? null : store.signEvent(id);
		if (e == null)
			throw new Fail("活动不存在");
		return e;
	}

	private PacketEvent packetEvent(String id) {
		PacketEvent e = id == null ? null : store.packetEvent(id);
		if (e == null)
			throw new Fail("红包活动不存在");
		return e;
	}

	private Theme theme(String id) {
		Theme t = id == null ? null : store.theme(id);
		if (t == null)
			throw new Fail("专题不存在");
		return t;
	}

	private Shop shop(String id) {
		Shop s = id == null ? null : store.shop(id);
		if (s == null)
			throw new Fail("商家不存在");
		return s;
	}

	private Talent talent(String id) {
		Talent t = id == null ? null : store.talent(id);
		if (t == null)
			throw new Fail("这条秀已经不在了");
		return t;
	}

	/** The caller's reward "reward_id". */
	private Reward reward(Req r) {
		User u = needLogin(r);
		for (Reward w : store.rewards)
			if (w.id.equals(r.opt("reward_id")) && w.userId.equals(u.id))
				return w;
		throw new Fail("免费券不存在");
	}

	/** The caller's packet "userPacket_id". */
	private Packet packet(Req r) {
		return ownedPacket(needLogin(r), r.opt("userPacket_id"));
	}

	private Packet ownedPacket(User u, String id) {
		for (Packet p : store.packets)
			if (p.id.equals(id) && p.userId.equals(u.id))
				return p;
		throw new Fail("红包不存在");
	}

	private Reward rewardOf(User u, Event e) {
		for (Reward w : store.rewards)
			if (w.userId.equals(u.id) && w.eventId.equals(e.id))
				return w;
		return null;
	}

	private int held(User u, PacketEvent e) {
		int n = 0;
		if (u != null)
			for (Packet p : store.packets)
				if (p.userId.equals(u.id) && p.packetEventId.equals(e.id))
					n++;
		return n;
	}

	private List<Event> cityEvents(Req r) {
		List<Event> list = new ArrayList<Event>();
		for (Event e : store.events)
			if (store.shop(e.shopId).city.equals(r.city()))
				list.add(e);
		return list;
	}

	/** Whether the shop passes the "category" and "business" filters (an area or a sub-area). */
	private boolean matches(Req r, Shop s) {
		// a filter is left out or empty for "all"; any other text is a code ("null" matches nothing)
		String category = r.p.getOrDefault("category", "");
		String business = r.p.getOrDefault("business", "");
		if (!category.isEmpty() && !category.equals(String.valueOf(s.category)))
			return false;
		return business.isEmpty() || business.equals(s.business) || business.equals(area(s).code);
	}

	/** The running single-shop packet events of the shop. */
	private List<PacketEvent> singlePackets(Shop s) {
		List<PacketEvent> list = new ArrayList<PacketEvent>();
		for (PacketEvent e : store.packetEvents)
			if (e.type == 1 && e.shopIds.contains(s.id) && now() < e.endTime)
				list.add(e);
		return list;
	}

	private List<Comment> commentsOf(Shop s) {
		List<Comment> list = new ArrayList<Comment>();
		for (Comment c : store.comments)
			if (c.shopId.equals(s.id))
				list.add(0, c);
		return list;
	}

	/** The average comment score to one decimal, 0 without comments. */
	private float score(Shop s) {
		List<Comment> list = commentsOf(s);
		if (list.isEmpty())
			return 0;
		int sum = 0;
		for (Comment c : list)
			sum += c.score;
		return Math.round(sum * 10f / list.size()) / 10f;
	}

	private String categoryName(Shop s) {
		for (Store.Cond c : store.categories)
			if (c.code.equals(String.valueOf(s.category)))
				return c.name;
		return "";
	}

	/** The business area holding the shop's sub-area (or being it). */
	private Store.Cond area(Shop s) {
		for (Store.Cond a : store.businessAreas) {
			if (a.code.equals(s.business))
				return a;
			if (a.busList != null)
				for (Store.Cond b : a.busList)
					if (b.code.equals(s.business))
						return a;
		}
		return new Store.Cond();
	}

	private String businessName(Shop s) {
		Store.Cond a = area(s);
		if (a.busList != null)
			for (Store.Cond b : a.busList)
				if (b.code.equals(s.business))
					return b.name;
		return a.name;
	}

	/** The URLs of uploaded pictures by their comma-joined ids. */
	private List<String> images(String ids) {
		List<String> urls = new ArrayList<String>();
		if (ids != null)
			for (String id : ids.split(","))
				if (store.images.containsKey(id.trim()))
					urls.add(store.images.get(id.trim()));
		return urls;
	}

	/** Keeps an uploaded file and returns its path under the server root. */
	private String saveUpload(Upload up) {
		String path = "/upload/" + store.nextId() + (up.type.equals("image/png") ? ".png" : up.type.equals("image/gif") ? ".gif" : ".jpg");
		store.files.put(path, up);
		return path;
	}

	// ---------------------------------------------------------------- views (the beans' JSON)

	private JsonObject userJson(User u) {
		return obj("id", u.id, "sessionId", u.sessionId, "phone", u.phone, "nickname", u.nickname, "realname", u.realname,
				"avatar", u.avatar, "fullAvatar", fullAvatar(u), "tag", u.tag, "gender", u.gender, "birthday", u.birthday,
				"business", u.business, "businessName", u.businessName, "lifeState", u.lifeState, "latitude", "", "longitude", "",
				"point", String.valueOf(u.point), "gradeName", grade(u.point));
	}

	private String fullAvatar(User u) {
		return u.avatar.isEmpty() ? img("avatar-" + u.id) : root + u.avatar;
	}

	/** The user's grade by points. */
	private static String grade(int point) {
		return point >= 2000 ? "喵神" : point >= 500 ? "喵大师" : point >= 100 ? "喵达人" : "喵新手";
	}

	private JsonObject shopJson(Shop s) {
		int events = 0;
		for (Event e : store.events)
			if (e.shopId.equals(s.id) && now() < e.endTime)
				events++;
		int packets = singlePackets(s).size();
		return obj("id", s.id, "name", s.name, "address", s.address, "phone", s.phone, "logoUrl", img("shop-" + s.id),
				"introduction", s.introduction, "categoryName", categoryName(s), "businessName", businessName(s), "latitude",
				s.latitude, "longitude", s.longitude, "score", score(s), "commentsNum", commentsOf(s).size(), "eventNums", events,
				"packetNums", packets, "packetsCount", packets, "category", s.category, "needVerify",
				s.needVerify, "imgList", pictures("shop-" + s.id, s.pictures));
	}

	private JsonObject productJson(Store.Product p, String owner) {
		return obj("name", p.name, "introduction", p.introduction, "originPrice", p.originPrice, "discountPrice",
				p.discountPrice, "productType", p.productType, "imgList", pictures(owner + "-product", p.pictures));
	}

	/** An event with the caller's flags: favourite, won (and commented), ended. */
	private JsonObject eventJson(Event e, User u) {
		JsonArray rounds = new JsonArray();
		for (int i = 0; i < e.rounds.length; i++)
			rounds.add(obj("availableCount", e.rounds[i], "winnerCount", e.winners[i]));
		Reward won = u == null ? null : rewardOf(u, e);
		JsonObject game = null;
		if (e.game != null) {
			Store.GameRule rule = e.game.gameRule;
			game = obj("type", e.game.type, "gameRule", rule == null ? null : obj("imageFullUrl", img("game-" + e.id),
					"interferenceId", rule.interferenceId, "number", rule.number, "rate", rule.rate));
		}
		return obj("id", e.id, "title", e.title, "content", e.content, "fullCoverUrl", img("event-" + e.id), "rule", e.rule,
				"startTime", e.startTime, "endTime", e.endTime, "expireDate", e.expireDate, "availableCount", e.available(),
				"totalWinCount", e.won(), "isFavorite", u != null && store.favoritesOf(u).contains(e.id) ? 1 : 0, "isEnd",
				now() > e.endTime ? 1 : 0, "isWin", won != null ? 1 : 0, "isComment", won != null ? won.isComment : 0, "game", game,
				"product", productJson(e.product, "event-" + e.id), "shop", shopJson(store.shop(e.shopId)), "eventRoundList", rounds);
	}

	private JsonObject rewardJson(Reward w) {
		User u = store.user(w.userId);
		return obj("id", w.id, "code", w.code, "user_id", w.userId, "deviceid", w.deviceid, "event_id", w.eventId, "round_id",
				String.valueOf(w.round + 1), "create_time", w.createTime, "expireDate", w.expireDate, "state", w.state,
				"isDisabled", w.state != 2 && now() > w.expireDate ? 1 : 0, "isComment", w.isComment, "event",
				eventJson(store.event(w.eventId), u));
	}

	private JsonObject signJson(SignEvent e, User u) {
		return obj("id", e.id, "name", e.name, "fullcoverUrl", img("apply-" + e.id), "introduction", e.introduction,
				"applyNumber", e.applyNumber, "needNumber", e.needNumber, "endTime", e.endTime, "isApply",
				u != null && store.appliesOf(u).contains(e.id) ? 1 : 0, "isEnd", now() > e.endTime ? 1 : 0, "product",
				productJson(e.product, "apply-" + e.id), "shop", shopJson(store.shop(e.shopId)));
	}

	private JsonObject topicJson(Theme t, User u) {
		JsonArray events = new JsonArray();
		for (String id : t.eventIds)
			events.add(eventJson(store.event(id), u));
		return obj("id", t.id, "themeName", t.themeName, "fullcoverUrl", img("theme-" + t.id), "eventList", events);
	}

	private JsonObject commentJson(Comment c) {
		User u = store.user(c.userId);
		JsonArray pics = new JsonArray();
		for (String url : c.imgUrls)
			pics.add(obj("fullPicUrl", url));
		return obj("comment", c.comment, "createTime", String.valueOf(c.createTime), "eventName", c.eventName, "shopName",
				store.shop(c.shopId).name, "score", c.score, "imglist", pics, "nickName", c.anonymous ? "匿名用户" : u.nickname,
				"gradeName", grade(u.point));
	}

	private JsonObject talentJson(Talent t, User u) {
		User owner = store.user(t.userId);
		Shop shop = t.shopId == null ? null : store.shop(t.shopId);
		boolean commented = false;
		for (TalentComment c : t.comments)
			commented |= u != null && c.userId.equals(u.id);
		JsonArray pics = new JsonArray();
		for (String url : t.imgUrls)
			pics.add(obj("fullPicUrl", url));
		return obj("id", Integer.valueOf(t.id), "nickName", owner.nickname, "gradeName", grade(owner.point), "fullAvatar",
				fullAvatar(owner), "comment", t.comment, "position", t.position, "shopName", shop == null ? null : shop.name,
				"shopId", shop == null ? null : Integer.valueOf(shop.id), "createTime", t.createTime, "praiseNum",
				t.praisers.size(), "commentNum", t.comments.size(), "isPraised", u != null && t.praisers.contains(u.id) ? 1 : 0,
				"isComment", commented ? 1 : 0, "imgList", pics);
	}

	private JsonObject adJson(Store.Ad a) {
		return obj("id", a.id, "linkType", a.linkType, "linkValue", a.linkValue, "needLogin", a.needLogin, "width", a.width,
				"height", a.height, "fullIconUrl", img("ad-icon-" + a.id), "fullCoverUrl", img("ad-" + a.id));
	}

	/** A shop with its running single-shop packet events (PkgShop). */
	private JsonObject pkgShopJson(Shop s, User u) {
		JsonArray list = new JsonArray();
		int winners = 0;
		for (PacketEvent e : singlePackets(s)) {
			list.add(shopPkgJson(e, u));
			winners += e.winnerPacket;
		}
		return obj("shopId", Integer.valueOf(s.id), "shopName", s.name, "logoUrl", img("shop-" + s.id), "categoryName",
				categoryName(s), "businessName", businessName(s), "packetCount", list.size(), "winnerCount", winners, "packetList",
				list);
	}

	/** A packet event as ShopPkgBean. */
	private JsonObject shopPkgJson(PacketEvent e, User u) {
		return obj("packetEventId", Integer.valueOf(e.id), "name", e.name, "faceValue", e.faceValue, "rule", e.rule, "useNotice",
				e.useNotice, "totalPacket", e.totalPacket, "winnerPacket", e.winnerPacket, "isHave", held(u, e), "expireType",
				e.expireType, "expireDate", e.expireType == 1 ? e.expireDate : null, "expireDays", e.expireDays, "shopList",
				array(shops(e), this::shopJson));
	}

	/** A packet event as MutiPkgBean. */
	private JsonObject mutiPkgJson(PacketEvent e, User u) {
		return obj("id", Integer.valueOf(e.id), "packetId", Integer.valueOf(e.id), "packetName", e.name, "packetType", e.type,
				"packetFaceValue", e.faceValue, "totalPacket", e.totalPacket, "winnerPacket", e.winnerPacket, "packetRule", e.rule,
				"packetUseNotice", e.useNotice, "isHave", held(u, e), "startTime", e.startTime, "endTime", e.endTime,
				"packetExpireType", e.expireType, "packetExpireDate", e.expireType == 1 ? e.expireDate : null,
				"packetExpireDays", e.expireDays, "shopList", array(shops(e), this::shopJson));
	}

	private JsonObject userPkgJson(Packet p) {
		PacketEvent e = store.packetEvent(p.packetEventId);
		return obj("id", Integer.valueOf(p.id), "eventId", Integer.valueOf(e.id), "shopId", Integer.valueOf(e.shopIds.get(0)),
				"packetName", e.name, "rule", e.rule, "useNotice", e.useNotice, "packetCode", p.code, "faceValue", e.faceValue,
				"expireDate", p.expireDate, "type", e.type, "state", p.state, "isDisabled", p.state == 1 && now() > p.expireDate ? 1 : 0,
				"isComment", p.isComment, "shopList", array(shops(e), this::shopJson));
	}

	private List<Shop> shops(PacketEvent e) {
		List<Shop> list = new ArrayList<Shop>();
		for (String id : e.shopIds)
			list.add(store.shop(id));
		return list;
	}

	// ---------------------------------------------------------------- helpers

	private static Reply ok(String msg, Object data) {
		return new Reply(1, msg, data == null ? null : data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
	}

	/** A JSON object of alternating keys and values; null values are left out. */
	private static JsonObject obj(Object... keysAndValues) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			Object v = keysAndValues[i + 1];
			if (v != null)
				o.add((String) keysAndValues[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
		}
		return o;
	}

	private static <T> JsonArray array(List<T> items, Function<T, JsonElement> view) {
		JsonArray a = new JsonArray();
		for (T t : items)
			a.add(view.apply(t));
		return a;
	}

	/** A whole list as {"total":n,"list":[...]}. */
	private static JsonObject all(JsonArray list) {
		return obj("total", list.size(), "list", list);
	}

	/** One page of the items as {"total":n,"list":[...]}. */
	private static <T> JsonObject page(Req r, List<T> items, Function<T, JsonElement> view) {
		int from = (r.page() - 1) * r.pagesize();
		List<T> slice = from >= items.size() ? Collections.<T>emptyList()
				: items.subList(from, Math.min(items.size(), from + r.pagesize()));
		return obj("total", items.size(), "list", array(slice, view));
	}

	/** The records newest first (they are kept in the order made). */
	private static <T> List<T> newest(List<T> items) {
		List<T> list = new ArrayList<T>(items);
		Collections.reverse(list);
		return list;
	}

	private JsonArray pictures(String owner, int count) {
		JsonArray a = new JsonArray();
		for (int i = 1; i <= count; i++)
			a.add(img(owner + "-" + i));
		return a;
	}

	private String img(String name) {
		return root + "/img/" + name + ".png";
	}

	/** Great-circle distance in metres from the position to the shop. */
	private static double distance(double[] at, Shop s) {
		double dLat = Math.toRadians(s.latitude - at[0]);
		double dLng = Math.toRadians(s.longitude - at[1]);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(at[0])) * Math.cos(Math.toRadians(s.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	private static int toInt(String s, int fallback) {
		try {
			return s == null ? fallback : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}
}
