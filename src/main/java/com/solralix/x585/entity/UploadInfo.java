/*
 * Serializable record of an upload target: server address, port, upload id, a network file id and
 * an integer status.
 */
package com.solralix.x585.entity;

import java.io.Serializable;

public class UploadInfo implements Serializable {

	private static final long serialVersionUID = -9190653597578236310L;

	private String serverIP;

	private String port;

	private String upID;

	private String netFID;

	public void setServerIP(String serverIP) {
		this.serverIP = serverIP;
	}

	/**
	 * Each String getter swaps a null field for an empty string and stores it, so none returns
	 * null. status has no such check and defaults to 0.
	 */
	public String getServerIP() {
		if (serverIP == null) {
			serverIP = "";
		}
		return serverIP;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getPort() {
		if (port == null) {
			port = "";
		}
		return port;
	}

	public void setUpID(String upID) {
		this.upID = upID;
	}

	public String getUpID() {
		if (upID == null) {
			upID = "";
		}
		return upID;
	}

	public void setNetFID(String vID) {
		this.netFID = vID;
	}

	public String getNetFID() {
		if (netFID == null) {
			netFID = "";
		}
		return netFID;
	}

	private int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
