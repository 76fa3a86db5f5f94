// Stand-in for the back end's database: the records behind the "miao-client" API, held in memory
// and seeded at start from the data file stubs/server/seed.json (see StubServer).
package stubserver;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The records of the stand-in back end. Gson fills the seeded lists straight from the data file
 * (its keys are the field names below); {@link #load} then turns the relative times of the seed
 * into Unix seconds and sets up what the seed leaves out. Everything else is made at run time.
 * Callers lock the store while they read or change it.
 */
final class Store {

	/** A city; state 2 is open, 0 coming soon. */
	static final class City {
		String id;
		String code;
		String name;
		Integer state;
	}

	/** A filter entry (category, business area with its sub-areas, sort option). */
	static final class Cond {
		String code;
		String name;
		List<Cond> busList;
	}

	/** A shop; category is a category code as a number, business a business-area code. */
	static final class Shop {
		String id;
		String city;
		String name;
		String address;
		String phone;
		String introduction;
		String needVerify = "0";
		int category;
		String business;
		double latitude;
		double longitude;
		int pictures = 2;
	}

	/** The product of an event or a sign-up event. */
	static final class Product {
		String name;
		String introduction;
		String originPrice;
		String discountPrice;
		String productType = "1";
		int pictures = 1;
	}

	/** The rule of the butterfly game. */
	static final class GameRule {
		String interferenceId;
		int number;
		double rate;
	}

	/** The game an event is grabbed through; type 1 is the butterfly AR game. */
	static final class Game {
		int type;
		GameRule gameRule;
	}

	/** A free event: its stock is split into rounds, each with its own count of winners. */
	static final class Event {
		String id;
		String shopId;
		String title;
		String content;
		String rule;
		double startHours;
		double endHours;
		/** Days a reward of this event stays usable once shared. */
		int rewardDays = 30;
		int[] rounds;
		Product product;
		Game game;
		long startTime;
		long endTime;
		long expireDate;
		int[] winners;

		int available() {
			int n = 0;
			for (int r : rounds)
				n += r;
			return n;
		}

		int won() {
			int n = 0;
			for (int w : winners)
				n += w;
			return n;
		}
	}

	/** A theme: a named set of events. */
	static final class Theme {
		String id;
		String themeName;
		List<String> eventIds;
	}

	/** A sign-up event; winners holds the phones drawn once it ended. */
	static final class SignEvent {
		String id;
		String shopId;
		String name;
		String introduction;
		int needNumber;
		int applyNumber;
		double endHours;
		Product product;
		List<String> winners = new ArrayList<String>();
		long endTime;
	}

	/**
	 * A packet event: type 1 for one shop, 2 for several. expireType 1 ends every packet at a
	 * fixed date (expireHours from start), otherwise a packet lasts expireDays from its grab.
	 */
	static final class PacketEvent {
		String id;
		int type;
		List<String> shopIds;
		String name;
		int faceValue;
		String rule;
		String useNotice;
		int totalPacket;
		int winnerPacket;
		int expireType;
		double expireHours;
		int expireDays;
		double startHours;
		double endHours;
		long startTime;
		long endTime;
		long expireDate;
	}

	/** An advertisement; width and height only for full-screen ads. */
	static final class Ad {
		String id;
		/** The city of a home-page banner. */
		String city;
		String linkType;
		String linkValue;
		int needLogin;
		int width;
		int height;
	}

	/** A shortcut of the home page into the event list with its filters. */
	static final class SortItem {
		String id;
		String city;
		String category;
		String sortType;
		String business;
		String area;
	}

	/** A named group of recommended ads on the home page. */
	static final class Recommend {
		String city;
		String name;
		List<Ad> ads;
	}

	/**
	 * A lucky-wheel grade. Grade 5 is "nothing" and has no stock. A prize of type 1 gives a
	 * reward of eventId, type 2 a packet of packetEventId, type 0 the given points.
	 */
	static final class Prize {
		int grade;
		String gradeName;
		String objectName;
		int productValue;
		int total;
		int winnerCount;
		int weight;
		int type;
		String eventId;
		String packetEventId;
		int points;
	}

	/** The lucky wheel: its prizes and the points a paid spin costs. */
	static final class Wheel {
		int spinCost;
		List<Prize> prizes;
	}

	/** The newest app version and where to get it. */
	static final class Version {
		String version_no;
		String url;
	}

	/** A user; password holds a hash, point the current points. */
	static final class User {
		String id;
		String phone;
		String password;
		String nickname = "";
		String realname = "";
		String avatar = "";
		String tag = "";
		/** gender, business (with its name) and lifeState are null, and left out, until set. */
		String gender;
		String birthday = "0000-00-00";
		String business;
		String businessName;
		String lifeState;
		String recoPhone;
		int point;
		String sessionId;
		/** Epoch day of the last free lucky-wheel spin. */
		long freeSpinDay = -1;
	}

	/** A grabbed event: state 3 must be shared, 1 usable, 2 used. */
	static final class Reward {
		String id;
		String code;
		String userId;
		String deviceid;
		String eventId;
		int round;
		long createTime;
		long expireDate;
		int state;
		int isComment;
	}

	/** A grabbed packet: state 1 usable, 2 used. */
	static final class Packet {
		String id;
		String code;
		String userId;
		String packetEventId;
		long createTime;
		long expireDate;
		int state;
		int isComment;
	}

	/** A comment on a shop, made for a reward (type 1) or a packet (type 2). */
	static final class Comment {
		String id;
		String userId;
		String shopId;
		String eventName;
		String comment;
		int score;
		boolean anonymous;
		double hoursAgo;
		int pictures;
		int type;
		String typeId;
		long createTime;
		List<String> imgUrls = new ArrayList<String>();
	}

	/** A talent show with its pictures, likes and comments. */
	static final class Talent {
		String id;
		String city;
		String userId;
		String comment;
		String position;
		String shopId;
		double hoursAgo;
		int pictures;
		List<String> praisers = new ArrayList<String>();
		List<TalentComment> comments = new ArrayList<TalentComment>();
		long createTime;
		List<String> imgUrls = new ArrayList<String>();
	}

	/** A comment on a talent show. */
	static final class TalentComment {
		String userId;
		String comment;
		long insertTime;
	}

	/** A feedback message, from a user or from a device. */
	static final class Feedback {
		String userId;
		String deviceid;
		String type;
		String content;
		String replyContent = "";
		double hoursAgo;
		long createTime;
	}

	/** One line of a user's point log. */
	static final class PointLog {
		String userId;
		String actionName;
		int point;
		long insertTime;
		double hoursAgo;
	}

	/** One lucky-wheel win. */
	static final class Winner {
		String userId;
		Prize prize;
		long insertTime;
	}

	/** An SMS code for a phone and category; verified once the app has checked it. */
	static final class SmsCode {
		String code;
		long time;
		boolean verified;
	}

	/** An uploaded file, served back at its URL. */
	static final class Upload {
		String type;
		byte[] data;
	}

	// seeded
	List<City> cities;
	List<Cond> categories;
	List<Cond> businessAreas;
	List<Cond> sortOptions;
	List<Shop> shops;
	List<Event> events;
	List<Theme> themes;
	List<SignEvent> signEvents;
	List<PacketEvent> packetEvents;
	List<Ad> banners;
	List<SortItem> sorts;
	List<Recommend> recommends;
	List<Ad> fullAds;
	Wheel luckyWheel;
	List<String> hotKeywords;
	Version appVersion;
	List<User> users;
	List<Reward> rewards;
	List<Packet> packets;
	List<Comment> comments;
	List<Talent> talents;
	List<Feedback> feedbacks;
	List<PointLog> pointLogs = new ArrayList<PointLog>();

	// made at run time (transient: not read from the seed)
	transient final Map<String, User> sessions = new HashMap<String, User>();
	transient final Map<String, Set<String>> favorites = new HashMap<String, Set<String>>();
	transient final Map<String, Set<String>> applies = new HashMap<String, Set<String>>();
	transient final List<Winner> winners = new ArrayList<Winner>();
	transient final Map<String, SmsCode> codes = new HashMap<String, SmsCode>();
	/** Uploaded pictures by their id (what the app sends back as image_id). */
	transient final Map<String, String> images = new HashMap<String, String>();
	/** Uploaded files by their path under the server root. */
	transient final Map<String, Upload> files = new HashMap<String, Upload>();
	transient final Random random = new Random();
	private transient int lastId = 1000;

	/**
	 * Reads the seed file; "{root}" in it becomes the server's root address. Seeded times count
	 * in hours from now.
	 */
	static Store load(File seed, String root) throws IOException {
		String text = new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8);
		Store s = new Gson().fromJson(text.replace("{root}", root), Store.class);
		long now = System.currentTimeMillis() / 1000;
		for (Event e : s.events) {
			e.startTime = now + (long) (e.startHours * 3600);
			e.endTime = now + (long) (e.endHours * 3600);
			e.expireDate = e.endTime + e.rewardDays * 86400L;
			e.winners = new int[e.rounds.length];
		}
		for (SignEvent e : s.signEvents)
			e.endTime = now + (long) (e.endHours * 3600);
		for (PacketEvent e : s.packetEvents) {
			e.startTime = now + (long) (e.startHours * 3600);
			e.endTime = now + (long) (e.endHours * 3600);
			e.expireDate = now + (long) (e.expireHours * 3600);
		}
		for (User u : s.users)
			u.password = hash(u.password);
		for (Reward r : s.rewards) {
			r.id = s.nextId();
			r.code = s.newCode();
			r.createTime = now - 86400;
			r.expireDate = s.event(r.eventId).expireDate;
			s.event(r.eventId).winners[r.round]++;
		}
		for (Packet p : s.packets) {
			p.id = s.nextId();
			p.code = s.newCode();
			p.createTime = now - 86400;
			p.expireDate = s.packetExpiry(s.packetEvent(p.packetEventId), p.createTime);
			s.packetEvent(p.packetEventId).winnerPacket++;
		}
		for (Comment c : s.comments) {
			c.id = s.nextId();
			c.createTime = now - (long) (c.hoursAgo * 3600);
			for (int i = 1; i <= c.pictures; i++)
				c.imgUrls.add(root + "/img/comment-" + c.id + "-" + i + ".png");
		}
		for (Talent t : s.talents) {
			t.createTime = now - (long) (t.hoursAgo * 3600);
			for (int i = 1; i <= t.pictures; i++)
				t.imgUrls.add(root + "/img/talent-" + t.id + "-" + i + ".png");
			for (TalentComment c : t.comments)
				c.insertTime = t.createTime + 600;
		}
		for (Feedback f : s.feedbacks)
			f.createTime = now - (long) (f.hoursAgo * 3600);
		for (PointLog l : s.pointLogs)
			l.insertTime = now - (long) (l.hoursAgo * 3600);
		return s;
	}

	/** Returns a new id, unique among every record made by the store. */
	String nextId() {
		return String.valueOf(++lastId);
	}

	/** Returns a new 12-digit code for a reward or a packet. */
	String newCode() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 12; i++)
			sb.append(random.nextInt(10));
		return sb.toString();
	}

	/** The expiry of a packet of the event grabbed at the given time. */
	long packetExpiry(PacketEvent e, long grabTime) {
		return e.expireType == 1 ? e.expireDate : grabTime + e.expireDays * 86400L;
	}

	/** A hex SHA-256 of the password, as kept by the store. */
	static String hash(String password) {
		try {
			byte[] d = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d)
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	User user(String id) {
		for (User u : users)
			if (u.id.equals(id))
				return u;
		return null;
	}

	User userByPhone(String phone) {
		for (User u : users)
			if (u.phone.equals(phone))
				return u;
		return null;
	}

	Shop shop(String id) {
		for (Shop s : shops)
			if (s.id.equals(id))
				return s;
		return null;
	}

	Event event(String id) {
		for (Event e : events)
			if (e.id.equals(id))
				return e;
		return null;
	}

	SignEvent signEvent(String id) {
		for (SignEvent e : signEvents)
			if (e.id.equals(id))
				return e;
		return null;
	}

	PacketEvent packetEvent(String id) {
		for (PacketEvent e : packetEvents)
			if (e.id.equals(id))
				return e;
		return null;
	}

	Theme theme(String id) {
		for (Theme t : themes)
			if (t.id.equals(id))
				return t;
		return null;
	}

	Talent talent(String id) {
		for (Talent t : talents)
			if (t.id.equals(id))
				return t;
		return null;
	}

	/** The user's favourite event ids, newest last. */
	Set<String> favoritesOf(User u) {
		Set<String> set = favorites.get(u.id);
		if (set == null) {
			set = new LinkedHashSet<String>();
			favorites.put(u.id, set);
		}
		return set;
	}

	/** The ids of the sign-up events the user applied for, newest last. */
	Set<String> appliesOf(User u) {
		Set<String> set = applies.get(u.id);
		if (set == null) {
			set = new LinkedHashSet<String>();
			applies.put(u.id, set);
		}
		return set;
	}
}
