package com.jallario.igisfirst.util;

import android.location.Location;

import com.amap.api.location.core.GeoPoint;

public class MapUtil {
	/**
	 * Fixed offsets in microdegrees, added by transformToSpark after scaling by 1E6.
	 */
	private static final int DEVIANTLAT = -2083;// 假位移
	private static final int DEVIANTLNG = 5169;
	/**
	 * Metres per degree, used by GetTwoPointLocation for both latitude and longitude.
	 */
	public static int latlongTometre = 110950;// 经纬度与米的换算

	private static final double PI = 3.14159265;
	private static final double RADIUS = 6371229;

	/** 
	* @brief Calculates and returns the two locations by distance
	* @method GetTwoPointLocation
	* @param double lat1 The Latitude of the first location
	* @param double long1 The longitude of the first location
	* @param int distance The distance between the two locations in meters
	* @return value An array of two points, like below:<br/>
	   		lat1,long1<br/>
			lat2,long2<br/>
	*/
	public static double[][] GetTwoPointLocation(double lat1, double long1,
			int distance) {
		// distance/√2 per axis puts each returned corner distance metres from the centre along the
		// diagonal. For example, 1000 gives 707.1 m, which is about 0.006373 degrees.
		double diagonalDis = Math.sqrt(Math.pow(distance, 2) / 2);
		double degreeDis = diagonalDis / latlongTometre;
		double[][] location = new double[2][2];
		location[0][0] = lat1 + degreeDis;
		location[0][1] = long1 - degreeDis;
		location[1][0] = lat1 - degreeDis;
		location[1][1] = long1 + degreeDis;
		return location;
	}

	/**
	 * 通过定位获取点坐标（有假位移）
	 * 
	 * @param location
	 * @return
	 */
	public static GeoPoint getPoint(Location location) {
		GeoPoint point = null;
		if (location != null) {
			double lat = location.getLatitude();
			double lng = location.getLongitude();
			point = transformToSpark(lat, lng);
		}
		return point;
	}

	/**
	 * 供事件使用
	 * @param lat
	 * @param lng
	 * @return
	 */
	public static GeoPoint getPoint(double lat, double lng) {
		return transformToSpark(lat, lng);
	}

	/**
	 * 获取距离
	 * 
	 * @param location
	 *            定位点
	 * @param wd1
	 *            事件点纬度
	 * @param jd1
	 *            事件点经度
	 * @return 米
	 */
	public static String getDistance(Location loaction, double wd1, double jd1) {
		double distance = 0;
		try {
			// A null location throws here and is caught, so the result is "0m".
			distance = distance(loaction.getLatitude(), loaction.getLongitude(),
					wd1, jd1) * 1000;
		} catch (Exception e) {// 防止系统定位异常
			e.printStackTrace();
		}
		// Above 10000 m the value is shown in whole km, truncated (12345 gives "12km"). The
		// four-argument overload switches at 1000 m instead.
		return distance > 10000 ? (int) (distance / 1000) + "km"
				: (int) distance + "m";
	}

	/**
	 * 求两个点之间的距离
	 * 
	 * @param wd1
	 * @param jd1
	 * @param wd2
	 * @param jd2
	 * @return km为单位
	 */
	public static double distance(double wd1, double jd1, double wd2, double jd2) {
		double x, y, out;
		double PI = 3.14159265;// 圆周率
		double R = 6371229;// 地球的半径
		// Flat-earth approximation: the longitude difference is scaled by the cosine of the mean
		// latitude, then combined with hypot. The result is in km.
		x = (jd2 - jd1) * PI * R
				* Math.cos((((wd1 + wd2) / 2) * PI) / 180)
				/ 180;
		y = (wd2 - wd1) * PI * R / 180;
		out = Math.hypot(x, y) / 1000;// 两点之间的距离
		return out;

	}
	/** 
	* @brief Returns the degree between latitude
	* @method getLatPer
	* @return value 0.00899289
	*/
	public static double getLatPer() {
		return 0.00899289;
	}
	/** 
	* @brief Returns the approximate degree between longitude by latitude
	* @method getLngPer
	* @param double lat
	* @return value
	*/
	public static double getLngPer(double lat) {
		return 0.00899289 / Math.cos(Math.toRadians(lat));
	}
	/** 
	* @brief Calculates the distance between two locations 
	* @method getDistance
	* @param double p1Lat The Latitude of the first location
	* @param double p1Lng The longitude of the first location
	* @param double p2Lat The Latitude of the second location
	* @param double p2Lng The Longitude of the second location
	* @return value
	*/
	public static String getDistance(double p1Lat, double p1Lng,
			double p2Lat, double p2Lng) {
		double distance = distance(p1Lat, p1Lng,
					p2Lat, p2Lng) * 1000;
		return distance > 1000 ? (int) (distance / 1000) + "km"
				: (int) distance + "m";
	}
	
	
	
	// ------------------------------------

	/**
	 * 谷歌跟毕马的经纬度不兼容性矫正
	 * 
	 * @param lat
	 * @param lng
	 * @return
	 */
	private static GeoPoint transformToSpark(double lat, double lng) {
		// Degrees times 1E6 are truncated to int before the offset is added. For example, latitude
		// 30.0 gives 30000000 - 2083 = 29997917.
		return new GeoPoint((int) (lat * 1E6) + DEVIANTLAT, (int) (lng * 1E6)
				+ DEVIANTLNG);
	}
	
	
}
