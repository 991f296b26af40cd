/*
 * Collects a nickname, a sex chosen from a resource list and a birthday picked in a date dialog.
 * okButton checks them in order: the name must be present, must not already belong to a baby in
 * BabyDao, and a birthday must be chosen. It then stores a BabyInfo, saves the name as the current
 * baby and closes the screen. A failed check shows a toast and leaves the screen open with its
 * input.
 */
package com.vellenia.thermometer;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vellenia.thermometer.db.BabyDao;
import com.vellenia.thermometer.entity.BabyInfo;
import com.vellenia.thermometer.util.SharedPreferencesHelper;

import java.util.Calendar;

/**
 * Registers a new baby with nickname, sex and birthday, and makes it the current baby.
 */
public class RegisterActivity extends BaseActivity {
	private EditText nameText;
	private TextView saxText, birthdayText;
	/**
	 * sexID indexes these labels, so the sex that is stored is the chosen label's position in this
	 * array.
	 */
	private String[] sax_choose;//選擇男女
	/**
	 * Today's date, used only as the date dialog's starting point. A picked date is written to
	 * birthdayText, not to these fields.
	 */
	private int year, monthOfYear, dayOfMonth;
	private int sexID = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
		nameText = (EditText) findViewById(R.id.nameText);
		saxText = (TextView) findViewById(R.id.saxText);
		birthdayText = (TextView) findViewById(R.id.birthdayText);
		//初始化日期
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		// Calendar months run from 0 to 11, which is also what DatePickerDialog expects, so there
		// is no +1 here.
		monthOfYear = calendar.get(Calendar.MONTH);
		dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

		sax_choose = getResources().getStringArray(R.array.sax_choose);
		// Shows the default choice, index 0, before the user opens the dialog.
		saxText.setText(sax_choose[sexID]);
	}

	//性别
	public void sax(View view) {
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setSingleChoiceItems(sax_choose, sexID,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// which is the position of the tapped row, the same index into sax_choose.
						sexID = which;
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
						// monthOfYear is 0-based, hence the +1. Month and day are not zero-padded,
						// so 5 March 2015 is written, and later stored, as 2015-3-5.
						birthdayText.setText(new StringBuilder().append(year)
								.append("-").append(monthOfYear+1).append("-")
								.append(dayOfMonth));
					}
				}, year, monthOfYear, dayOfMonth);
		dialog.show();
	}

	//确定
	public void okButton(View view) {
		String name = nameText.getText().toString();
		String birthday = birthdayText.getText().toString();
		BabyDao babyDao = new BabyDao(getApplicationContext());
		// The checks run in this order, so an empty name is reported first and a duplicate
		// nickname before a missing birthday.
		if (name.equals("")) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_fill_in_nickname), Toast.LENGTH_SHORT).show();
		} else if (babyDao.getBabyInfoByName(name) != null) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.baby_name_repetition), Toast.LENGTH_SHORT).show();
		} else if (birthday.equals("")) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_select_birthday), Toast.LENGTH_SHORT).show();
		} else {
			BabyInfo babyInfo = new BabyInfo();
			babyInfo.setBabyName(name);
			babyInfo.setBabySex(sexID);
			babyInfo.setBirthday(birthday);
			// The baby is inserted before its name is saved as the current nickname, so the saved
			// name refers to a row that exists.
			babyDao.insert(babyInfo);
			SharedPreferencesHelper.saveCurrBabyNickName(getApplicationContext(), name);
			finish();
		}
	}

	public void back(View view) {
		finish();
	}
}
