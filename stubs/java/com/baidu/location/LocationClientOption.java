// Stand-in for Baidu location: what a LocationClient is asked for.
package com.baidu.location;

public class LocationClientOption {

	private boolean isNeedAddress;
	private boolean openGps;
	private String coorType;
	private int scanSpan;

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
