/*
 * Carries the search criteria for SVNManager.filterCommitLog as raw strings, which that method
 * parses itself. Blank dates and non-numeric versions both mean no bound.
 */
package com.dortetia.util.svn.bean;

public class SeachLog {
	/**
	 * Parsed with the pattern yyyy-MM-dd, and used as an exclusive lower bound on commit time.
	 */
	private String datefirst;
	private String datelast;
	private String versionsfirst;
	private String versionslast;
	/**
	 * A semicolon-delimited author list that is matched as ";name;", so it needs a semicolon at
	 * each end.
	 */
	private String username;
	/**
	 * A path prefix; a revision with no changed path under it is left out of the results.
	 */
	private String seachfile;
	private String localpath;
	private String createproject;
	private String delpath;
	private String isjowwei;
	public String getIsjowwei(){
		return isjowwei;
	}
	public void setIsjowwei(String isjowwei) {
		this.isjowwei=isjowwei;
	}
	public String getDelpath() {
		return delpath;
	}
	public void setDelpath(String delpath) {
		this.delpath = delpath;
	}
	public String getDatefirst() {
		return datefirst;
	}
	public void setDatefirst(String datefirst) {
		this.datefirst = datefirst;
	}
	public String getDatelast() {
		return datelast;
	}
	public void setDatelast(String datelast) {
		this.datelast = datelast;
	}
	public String getVersionsfirst() {
		return versionsfirst;
	}
	public void setVersionsfirst(String versionsfirst) {
		this.versionsfirst = versionsfirst;
	}
	public String getVersionslast() {
		return versionslast;
	}
	public void setVersionslast(String versionslast) {
		this.versionslast = versionslast;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getSeachfile() {
		return seachfile;
	}
	public void setSeachfile(String seachfile) {
		this.seachfile = seachfile;
	}
	public String getLocalpath() {
		return localpath;
	}
	public void setLocalpath(String localpath) {
		this.localpath = localpath;
	}
	public String getCreateproject() {
		return createproject;
	}
	public void setCreateproject(String createproject) {
		this.createproject = createproject;
	}
	
}
