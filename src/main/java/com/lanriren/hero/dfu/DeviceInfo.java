/*
 * Mutable holder for firmware and hardware version strings; toString prints hardware first, then
 * firmware, showing "null" for unset fields.
 */
package com.lanriren.hero.dfu;

public class DeviceInfo {
	private String mFwVersion;
	private String mHwVersion;


	public String getHwVersion() {
		return mHwVersion;
	}

	public void setHwVersion(String mHwVersion) {
		this.mHwVersion = mHwVersion;
	}

	public String getFwVersion() {
		return mFwVersion;
	}

	public void setFwVersion(String mFwVersion) {
		this.mFwVersion = mFwVersion;
	}

	@Override
	public String toString() {
		return "Hw DeviceInfo: "
				+ mHwVersion
				+ " Fw DeviceInfo: " + mFwVersion;
	}
}
