/*
 * Loads one day's readings from the local database, each request on a fresh background thread, and
 * reports back through the Handler given at construction. The day is turned into a string key with
 * CalendarUtil.getDateToString, and that key drives the DataDao and TakeMedicineDao queries. Every
 * thread posts one Message with its own what code and a Bundle of results. The caller does not
 * wait, so several requests can run at once and their replies reach the handler in no fixed order.
 */
package com.vellenia.thermometer.asyn;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.vellenia.thermometer.db.DataDao;
import com.vellenia.thermometer.db.TakeMedicineDao;
import com.vellenia.thermometer.entity.DataInfo;
import com.vellenia.thermometer.entity.TakeMedicine;
import com.vellenia.thermometer.util.CalendarUtil;
import com.vellenia.thermometer.util.Constant;
import com.vellenia.thermometer.util.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AsynData {
	private DataDao mDataDao;
	private TakeMedicineDao medicineDao;
	private Handler mHandler ;
	private Context mContext;
	public AsynData(Context context , Handler handler){
		mContext = context;
		mDataDao = new DataDao(context);
		medicineDao = new TakeMedicineDao(context);
		mHandler = handler;
	}
	/**
	 * isTake set to true keeps readings whose temperatures are zero, which are skipped otherwise.
	 */
	public void getDataForDay(Date day , boolean isTake){
		DataOfDay	data=	new DataOfDay(day, isTake);
		data.start();
	}
	public void getColdTime(Date day){
		ColdTimeThread ctt= new ColdTimeThread(day);
		ctt.start();
	}
	public void getHighTemp(Date day){
		HighTempThread hight = new HighTempThread(day);
		hight.start();
	}
	public void getLowTemp(Date day){
		LowTempThread  low =new LowTempThread(day);
		low.start();
	}
	
	private class DataOfDay extends Thread{
		private boolean isTake = false;
		private Date mDay;
		public DataOfDay(Date day ,boolean takes){
			mDay = day;
			isTake =takes;
		}
		@Override
		public void run() {
			try{
				List<DataInfo> datainfos = mDataDao.queryDayDataByDate(CalendarUtil.getDateToString(mDay));
				String date= CalendarUtil.getDateToString(mDay);
				List<TakeMedicine> medicines = new ArrayList<TakeMedicine>();
				// Dose records are chosen by the current baby's nickname from preferences together
				// with the same date key.
				medicines = medicineDao.getBabyInfoByName(SharedPreferencesHelper.getCurrBabyNickName(mContext),date);
				ArrayList<String> tempOfC = new ArrayList<String>();
				ArrayList<String> tempOfF = new ArrayList<String>();
				ArrayList<String> minites = new ArrayList<String>();
				ArrayList<String> medicineMinites = new ArrayList<String>();
				ArrayList<String> medicineValuesC = new ArrayList<String>();
				ArrayList<String> medicineValuesF = new ArrayList<String>();
				// The three dose lists are filled in step, so index i in each one describes the
				// same dose.
				if(medicines!=null){
					Log.d("", "dlraa ::::::::::::"+medicines.size());
					for(int mI = 0 ; mI < medicines.size(); mI ++){
						medicineMinites.add(medicines.get(mI).getMinites());
						medicineValuesC.add(String.valueOf(medicines.get(mI).getTempOfC()));
						medicineValuesF.add(String.valueOf(medicines.get(mI).getTempOfF()));
					}
				}
				int coldTime = 0;
				if(datainfos!=null&&datainfos.size()>0){
					
					for(int i =0 ; i  < datainfos.size(); i ++){
						DataInfo info = datainfos.get(i);
						if(info!=null){
							// A reading is kept when isTake is set or when neither temperature
							// prints as 0.0. For example, C 37.2 with F 0.0 is dropped unless
							// isTake is true. coldTime is summed only over the readings that are
							// kept.
							if(isTake||(!"0.0".equals(String.valueOf(info.tempOfC))&&!"0.0".equals(String.valueOf(info.tempOfF)))){
								tempOfC.add(String.valueOf(info.tempOfC));
								tempOfF.add(String.valueOf(info.tempOfF));
								minites.add(info.minites);
								coldTime +=info.coldTime;
							}
						}
					}
				}
				Bundle bundle = new Bundle();
				bundle.putStringArrayList(Constant.DATA_TEMPOFC, tempOfC);
				bundle.putStringArrayList(Constant.DATA_TEMPOFF, tempOfF);
				if(medicineMinites!=null){
					bundle.putStringArrayList(Constant.DATA_TAKEMEDICINE, medicineMinites);
					bundle.putStringArrayList(Constant.DATA_TAKEMEDICINE_C, medicineValuesC);
					bundle.putStringArrayList(Constant.DATA_TAKEMEDICINE_F, medicineValuesF);
				}
				bundle.putStringArrayList(Constant.MINITES, minites);
				// The queried day string is echoed back so the receiver knows which day these
				// lists belong to.
				bundle.putString(Constant.STARTTIME, CalendarUtil.getDateToString(mDay));
				bundle.putInt(Constant.COLDTIME, coldTime);
				Message msg = new Message();
				msg.what = Constant.WHAT_DAILY;
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	/**
	 * Sums coldTime over every non-null reading of the day, zero temperatures included, and posts
	 * it under WHATCOLDTIME. There is no catch, so an exception ends the thread and no message is
	 * sent.
	 */
	private class ColdTimeThread extends Thread{
		
		private Date mDay;
		public ColdTimeThread(Date day){
			mDay = day;
		}
		@Override
		public void run() {
			String day = CalendarUtil.getDateToString(mDay);
				List<DataInfo> datainfos = mDataDao.queryDayDataByDate(day);
				int coldTime = 0;
				if(datainfos!=null&&datainfos.size()>0){
					for(int i =0 ; i  < datainfos.size(); i ++){
						DataInfo info = datainfos.get(i);
						if(info!=null){
							 coldTime +=info.coldTime;
						}
					}
				}
				Bundle bundle = new Bundle();
				bundle.putInt(Constant.COLDTIME, coldTime);
				Message msg = new Message();
				msg.what = Constant.WHATCOLDTIME;
				msg.setData(bundle);
				mHandler.sendMessage(msg);
		}
	}
	private class HighTempThread extends Thread{
		private Date mDay;
		public HighTempThread(Date day){
			mDay = day;
		}
		@Override
		public void run() {
			String day = CalendarUtil.getDateToString(mDay);
				// The DAO result is passed through unchanged as a double under HIGHTEMP.
				double highTemp = mDataDao.queryDayHighTempByDate(day);
				Bundle bundler = new Bundle();
				bundler.putDouble(Constant.HIGHTEMP, highTemp);
				Message msg = new Message();
				msg.setData(bundler);
				msg.what = Constant.WHATHIGHTEMP;
				mHandler.sendMessage(msg);
		}
	}
	/**
	 * Mirrors HighTempThread, but posts the DAO's low value under LOWTEMP with WHATLOWTEMP.
	 */
	private class LowTempThread extends Thread{
		
		private Date mDay;
		public LowTempThread(Date day){
			mDay = day;
		}
		@Override
		public void run() {
			String day = CalendarUtil.getDateToString(mDay);
				double lowTemp = mDataDao.queryDayLowTempByDate(day);
				Bundle bundler = new Bundle();
				bundler.putDouble(Constant.LOWTEMP, lowTemp);
				Message msg = new Message();
				msg.setData(bundler);
				msg.what = Constant.WHATLOWTEMP;
				mHandler.sendMessage(msg);
			
		}
	}
}
