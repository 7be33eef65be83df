package com.dortetia.util.svn.bean;

/**
 * One path changed by a commit, with its one-letter change type (A, M, D or R).
 */
public class RecordSubmit {
	private String path;
	private String type;
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
