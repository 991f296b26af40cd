/*
 * Holds a device's name and MAC address as given to the constructor. The public fields can also be
 * read and written directly.
 */
package com.vellenia.thermometer.entity;

public class DeviceInfo {

	// 设备名称
	public String deviceName;
	// 设备MAC地址
	public String deviceMac;

	public DeviceInfo(String deviceName, String deviceMac) {
		this.deviceName = deviceName;
		this.deviceMac = deviceMac;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getDeviceMac() {
		return deviceMac;
	}

}
