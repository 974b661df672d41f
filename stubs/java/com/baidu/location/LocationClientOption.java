// Stand-in for Baidu location: what a LocationClient is asked for (the stand-in ignores it).
package com.baidu.location;

public class LocationClientOption {

	public void setIsNeedAddress(boolean isNeedAddress) {
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}
}
