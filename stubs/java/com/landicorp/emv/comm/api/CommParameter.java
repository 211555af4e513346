// Stand-in for the Landi comm library's CommParameter (com.landicorp.emv.comm.api): channel
// parameters of a given type handed to openDevice.
package com.landicorp.emv.comm.api;

public class CommParameter {

	public enum CommParamType {
		TYPE_BLUETOOTH
	}

	private final Object param;
	private final CommParamType type;

	public CommParameter(Object param, CommParamType type) {
		this.param = param;
		this.type = type;
	}
}
