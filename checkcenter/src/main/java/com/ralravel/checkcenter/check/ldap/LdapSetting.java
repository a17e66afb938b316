/*
 * Holds LDAP connection settings read from XML, with two text forms that differ only in whether
 * the password is shown.
 */
package com.ralravel.checkcenter.check.ldap;

public class LdapSetting {
    String host=null;
    /**
     * Kept when the connection element gives no port; setting ssl does not change it.
     */
    int port=389;
    boolean anonymous=false;
    String user=null;
    String password=null;
    boolean ssl=false;

    public String getHost() {
        return host;
    }
    public void setHost(String host) {
        this.host = host;
    }
    public int getPort() {
        return port;
    }
    public void setPort(int port) {
        this.port = port;
    }
    public boolean isAnonymous() {
        return anonymous;
    }
    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }
    public String getUser() {
        return user;
    }
    public void setUser(String user) {
        this.user = user;
    }
    public String getPassword() {
        return password;
    }
    public void setPassword(String password) {
        this.password = password;
    }
    public boolean isSsl() {
        return ssl;
    }
    public void setSsl(boolean ssl) {
        this.ssl = ssl;
    }
    
    /**
     * Writes one name=value line per setting and a fixed mask in place of the password, so this
     * output never contains it. An unset host or user appears as the text null.
     */
    @Override public String toString()
    {
    	StringBuffer sb=new StringBuffer();
    	sb.append("host=" + getHost()+"\n");
    	sb.append("port=" + getPort()+"\n");
    	sb.append("anonymous=" + isAnonymous()+"\n");
    	sb.append("user=" + getUser()+"\n");
    	sb.append("password=xxxxxxxx\n");
    	sb.append("ssl=" + isSsl()+"\n");
    	
    	return(sb.toString());
    }
    
    /**
     * Gives the same lines as toString but with the real password, so the credential appears
     * wherever this string is written.
     */
    public String toAdminString()
    {
    	StringBuffer sb=new StringBuffer();
    	sb.append("host=" + getHost()+"\n");
    	sb.append("port=" + getPort()+"\n");
    	sb.append("anonymous=" + isAnonymous()+"\n");
    	sb.append("user=" + getUser()+"\n");
    	sb.append("password=" + getPassword()+"\n");
    	sb.append("ssl=" + isSsl()+"\n");
    	
    	return(sb.toString());
    }
    
}
