/*
 * Shows and edits the profile of the baby whose nickname is stored as current in shared
 * preferences: name, sex, birthday and photo. onCreate loads that record through BabyDao into
 * babyInfo, and every screen refresh goes through the handler, which copies babyInfo into the
 * views. A gallery or camera result writes an image file under the app's folder on external
 * storage, records its path in babyInfo and shows a scaled, rounded copy. The sex and birthday
 * dialogs change only sexID and the text views. Nothing reaches BabyDao until the confirm button
 * calls update, except deletion, which the delete dialog performs at once.
 */
package com.vellenia.thermometer;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.vellenia.thermometer.db.BabyDao;
import com.vellenia.thermometer.entity.BabyInfo;
import com.vellenia.thermometer.util.BitmapUtil;
import com.vellenia.thermometer.util.FontUtil;
import com.vellenia.thermometer.util.SharedPreferencesHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class InformationActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Request codes given to startActivityForResult and matched again in onActivityResult: 0 for
	 * the camera, 1 for the gallery.
	 */
	private final static int PHOTO_SET_WHIH_CAMERA = 0;// 拍照
	private final static int PHOTO_SET = 1;// 拿到相册
	private TextView nameText,saxText,birthdayText;
	private String[] sax_choose;//選擇男女
	/*年月日时分*/
	private int year,monthOfYear,dayOfMonth,hourOfDay,minute;
	private File sdcardTempFile ;
	private PopupWindow mPopupWindow;
	/**
	 * sexID is both the checked row of the sex dialog and the value saved as the baby's sex; the
	 * handler shows the male string for 0 and the female string for any other value.
	 */
	private int mWhich,sexID = 0;
	private ImageView middle_icon;
	private int crop = 180;
	private ImageButton deluser;
	private String name = "";
	private BabyDao babyDao;
	/**
	 * The profile being edited; it is non-null once onCreate has run, because a blank BabyInfo is
	 * created when no stored nickname matches.
	 */
	private BabyInfo babyInfo = null;
	/**
	 * Sending any message re-renders the views from babyInfo on the thread that constructed the
	 * activity, so callers assign babyInfo first and then send message 0.
	 */
	private Handler handler = new Handler(){

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if(babyInfo!=null){
				//昵稱
				nameText.setText(babyInfo.getBabyName());
				//性別
				sexID = babyInfo.getBabySex();
				if(babyInfo.getBabySex() == 0){
					saxText.setText(getResources().getString(R.string.male));
				}else{
					saxText.setText(getResources().getString(R.string.female));
				}
				//生日
				birthdayText.setText(babyInfo.getBirthday());
				
				Log.d("", "dlr ::::::::::getPhotoPath::"+babyInfo.getPhotoPath());
				
				// The photo is loaded only while external storage is mounted; otherwise the icon
				// keeps whatever it showed before.
				String sdStatus = Environment.getExternalStorageState();
	            if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
	                Log.i("TestFile",
	                        "SD card is not avaiable/writeable right now.");
	            }else{
	            	// A null or empty path, or the literal text "null", counts as no photo and
	            	// shows the default drawable, as does a path whose file is gone.
	            	if(babyInfo.getPhotoPath()!=null&&!babyInfo.getPhotoPath().equals("")&&!babyInfo.getPhotoPath().equals("null")){
	    				File mFile = new File(babyInfo.getPhotoPath());
	    				if(mFile.exists()){
	    					Bitmap bitmap = BitmapFactory.decodeFile(babyInfo.getPhotoPath());
	    					// The stored file is turned by its EXIF orientation before being
	    					// scaled and rounded; rotate hands the same bitmap back when the
	    					// degree is 0.
	    					Bitmap bitmap1 = rotate(bitmap, readPictureDegree(babyInfo.getPhotoPath()));
	    		        	//圓角
	    		        	Bitmap rBitmap = BitmapUtil.toRoundCorner(BitmapUtil.zoomImg(bitmap1, 120, 120), 10);
	    		        	bitmap.recycle();
	    					middle_icon.setImageBitmap(rBitmap);
	    				}else{//預設圖片
	    					middle_icon.setImageResource(R.drawable.middler_icon_src);
	    				}
	    			}else{//預設圖片
	    				middle_icon.setImageResource(R.drawable.middler_icon_src);
	    			}
	            }
			}
			
		}};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_activity);
		setUpView();
		//初始化日期
		Calendar calendar=Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		monthOfYear = calendar.get(Calendar.MONTH);
		dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		hourOfDay = calendar.get(Calendar.HOUR_OF_DAY); 
		minute = calendar.get(Calendar.MINUTE);
		
		sax_choose = getResources().getStringArray(R.array.sax_choose);
		
		sdcardTempFile = new File("/mnt/sdcard/" ,"tmp_pic_" + SystemClock.currentThreadTimeMillis() + ".jpg");
		
		babyDao = new BabyDao(getApplicationContext());
		
		Bundle b = getIntent().getExtras();
		
		// The lookup uses the nickname kept in shared preferences; the refresh is queued on the
		// handler, so the views found in setUpView are filled once the message is handled after
		// onCreate.
		babyInfo = babyDao.getBabyInfoByName(SharedPreferencesHelper.getCurrBabyNickName(getApplicationContext()));
		if(babyInfo!= null){
			handler.sendEmptyMessage(0);
			sexID = babyInfo.getBabySex();
		}else{
			// With no matching record, an empty BabyInfo gives okButton and the photo handlers an
			// object to fill.
			babyInfo = new BabyInfo();
		}
		deluser = (ImageButton)findViewById(R.id.delUserButton);
		deluser.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Log.d("", "dlr :::::::::333:");
				delUser();
			}
		});
	}
	/**
	 * 初始化元素控件
	 * */
	public void setUpView(){
		nameText =  (TextView)findViewById(R.id.nameText);
		saxText =  (TextView)findViewById(R.id.saxText);
		birthdayText =  (TextView)findViewById(R.id.birthdayText);
		middle_icon =(ImageView)findViewById(R.id.middle_icon);
	}
	
	/**修改控件的字体 */
	private void initTypeFace() {
		Typeface tf = FontUtil.instance(this).getNormalTypeface();
		
		
		saxText.setTypeface(tf);
		birthdayText.setTypeface(tf);
	}
	
	//從本地相册取
	public void leftPhoto(View view) {
		// 激活系統圖庫，選擇一张圖片
		Intent intentFromGallery = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intentFromGallery.setType("image/*"); // 设置文件類型

		// setAction replaces ACTION_PICK with ACTION_GET_CONTENT, so the request becomes a content
		// picker for any image type; the result arrives in onActivityResult under PHOTO_SET.
		intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);

		startActivityForResult(intentFromGallery, PHOTO_SET);
	}
	
	//中間的圖標
	public void middleIcon(View view) {

	}
	
	// 拍照
	public void rightCamera(View view) {
		Intent intentFromCapture = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);


		// Without an output URI the camera returns only a small bitmap in the "data" extra, which
		// saveImage reads.
		startActivityForResult(intentFromCapture, PHOTO_SET_WHIH_CAMERA);
	}
	
	
	//其他用戶
	public void otherPerson(View view) {
		Intent intent = new Intent(this,RegisterActivity.class);
		startActivity(intent);
		// finish removes this screen from the back stack, unlike RegisterOthers, which keeps it
		// below the registration screen.
		finish();
	}
	
	//确定
	public void okButton(View view) {
	
		String name = nameText.getText().toString();
		
		// Validation runs nickname first, then birthday; each failure shows a toast and leaves the
		// screen open with nothing written.
		if(isNotNull(name)){
			babyInfo.setBabyName(name);
			//性別
			Integer tag = (Integer) saxText.getTag();
			// The sex is taken from sexID, which is set whenever a baby is shown and by the sex
			// dialog; the view tag is not used here.
			babyInfo.setBabySex(sexID);
			
			//出生日期
			String birthday = birthdayText.getText().toString();
			
			if(birthday!=null&&!birthday.equals("")){
				
				babyInfo.setBirthday(birthday);
				
				// The whole babyInfo is written, including a photo path set earlier by
				// onActivityResult; then its name is recorded as the current nickname that other
				// screens look up.
				babyDao.update(babyInfo);
				
				SharedPreferencesHelper.saveCurrBabyNickName(getApplicationContext(), babyInfo.getBabyName());
				
				finish();
			}else {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_select_birthday), 1000).show();
			}
		}else {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_fill_in_nickname), 1000).show();
		}
		
	}
	
	//性别
	public void sax(View view) {
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setSingleChoiceItems(sax_choose, sexID,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// which is the row index, so it doubles as the stored sex code: choosing
						// row 0 saves 0.
						sexID = which;
						saxText.setTag(which);
						saxText.setText(sax_choose[sexID]);
						dialog.dismiss();
					}

				}).create();
		dialog.show();
	}
	
	//生日
	public void birthday(View view) {
		DatePickerDialog dialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// monthOfYear from the picker is zero-based, so picker month 2 with day 5
						// appends "-3-5"; neither part is zero-padded.
						birthdayText.setText(new StringBuilder().append(year)
								.append("-").append(monthOfYear+1).append("-")
								.append(dayOfMonth));
					}
				}, year, monthOfYear, dayOfMonth);
		dialog.show();
	}
	
	//其他用户切换
	public void name(View view) {
		final List<BabyInfo> babyList = new BabyDao(this).getBadyList();
		String[] babyName = new String[babyList.size()];
		// Stays -1, leaving no row checked, when the shown name is not in the list.
		int shown = -1;
		for(int i=0;i<babyList.size();i++){
			babyName[i] = babyList.get(i).getBabyName();
			if(babyName[i].equals(babyInfo.getBabyName())){
				shown = i;
			}
		}
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setTitle(getString(R.string.information_other_person))
		.setSingleChoiceItems(babyName, shown,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// Switches the screen to the chosen baby without making it current in
						// shared preferences; that happens only when okButton runs.
						babyInfo = babyList.get(which);
						handler.sendEmptyMessage(0);
						dialog.dismiss();
					}

				}).create();
		dialog.show();
	}
	
	/**
	 * 获取圖片信息
	 * PHOTO_SET 相册执行
	 * PHOTO_SET_WHIH_CAMERA 拍照执行
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// All handling, the call to super included, runs only when the result carries an Intent; a
		// result with no data is ignored entirely.
		if(data != null){
			Uri uri = data.getData();	
			Log.d("", "dlr =======onActivityResult="+requestCode+"=="+data+"==="+(uri != null ? uri.getPath() : null));
        if (resultCode == RESULT_OK&&data != null) {
            switch (requestCode) {

            case PHOTO_SET_WHIH_CAMERA:
            	saveImage(data);
				break;
            case PHOTO_SET:
            	// Returns 0 when the query gives no cursor, -1 when it does not return exactly one
            	// row, and otherwise the MediaStore orientation. -1 leaves the image unturned.
            	int degree = getOrientation(this, uri);
            	Log.d("TAG", "dlr :::::::degreesdegrees::"+degree);
            	ContentResolver cr = this.getContentResolver();
                try {
                    String sdStatus = Environment.getExternalStorageState();
                    if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                    	Log.i("TestFile", "SD card is not avaiable/writeable right now.");
                    	return;
                    }
                    
                    // The file name is the local time in the form yyyyMMdd_hhmmss plus .jpg,
                    // placed in a folder named after the app_name string under /sdcard.
                    String photoIcon = DateFormat.format("yyyyMMdd_hhmmss",
    	 				 Calendar.getInstance(Locale.CHINA))
    	 				 + ".jpg";//文件名
                    
   				    // The whole picked image is decoded first; if decoding yields null, nothing is
   				    // saved, shown or recorded.
   				    InputStream in = cr.openInputStream(uri);
   				    Bitmap bitmap = BitmapFactory.decodeStream(in);
   				    if (in != null) {
   				    	in.close();
   				    }
   				    String fileName = "";
					if (bitmap != null) {
						FileOutputStream b = null;
						//---------這裡需要建一個文件夾
						File file = new File("/sdcard/"+getApplication().getResources().getString(R.string.app_name)+"/");
						file.mkdirs();// 創建文件夾
						
						fileName = "/sdcard/"+getApplication().getResources().getString(R.string.app_name)+"/"+photoIcon;
						
						// The path is stored in babyInfo before the write is attempted.
						babyInfo.setPhotoPath(fileName);
						try {
				        	Bitmap zoomimg = BitmapUtil.zoomImg(bitmap, 120, 120);//縮放圖片
				        	// Rotation happens after scaling, by the MediaStore degree; -1 from
				        	// getOrientation is passed as 0, so the image stays unturned.
				        	Bitmap bitmap1  = rotate(zoomimg, degree == -1 ? 0 : degree);
				        	//圓角
				        	Bitmap rBitmap = BitmapUtil.toRoundCorner(bitmap1, 10);
				        	bitmap.recycle();
							middle_icon.setImageBitmap(rBitmap);
							
							try {
								   b = new FileOutputStream(fileName);
								  // The file written here is the scaled, rounded bitmap as
								  // displayed, not the picked original.
								  rBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);

							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} finally {
								try {
									if (b != null) {
										b.flush();
										b.close();
									}
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							
						} catch (Exception e) {
							Log.e("error", e.getMessage());
						}

					}

                } catch (IOException e) {
                }
				break;
            	default: break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.cancle:
				if(mPopupWindow!=null){
					mPopupWindow.dismiss();
				}
			
				break;
	
			default:
				break;
		}
	}
	
	/** 判断字符串是否为空 */
	public boolean isNotNull(String str) {
		// Returns true only for a non-empty string; a string of spaces counts as filled.
		if (!str.equals("") && str != null) {
			return true;
		} else {
			return false;
		}
	}
	
	public void RegisterOthers(View v){
		Intent intent = new Intent();
		intent.setClass(InformationActivity.this,RegisterActivity.class);
		startActivity(intent);
	}
	
	 /**
	  * Maps the EXIF orientation tag of the file at path to 90, 180 or 270 degrees; a missing tag,
	  * any other tag value, or a file ExifInterface cannot open gives 0.
	  */
	 public static int readPictureDegree(String path) {  
		  int degree  = 0;  
		  ExifInterface exifInterface = null;  
		  try {  
		          exifInterface = new ExifInterface(path);  
		          
		  } catch (IOException e) {     
		  }  
		  if(exifInterface != null) {  
		          int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1); 
		          if(orientation != -1) { 
		                  switch(orientation) {  
		                          case ExifInterface.ORIENTATION_ROTATE_90:  
		                                  degree = 90;  
		                                  break;  
		                          case ExifInterface.ORIENTATION_ROTATE_180:  
		                                  degree = 180;  
		                                  break;  
		                          case ExifInterface.ORIENTATION_ROTATE_270:  
		                                  degree = 270;  
		                                  break; 
		                          default:
		                          break;
		                  }  
		          }  
		  }  
		  Log.d("", "dlr :::orientation:::"+degree);
		  return degree;    
	 }  
	 
	 /**
	  * Returns b itself when degrees is 0; otherwise returns a new rotated bitmap and recycles b,
	  * or null when b is null or an OutOfMemoryError occurs. createBitmap sizes the result to the
	  * turned bounds, so 90 degrees on a 120 by 80 image yields 80 by 120, whatever pivot
	  * setRotate was given.
	  */
	 public static Bitmap rotate(Bitmap b, int degrees) {  
		  Bitmap rotated = null;
		  if (degrees != 0) {
			  if (b != null) {  
		          Matrix m = new Matrix();  
		          m.setRotate(degrees, b.getWidth(), b.getHeight());  
		          try {  
		        	   rotated  = Bitmap.createBitmap(b, 0, 0, b.getWidth(), 
		                                  b.getHeight(), m, true);  
		                  if (b != rotated) {  
		                          b.recycle();  
		                  }  
		          } catch (OutOfMemoryError ex) {       
		        	  return rotated;
		          }  
			  }
			  b = rotated;
		  }  
		  return b;  
	 
	 }  
	 /**
	  * Handles a camera result: the bitmap from the "data" extra is written at JPEG quality 100 to
	  * a timestamped file in the app folder, its path stored in babyInfo, and a scaled, turned,
	  * rounded copy shown. When storage is not mounted it only shows a toast.
	  */
	 public void saveImage(Intent data){
			String sdStatus = Environment.getExternalStorageState();
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
				Toast.makeText(InformationActivity.this,getResources().getString(R.string.no_sd),
				Toast.LENGTH_LONG).show();
			} else {

		   		String photoIcon = DateFormat.format("yyyyMMdd_hhmmss",
		 				 Calendar.getInstance(Locale.CHINA))
		 				 + ".jpg";//文件名
					Bitmap bitmap = (Bitmap) data.getExtras().get(
							"data");
					FileOutputStream b = null;
					
					File file = new File("/sdcard/"+getApplication().getResources().getString(R.string.app_name)+"/");
					file.mkdirs();// 創建文件夾
					String fileName = "/sdcard/"+getApplication().getResources().getString(R.string.app_name)+"/"+photoIcon;
									
					babyInfo.setPhotoPath(fileName);
					
					try {
						   b = new FileOutputStream(fileName);
						  // Unlike the gallery path, the saved file holds the unscaled, unrounded
						  // camera bitmap.
						  bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);

					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						try {
							if (b != null) {
								b.flush();
								b.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					
					try {
			        	Bitmap zoomimg = BitmapUtil.zoomImg(bitmap, 120, 120);//縮放圖片
			        	// The degree comes from the EXIF data of the JPEG just written by
			        	// compress, not from the camera result.
			        	int degree = readPictureDegree(fileName);
			        	Bitmap bitmap1  = rotate(zoomimg, degree);
			        	//圓角
			        	Bitmap rBitmap = BitmapUtil.toRoundCorner(bitmap1, 10);
			        	bitmap.recycle();
						middle_icon.setImageBitmap(rBitmap);

					} catch (Exception e) {
						Log.e("error", e.getMessage());
					}

			}
	 }
	 
	 /**
	  * Reads the single MediaStore orientation column for the URI and closes the cursor before
	  * returning whenever the query returned one.
	  */
	 public static int getOrientation(Context context, Uri photoUri) {
			 int orientation = 0;
			 Cursor cursor = context.getContentResolver().query(photoUri,
			 new String[] { MediaStore.Images.ImageColumns.ORIENTATION },
			 null, null, null);
			
			 if (cursor != null) {
			          if (cursor.getCount() != 1) {
			        	  orientation = -1;
			          } else {
			        	  cursor.moveToFirst();
			        	  orientation = cursor.getInt(0);
			          }
			          cursor.close();
			 }
			 return orientation;
	 }
	 
	 /* 刪除操作*/
		public void delUser(){
			Log.d("", "dlr :::::::::fafafaf:");
			// The name to delete is read from the nickname view when the dialog opens, not when
			// the user confirms.
			final String name = nameText.getText().toString();
			AlertDialog.Builder builder = new AlertDialog.Builder(InformationActivity.this); 
	        builder.setMessage(getResources().getString(R.string.del)+" "+name+"?");
	        
	        // The negative button carries the yes label and performs the delete; the positive
	        // button carries the no label and only closes this screen.
	        builder.setNegativeButton(getResources().getString(R.string.yes), new android.content.DialogInterface.OnClickListener(){
	        	public void onClick(DialogInterface dialog, int which){
	        		BabyDao babayDao = new BabyDao(getApplicationContext());
					babayDao.delUser(name,InformationActivity.this.getApplicationContext());
					
					List<BabyInfo> babyInfoList = new ArrayList<BabyInfo>();
					
					 babyInfoList = new BabyDao(getApplicationContext()).getBadyList();
					 // After deletion the first remaining baby becomes current and is shown; when
					 // none remain, the user is sent to registration and this screen closes.
					 if(babyInfoList!=null&&babyInfoList.size()!=0){
						 babyInfo = babyInfoList.get(0);
						 
						 SharedPreferencesHelper.saveCurrBabyNickName(getApplicationContext(), babyInfo.getBabyName());
						 handler.sendEmptyMessage(0);
					 }else{
						 Intent intent = new Intent();
						 intent.setClass(InformationActivity.this,RegisterActivity.class);
						 startActivity(intent);
						 finish();
					 }
            }
	       });
	        
	        builder.setPositiveButton(getResources().getString(R.string.no),new android.content.DialogInterface.OnClickListener(){
	        
	         public void onClick(DialogInterface dialog, int which){ 
	        	 
	        	 finish();
	         }
	        });
	        
	        builder.create().show();
	           
		}
}
