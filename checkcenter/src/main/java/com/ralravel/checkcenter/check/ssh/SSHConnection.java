package com.ralravel.checkcenter.check.ssh;

/**
 * the connection data for a ssh connection
 * 
 *
 */
public class SSHConnection {
	/**
	 * All fields are package-visible and start as null, except port, which defaults to 22, the
	 * standard SSH port. The rule sets fill them through the setters below.
	 */
	String hostname=null;
	int port=22;
	String username=null;
	String password=null;
	String privateKeyFile=null;
	
	
	
	/**
	 * @return the port
	 */
	public int getPort() {
		return port;
	}
	/**
	 * @param port the port to set
	 */
	public void setPort(int port) {
		this.port = port;
	}
	/**
	 * @return the hostname
	 */
	public String getHostname() {
		return hostname;
	}
	/**
	 * @param hostname the hostname to set
	 */
	public void setHostname(String hostname) {
		this.hostname = hostname;
	}
	/**
	 * @return the username
	 */
	public String getUsername() {
		return username;
	}
	/**
	 * @param username the username to set
	 */
	public void setUsername(String username) {
		this.username = username;
	}
	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}
	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}
	
	/**
	 * The password is always printed as a fixed mask, so this form can go into non-admin messages
	 * and logs.
	 */
	@Override
	public String toString() {
		StringBuffer returnValue=new StringBuffer();
		returnValue.append("host="+getHostname()+"\n");
		returnValue.append("port="+getPort()+"\n");
		returnValue.append("user="+getUsername()+"\n");
		returnValue.append("password="+"xxxxxxxx"+"\n");
		returnValue.append("privateKeyFile="+getPrivateKeyFile()+"\n");
		return returnValue.toString();
	}
	/**
	 * Same layout as toString(), but the password is in plain text. The checkers call this only
	 * when MainWindow.isAdminMode() is true.
	 */
	public String toAdminString() {
		StringBuffer returnValue=new StringBuffer();
		returnValue.append("host="+getHostname()+"\n");
		returnValue.append("port="+getPort()+"\n");
		returnValue.append("user="+getUsername()+"\n");
		returnValue.append("password="+getPassword()+"\n");
		returnValue.append("privateKeyFile="+getPrivateKeyFile()+"\n");
		return returnValue.toString();
	}
	/**
	 * @return the privateKeyFile
	 */
	public String getPrivateKeyFile() {
		return privateKeyFile;
	}
	/**
	 * @param privateKeyFile the privateKeyFile to set
	 */
	public void setPrivateKeyFile(String privateKeyFile) {
		this.privateKeyFile = privateKeyFile;
	}
	

}
