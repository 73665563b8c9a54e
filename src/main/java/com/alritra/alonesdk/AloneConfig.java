/*
 * Declares getters and setters for the server and push-server addresses, the app and client IDs,
 * the log and BI-log switches and the BI-log server.
 */
package com.alritra.alonesdk;

public interface AloneConfig {
	String getServer();

	String getPushServer();

	String getAppId();

	String getClientId();

	boolean isLogEnable();

	void setLogEnable(boolean logEnable);

	void setServer(String server);

	void setPushServer(String pushServer);

	void updateServer(String server);

	void setAppId(String appId);

	void setClientId(String clientId);

	boolean isBiLogEnable();

	void setBiLogEnable(boolean biLogEnable);

	String getBiLogServer();

	void setBiLogServer(String biLogServer);
}
