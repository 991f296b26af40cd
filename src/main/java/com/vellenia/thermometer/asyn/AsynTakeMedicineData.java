/*
 * Runs a medicine-record query for one day and one name on a background thread. When it finishes
 * it posts a WHAT_DAILY Message to the handler given at construction. The Bundle it sends is
 * empty, so the receiver learns only that the query ran.
 */
package com.vellenia.thermometer.asyn;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.vellenia.thermometer.db.TakeMedicineDao;
import com.vellenia.thermometer.entity.TakeMedicine;
import com.vellenia.thermometer.util.CalendarUtil;
import com.vellenia.thermometer.util.Constant;

import java.util.Date;
import java.util.List;

public class AsynTakeMedicineData {
	private TakeMedicineDao mMedicineDao;
	private Handler mHandler ;
	private Context mContext;
	public AsynTakeMedicineData(Context context , Handler handler){
		mContext = context;
		mMedicineDao = new TakeMedicineDao(context);
		mHandler = handler;
	}
	public void getDataForDay(Date day , String name){
		DataOfDay	data=	new DataOfDay(day, name);
		data.start();
	}
	
	private class DataOfDay extends Thread{
		private Date mDay;
		private String mBabyName ;
		public DataOfDay(Date day ,String babyName){
			mDay = day;
			mBabyName = babyName;
		}
		@Override
		public void run() {
			try{
				String day = CalendarUtil.getDateToString(mDay);
				// The day key is passed first and the name second.
				List<TakeMedicine> datainfos = mMedicineDao.getBabyInfoByName(day,mBabyName);

				if(datainfos!=null&&datainfos.size()>0){
					for(int i =0 ; i  < datainfos.size(); i ++){
						TakeMedicine info = datainfos.get(i);
					}
				}
				Bundle bundle = new Bundle();
				Message msg = new Message();
				msg.what = Constant.WHAT_DAILY;
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
}
