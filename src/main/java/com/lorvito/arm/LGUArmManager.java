/*
 * Holds private identifier strings and public fields for a result code, a result message and a
 * network state.
 */
package com.lorvito.arm;

public class LGUArmManager {
	private static final String TAG					= "LGUArmManger";
	private String vName;
	private String providerName;
	private String serviceName;
	private String AID;
	private String countryName;
	private String pvName;

	public int resCode;

	public String resMsg;

	public int netState;
}
