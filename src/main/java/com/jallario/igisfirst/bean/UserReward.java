/*
 * Serializable data holder for one reward record that links a user, device, event and round with a
 * code, status values and times. It only stores and returns values through getter/setter pairs,
 * with no checks or conversion.
 */
package com.jallario.igisfirst.bean;

import java.io.Serializable;

public class UserReward implements Serializable
{
	/**
	 * Fixed so serialized records stay readable while the fields stay compatible; changing it
	 * makes records serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 7957929964507590599L;
	private String user_id; // 用户ＩＤ
	private String deviceid;// 设备ID
	private String code; // 代码
	private String event_id; // 活动ＩＩＤ
	private long create_time; // 创建时间
	private String id;
	private String round_id;
	/**
	 * Serialized together with the record, so a non-null Event must itself be Serializable or
	 * writing the record throws NotSerializableException.
	 */
	private Event event;
	private int status;    // 状态
	private int isDisabled;
	private long expireDate; // 过期时间
	private int isComment;  //当前用户是否对这次活动做过评论
	/**
	 * Kept apart from status; both are plain ints whose meaning is not set here.
	 */
	private int state;

	public void setCode(String code)
	{
		this.code = code;
	}

	public String getCode()
	{
		return this.code;
	}

	public void setCreate_time(long create_time)
	{
		this.create_time = create_time;
	}

	public long getCreate_time()
	{
		return this.create_time;
	}

	public void setDeviceid(String deviceid)
	{
		this.deviceid = deviceid;
	}

	public String getDeviceid()
	{
		return this.deviceid;
	}

	public void setEvent_id(String event_id)
	{
		this.event_id = event_id;
	}

	public String getEvent_id()
	{
		return this.event_id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getId()
	{
		return this.id;
	}

	public void setRound_id(String round_id)
	{
		this.round_id = round_id;
	}

	public String getRound_id()
	{
		return this.round_id;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public int getStatus()
	{
		return this.status;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setUser_id(String user_id)
	{
		this.user_id = user_id;
	}

	public String getUser_id()
	{
		return this.user_id;
	}

	public Event getEvent() {
		return event;
	}

	public void setEvent(Event event) {
		this.event = event;
	}

	public int getIsDisabled() {
		return isDisabled;
	}

	public void setIsDisabled(int isDisabled) {
		this.isDisabled = isDisabled;
	}

	public long getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(long expireDate) {
		this.expireDate = expireDate;
	}

	public int getIsComment() {
		return isComment;
	}

	public void setIsComment(int isComment) {
		this.isComment = isComment;
	}
}
