/*
 * Mutable holder for list-paging state: whether the next load is a refresh, the current page
 * number starting at 1, whether a footer is shown, and a page size defaulting to 10.
 */
package com.dortanor.library.utils;

public class RefreshInfo {
	public boolean refresh = true;
	public int page = 1;
	public boolean hasFooter = false;
	private int avgpage=10;
	public int getAvgpage() {
		return avgpage;
	}
	public void setAvgpage(int avgpage) {
		this.avgpage = avgpage;
	}
	public boolean isRefresh() {
		return refresh;
	}
	public int getPage() {
		return page;
	}
	public boolean isHasFooter() {
		return hasFooter;
	}
	public void setRefresh(boolean refresh) {
		this.refresh = refresh;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public void setHasFooter(boolean hasFooter) {
		this.hasFooter = hasFooter;
	}
	
}
