/*
 * Backs a device list view with one row per DeviceInfo, showing the device name and keeping at
 * most one entry per MAC address. Devices arrive one by one through addDevice and are read back by
 * position. getView reuses recycled rows through a holder kept in the row's tag.
 */
package com.vellenia.thermometer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellenia.thermometer.R;
import com.vellenia.thermometer.entity.DeviceInfo;

import java.util.ArrayList;

public class BluetoothListAdapter extends BaseAdapter {
	private ArrayList<DeviceInfo> deviceList;
	private Context context;

	public BluetoothListAdapter(Context context)
	{
		this.context = context;
		deviceList = new ArrayList<DeviceInfo>();
	}
	
	@Override
	public int getCount() {
		return deviceList.size();
	}

	@Override
	public Object getItem(int position) {
		return deviceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		// This holder is used only for a new row; a recycled row replaces it with the one stored
		// in its tag.
		HolderView holder = new HolderView();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.bluetooth_list_item, null);
			holder.connectButton = (ImageView) convertView.findViewById(R.id.conncet_bluetooth_bt);
			holder.bluetoothName = (TextView) convertView.findViewById(R.id.bluetooth_name);
			convertView.setTag(holder);
		}else {
			holder = (HolderView) convertView.getTag();
		}

		holder.bluetoothName.setText(deviceList.get(postion).getDeviceName()); 
		return convertView;
	}
	
	public void cleanDevice()
	{
		deviceList.clear();
	}
	
	/**
	 * Returns the same object as getItem, but already typed as DeviceInfo.
	 */
	public DeviceInfo getDevice(int posion)
	{
		return deviceList.get(posion);
	}
	
	/**
	 * A linear scan by MAC drops duplicates: if an entry with the same MAC is already listed, the
	 * new object is ignored and the first one stays.
	 */
	public void addDevice(DeviceInfo device)
	{
		String mac;
		boolean tag = true;
		for(int i=0; i<deviceList.size(); i++)
		{
			DeviceInfo deviceInfo = deviceList.get(i);
			mac = deviceInfo.getDeviceMac();
			if(mac.equals(device.getDeviceMac()))
			{
				tag = false;
				break;
			}
		}
		
		if(tag)
		{
			deviceList.add(device);
		}
	}

	public class HolderView
	{
		public ImageView connectButton;
		public TextView bluetoothName;
	}
}
