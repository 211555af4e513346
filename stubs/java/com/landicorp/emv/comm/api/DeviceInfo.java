// Stand-in for the Landi comm library's DeviceInfo (com.landicorp.emv.comm.api): one reader found
// by a search. No search finds one here.
package com.landicorp.emv.comm.api;

public class DeviceInfo {
	private String name;
	private String identifier;
	private CommunicationManagerBase.DeviceCommunicationChannel devChannel;
	private int rssi;

	public String getName() {
		return name;
	}

	public String getIdentifier() {
		return identifier;
	}

	public CommunicationManagerBase.DeviceCommunicationChannel getDevChannel() {
		return devChannel;
	}

	public int getRSSI() {
		return rssi;
	}
}
