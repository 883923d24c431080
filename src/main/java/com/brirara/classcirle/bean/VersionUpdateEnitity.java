/*
 * Holds a version-check result: flags kept as int rather than boolean, plus a version string,
 * download URL and update notes. The accessors only store and return. The fields are
 * package-private, so code in the same package may set them directly.
 */
package com.brirara.classcirle.bean;

public class VersionUpdateEnitity {
	/**
	 * IsLatestVersion	是否为最新版本
	 * LatestVersion	最新版本号
	 * IsForceUpdate	是否强制更新
	 * LatestVersionDownloadUrl	最新版本下载路径
	 * LatestVersionUpdateMemo	更新说明
	 * AllowPay 是否允许打赏
	 */
	int IsLatestVersion;
	/**
	 * LatestVersion is kept as an opaque string; no comparison with any installed version happens
	 * here.
	 */
	String LatestVersion;
	/**
	 * Int flag; whatever fills this object decides what nonzero values mean.
	 */
	int IsForceUpdate;
	String LatestVersionDownloadUrl;
	String LatestVersionUpdateMemo;
	int AllowPay;
	public int getIsLatestVersion() {
		return IsLatestVersion;
	}
	public void setIsLatestVersion(int isLatestVersion) {
		IsLatestVersion = isLatestVersion;
	}
	public String getLatestVersion() {
		return LatestVersion;
	}
	public void setLatestVersion(String latestVersion) {
		LatestVersion = latestVersion;
	}
	public int getIsForceUpdate() {
		return IsForceUpdate;
	}
	public void setIsForceUpdate(int isForceUpdate) {
		IsForceUpdate = isForceUpdate;
	}
	public String getLatestVersionDownloadUrl() {
		return LatestVersionDownloadUrl;
	}
	public void setLatestVersionDownloadUrl(String latestVersionDownloadUrl) {
		LatestVersionDownloadUrl = latestVersionDownloadUrl;
	}
	public String getLatestVersionUpdateMemo() {
		return LatestVersionUpdateMemo;
	}
	public void setLatestVersionUpdateMemo(String latestVersionUpdateMemo) {
		LatestVersionUpdateMemo = latestVersionUpdateMemo;
	}
	public int getAllowPay() {
		return AllowPay;
	}
	public void setAllowPay(int allowPay) {
		AllowPay = allowPay;
	}
	
}
