/*
 * Carries a version code and name and, for an offered update, the download address and release
 * note. The fields are public as well as reachable through the getters, and versionCode and
 * versionNote have no setters.
 */
package com.dortanor.library.bean;

/**
 * A version of the app: the installed one, or the newest one the server offers with its APK
 * address and release note.
 */
public class VersionInfo {
	public int versionCode;
	public String versionName;
	public String apkFileUrl;
	public String versionNote;

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getApkFileUrl() {
		return apkFileUrl;
	}

	public void setApkFileUrl(String apkFileUrl) {
		this.apkFileUrl = apkFileUrl;
	}

	public String getVersionNote() {
		return versionNote;
	}
}
