/*
 * Plain holder with one private field and a getter and setter for each; nothing is checked or
 * copied, so the list given to setRes is the one getRes returns.
 */
package com.dortetia.util.svn.bean;

import java.util.List;

/**
 * A repository entry from getChildren (name, path, file or not, revision) or a commit from
 * filterCommitLog (revision, submituser, submittime, remark and the changed paths in res).
 */
public class Resource {
	private String name;
	/**
	 * To list the root, callers pass an empty path; entries returned by getChildren have paths
	 * ending in the repository folder name, a slash and the entry name, and can be passed back to
	 * list that folder.
	 */
	private String path;
	private boolean file;
	/**
	 * On getChildren entries this is the revision the entry last changed in: the test sees 3 for
	 * readme.txt and 2 for trunk, whose a.txt last changed in r2.
	 */
	private long SVNVersion;
	private String submituser;
	/**
	 * Text such as 2026-06-01 15:30 00 for a commit made at 15:30 in the default time zone.
	 */
	private String submittime;
	private String remark;
	private List<RecordSubmit> res;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public boolean isFile() {
		return file;
	}
	public void setFile(boolean file) {
		this.file = file;
	}
	public long getSVNVersion() {
		return SVNVersion;
	}
	public void setSVNVersion(long SVNVersion) {
		this.SVNVersion = SVNVersion;
	}
	public String getSubmituser() {
		return submituser;
	}
	public void setSubmituser(String submituser) {
		this.submituser = submituser;
	}
	public String getSubmittime() {
		return submittime;
	}
	public void setSubmittime(String submittime) {
		this.submittime = submittime;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public List<RecordSubmit> getRes() {
		return res;
	}
	public void setRes(List<RecordSubmit> res) {
		this.res = res;
	}
}
