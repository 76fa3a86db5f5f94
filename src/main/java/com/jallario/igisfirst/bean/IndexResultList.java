/*
 * Bundles three ResultList payloads (advertisements, sorts and recommendations) into one object.
 * Each field is null until its setter runs.
 */
package com.jallario.igisfirst.bean;

public class IndexResultList {
	private ResultList<Advertisement> adList;
	private ResultList<Sort> sortList;
	private ResultList<Recommend> recList;
	public ResultList<Advertisement> getAdList() {
		return adList;
	}
	public void setAdList(ResultList<Advertisement> adList) {
		this.adList = adList;
	}
	public ResultList<Sort> getSortList() {
		return sortList;
	}
	public void setSortList(ResultList<Sort> sortList) {
		this.sortList = sortList;
	}
	public ResultList<Recommend> getRecList() {
		return recList;
	}
	public void setRecList(ResultList<Recommend> recList) {
		this.recList = recList;
	}
}
