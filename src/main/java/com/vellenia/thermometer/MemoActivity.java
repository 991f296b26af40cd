/*
 * Shows and saves the memo of the current baby for one day, the day coming from the "date" extra.
 * onCreate takes today's date through CalendarUtil and asks MemoDao for an existing memo for that
 * baby and day before setupView wires the views. A loaded memo is editable only when its day is
 * today; with no memo the views keep their layout state. The OK button inserts a new memo or
 * updates the loaded one with the trimmed text, then closes.
 */
package com.vellenia.thermometer;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.vellenia.thermometer.db.MemoDao;
import com.vellenia.thermometer.entity.Memo;
import com.vellenia.thermometer.util.CalendarUtil;
import com.vellenia.thermometer.util.SharedPreferencesHelper;

public class MemoActivity extends BaseActivity {
	
	private static final String TAG = "MemoActivity";
	
	private Button okButton;
	private EditText memoText;
	/**
	 * Day key used both to find and to store the memo; it stays null when the activity starts
	 * without extras.
	 */
	private String date;
	
	private Memo memo;
	
	private String toDay;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memo_activity);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			date = b.getString("date");
		}
		//获得当前时间
		toDay = CalendarUtil.getYYYYMMDDDate(CalendarUtil.getcurrentSystemTime());
        Log.d(TAG, "dlr :::::"+SharedPreferencesHelper.getCurrBabyNickName(getApplicationContext())+"::::"+date);
		memo = new MemoDao(getApplicationContext()).getBabyInfoByName(SharedPreferencesHelper.getCurrBabyNickName(getApplicationContext()),date);
		setupView();

	}
	
	/** Initialize the view */
	public void setupView() {
		okButton = (Button) findViewById(R.id.okButton);
		memoText = (EditText) findViewById(R.id.memoText);
		if(memo != null){
			Log.d(TAG, "dlr :::::"+memo+"::::"+memo.getMemo());
			//合法性判断
			if(!date.equals(toDay)){//不能编辑
				okButton.setEnabled(false);
				memoText.setEnabled(false);
	        }else{//可以编辑
	        	okButton.setEnabled(true);
				memoText.setEnabled(true);
	        }	
			
			if(memo.getMemo()!=null){
				memoText.setText(memo.getMemo());
			}
		}
		
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
                // Text that is empty after trimming shows a toast and saves nothing; the screen
                // stays open.
                if(memoText.getText().toString().trim().equals("")||memoText.getText().toString().trim()==null){
                    Toast.makeText(MemoActivity.this, getResources().getString(R.string.please_enter_a_memorandum), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The first save for a day inserts a record keyed by the current nickname and
                // date; when a memo was loaded, only its text is replaced and updated.
                if(memo == null){
                	memo = new Memo();
                	memo.setUsername(SharedPreferencesHelper.getCurrBabyNickName(getApplicationContext()));
                	memo.setMemo(memoText.getText().toString().trim());
                	Log.d(TAG, "dlr ::ffggg:::"+memoText.getText().toString().trim());
                	memo.setDate(date);
                	new MemoDao(getApplicationContext()).insert(memo);
                }else{
                	memo.setMemo(memoText.getText().toString().trim());
                	Log.d(TAG, "dlr ::ffggg:::"+memoText.getText().toString().trim());
                	new MemoDao(getApplicationContext()).updateMemo(memo);
                }
                MemoActivity.this.finish();
			}
		});
	}
}
