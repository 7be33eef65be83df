package com.dortetia.util.svn.bean;

/**
 * Connection values for SVNManager.initialize: the repository URL, user name and password.
 */
public class EntityPo {
	private String svn;
	private String username;
	private String password;
	public String getSvn() {
		return svn;
	}
	public void setSvn(String svn) {
		this.svn = svn;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
}
