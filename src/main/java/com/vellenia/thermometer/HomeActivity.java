/*
 * Runs the main thermometer screen: it binds a BLE service, turns the readings it broadcasts into
 * a coloured live display, and on a repeating countdown writes the latest reading to the database
 * and reloads today's chart and statistics. Broadcasts reach the receiver, which passes data
 * packets to parsData; parsData sets the shared fields current and util, and saveData later reads
 * them to insert or update a row. AsynData loads the day's data and answers through handler, whose
 * cases redraw the chart and the highest, lowest and fever-duration texts. Two CountDownTimers
 * share the period in time: one repeats the save cycle while connected, and the other waits after
 * a disconnect before the screen reverts to the clock.
 */
package com.vellenia.thermometer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.vellenia.framework.core.chart.base.SjtyChart;
import com.vellenia.framework.core.chart.base.SjtyChartFactory;
import com.vellenia.thermometer.asyn.AsynData;
import com.vellenia.thermometer.db.DataDao;
import com.vellenia.thermometer.entity.DataInfo;
import com.vellenia.thermometer.service.BLeService;
import com.vellenia.thermometer.service.BluetoothLeService;
import com.vellenia.thermometer.service.SampleGattAttributes;
import com.vellenia.thermometer.util.ByteUtils;
import com.vellenia.thermometer.util.CalendarUtil;
import com.vellenia.thermometer.util.Constant;
import com.vellenia.thermometer.util.FontUtil;
import com.vellenia.thermometer.util.LogUtils;
import com.vellenia.thermometer.util.SharedPreferencesHelper;
import com.vellenia.thermometer.util.SharedPreferencesManager;
import com.vellenia.thermometer.util.StringHexUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.achartengine.GraphicalView;

public class HomeActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = HomeActivity.class.getName();
    private LinearLayout content;
    private TextClock digitalClock, my_tc;
    private TextView tempView;
    private TextView timeTextView;
    private TextView status;
    private TextView continued;
    private TextView highest_right;
    private TextView lowest_right;
    private RelativeLayout chart_view_day;
    private ProgressDialog dialog = null;
    private DataDao mDataDao;
    /**
     * Static, so the count outlives this activity instance; in this file it is only ever
     * incremented, by readings below the low limits in parsData.
     */
    private static int lowCount = 0;

    private BLeService mBleService;
    private BluetoothLeService mBluetoothLeService;

    private PopupWindow mPopupWindow;
    private BluetoothAdapter mBluetoothAdapter;
    private LostCountDownTimer lostCountDownTimer;
    private static final int UPDATECHATTVIEW = 0;
    private static final int BLUETOOTHDEVICE = 1;
    private int index = 0;
    /**
     * Unit preference, read in onCreate and again in onResume so a change made on another screen
     * applies when the user returns.
     */
    private int unit = 0;
    /**
     * Unit of the last parsed reading: -1 until the first packet arrives, 0 when the device
     * flagged Celsius, 1 otherwise; saveData writes nothing while it is still -1.
     */
    private int util = -1;
    /**
     * Cycle length in minutes for both timers; defaults to 3 and is reloaded from the TIMESET
     * preference in onResume and at the end of every save cycle.
     */
    private int time = 3;
    private boolean isLock = false;
    private boolean isWanning = true;
    private static final int REQUEST_ENABLE_BT = 1;
    /**
     * Multiplied with time and 1000 to give a timer length in milliseconds, e.g. 3 minutes gives
     * 180000 ms.
     */
    private static final int SECONDS = 60;
    private SjtyChart mDaySjtyChart;
    GraphicalView graphicalView;
    private TextView watcher;
    private AsynData asynData;
    /**
     * Latest reading, set by parsData and read by saveData, which stores it as tempOfC and derives
     * Fahrenheit from it; 0.0 is treated there as "no reading yet".
     */
    private double current;

    /**
     * Created while the activity is being constructed on the main thread, so every case below runs
     * on the UI thread; it takes AsynData results plus the internal scroll and connection-timeout
     * messages.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            int what = msg.what;
            switch (what) {
                case 11: {
                    // More than seven points: scroll the chart so that its latest points show.
                    int dlrcount = (int) msg.obj;
                    int chat_scroll_size = getResources().getDimensionPixelOffset(R.dimen.chat_scroll_size);
                    // The scroll puts the fifth-from-last label at the left edge, e.g. 10 labels
                    // with a 40 px dimension scroll by (10 - 5) * 40 = 200 px.
                    graphicalView.scrollTo((dlrcount - 5) * chat_scroll_size, 0);
                    Log.d(TAG, "dlrcount :::::::::" + dlrcount);
                    break;
                }
                case Constant.WHATCOLDTIME: {
                    Bundle cbundle = msg.getData();
                    int coldTime = cbundle.getInt(Constant.COLDTIME);
                    String sFormat = getResources().getString(R.string.continued_fever);
                    // The value is split into whole sixties and remainder for the format's two
                    // fields, e.g. 125 gives 2 and 5.
                    String sFinal = String.format(sFormat, coldTime / 60, coldTime % 60);
                    continued.setText(sFinal);
                    break;
                }
                case Constant.WHATHIGHTEMP: {
                    Bundle hbundle = msg.getData();
                    double htemp = hbundle.getDouble(Constant.HIGHTEMP);
                    DecimalFormat df = new DecimalFormat("0.0");
                    // Values arrive in Celsius; a non-zero unit preference converts them, e.g.
                    // 38.5 becomes 1.8 * 38.5 + 32 = 101.3, rounded to one decimal, while Celsius
                    // is shown unrounded via String.valueOf.
                    if (SharedPreferencesHelper.getUnitOfMeasurement(getApplicationContext()) == 0) {
                        highest_right.setText(String.valueOf(htemp) + "℃");
                    } else {
                        double tempOfF = 1.8 * htemp + 32;
                        highest_right.setText(df.format(tempOfF) + "℉");
                    }
                    break;
                }
                case Constant.WHATLOWTEMP: {
                    Bundle lbundle = msg.getData();
                    double ltemp = lbundle.getDouble(Constant.LOWTEMP);
                    DecimalFormat df = new DecimalFormat("0.0");
                    if (SharedPreferencesHelper.getUnitOfMeasurement(getApplicationContext()) == 0) {
                        lowest_right.setText(String.valueOf(ltemp) + "℃");
                    } else {
                        double tempOfF = 1.8 * ltemp + 32;
                        lowest_right.setText(df.format(tempOfF) + "℉");
                    }
                    break;
                }
                case Constant.WHAT_DAILY: {
                    Bundle dataBundle = msg.getData();
                    ArrayList<String> strValueC = dataBundle.getStringArrayList(Constant.DATA_TEMPOFC);
                    ArrayList<String> strValueF = dataBundle.getStringArrayList(Constant.DATA_TEMPOFF);

                    // Both unit series are converted, and the branch below picks one and checks it
                    // for null before use.
                    double[] valueC = StringHexUtils.ArrayStringToDouble(strValueC);
                    double[] valueF = StringHexUtils.ArrayStringToDouble(strValueF);

                    ArrayList<String> xLable = dataBundle.getStringArrayList(Constant.MINITES);
                    int coldTime = dataBundle.getInt(Constant.COLDTIME);

                    // Stays null when the array for the chosen unit is null, and is then passed to
                    // the chart as is.
                    double[] tempvalue = null;

                    String[] xValue = xLable.toArray(new String[xLable.size()]);
                    // Fixed y-axis ranges: 34 to 42 for Celsius and 93 to 108 for Fahrenheit,
                    // matching the clamping limits used in parsData.
                    double yMin = 34;
                    double yMax = 42;
                    for (int i = 0; i < valueC.length; i++) {
                        Log.d(TAG, "dlr strValueC:::::::::::" + valueC[i]);
                    }
                    for (int i = 0; i < xValue.length; i++) {
                        Log.d(TAG, "dlr xValue:::::::::::" + xValue[i]);
                    }

                    int unit = SharedPreferencesHelper.getUnitOfMeasurement(getApplicationContext());
                    Log.d(TAG, "dlr unitunit:::::::::::" + unit);
                    if (SharedPreferencesHelper.getUnitOfMeasurement(getApplicationContext()) == 0) {
                        if (valueC != null) {
                            yMin = 34;
                            yMax = 42;
                            tempvalue = valueC;
                        }
                    } else {
                        if (valueF != null) {
                            yMin = 93;
                            yMax = 108;
                            tempvalue = valueF;
                        }
                    }

                    Log.d(TAG, "dlr eeee:::::::::::" + (chart_view_day.getChildCount() == 0));
                    // Clears the previous chart so each daily result replaces it instead of
                    // stacking another view.
                    chart_view_day.removeAllViews();

                    int color1 = getResources().getColor(R.color.double_chart_temp);
                    int color2 = getResources().getColor(R.color.double_chart_temp);
                    int[] color = { color1, color2 };

                    // A new chart object is built on each result so its unit label follows the
                    // current preference.
                    if (SharedPreferencesHelper.getUnitOfMeasurement(getApplicationContext()) == 0) {
                        mDaySjtyChart = SjtyChartFactory.createChart(HomeActivity.this, new String[] { "℃" }, null, SjtyChartFactory.CHARTYOFLINE,
                                color);
                    } else {
                        mDaySjtyChart = SjtyChartFactory.createChart(HomeActivity.this, new String[] { "℉" }, null, SjtyChartFactory.CHARTYOFLINE,
                                color);
                    }
                    graphicalView = mDaySjtyChart.getDayGraphicalView(xValue, tempvalue, null, yMin, yMax);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    chart_view_day.addView(graphicalView, lp);
                    graphicalView.repaint();
                    SharedPreferencesHelper.saveIsChangeUnit(getApplicationContext(), true);

                    String sFormat = getResources().getString(R.string.continued_fever);
                    String sFinal = String.format(sFormat, coldTime / 60, coldTime % 60);
                    continued.setText(sFinal);
                    // Scrolling is sent as its own message so it runs after this case has added
                    // and repainted the new view.
                    if (xLable.size() > 7) {
                        Message msg1 = new Message();
                        msg1.what = 11;
                        msg1.obj = xLable.size();
                        handler.sendMessage(msg1);
                    }
                    break;
                }
                case Constant.TIMEOUT: {
                    // Posted ten seconds after connect; the progress dialog is cancelled only if
                    // the link is still not up by then, otherwise SERVICES_DISCOVERED has already
                    // dismissed it.
                    if (BluetoothLeService.getInstance(HomeActivity.this).getConnectionState() != BluetoothLeService.STATE_BLE_CONNECTED) {
                        if (dialog != null) {
                            dialog.cancel();
                        }
                    }
                    break;
                }
                default:
                    break;
            }

        }
    };

    /**
     * Writes one row per day, hour and minute key: an existing row for the current minute is
     * updated, otherwise a new one is inserted. The fever field gets the cycle length when the
     * reading is at or above the high-alarm threshold and 0 otherwise. Afterwards it checks the
     * warning state, resets the stored value and reloads today's chart.
     */
    private void saveData() {
        // Requires at least one parsed reading, so a cycle that ends before any data arrives
        // stores nothing.
        if (current != 0.0 && util != -1) {
            // The threshold is kept as a string preference; parseDouble throws
            // NumberFormatException if it is not numeric.
            Double highDouble = Double.parseDouble(SharedPreferencesHelper.getHighTempratureAlarm(getApplicationContext()));
            CalendarUtil.setCalendar();
            String babyName = SharedPreferencesHelper.getCurrBabyNickName(getApplicationContext());
            int year = CalendarUtil.getYear();
            int month = CalendarUtil.getMonth();
            int hours = CalendarUtil.getHours();

            String day = CalendarUtil.getYYYYMMDDDate(CalendarUtil.getcurrentSystemTime());
            String minites = CalendarUtil.getHoursAndMinites();
            Log.d(TAG, "dlr hoursAndMinites:::::::::::" + minites);
            // Locale.US fixes '.' as the decimal separator, so Double.valueOf can parse the
            // formatted text; a comma locale would make it throw NumberFormatException.
            DecimalFormat df = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
            double currTemp = Double.valueOf(SharedPreferencesHelper.getCurrTemp(getApplicationContext()));
            DataInfo info = mDataDao.queryDayDataByHours(day, hours, minites);
            if (info != null) {
                double tempOfC = current;
                // Rounds to one decimal, e.g. a current of 37.5 stores 99.5.
                double tempOfF = Double.valueOf(df.format(current * 1.8 + 32));
                info.tempOfC = tempOfC;
                info.tempOfF = tempOfF;
                // The update branch tests the preference value written by parsData, while the
                // insert branch below tests the field current.
                if (currTemp >= highDouble) {
                    info.coldTime = time;
                } else {
                    info.coldTime = 0;
                }
                mDataDao.update(info);
            } else {
                DataInfo info1 = new DataInfo();
                double tempOfC = current;
                double tempOfF = Double.valueOf(df.format(current * 1.8 + 32));
                info1.tempOfC = tempOfC;
                info1.tempOfF = tempOfF;
                info1.babyName = babyName;
                info1.year = year;
                info1.month = month;
                info1.day = day;
                info1.date = CalendarUtil.getNowTimeByInt(day);
                info1.hours = hours;
                info1.minites = minites;
                if (current >= highDouble) {
                    info1.coldTime = time;
                } else {
                    info1.coldTime = 0;
                }
                mDataDao.insert(info1);
                Log.d(TAG, "current==" + current);
            }

            mWanningControll.checkWanning(current);
            SharedPreferencesHelper.saveBcurrTemp(getApplicationContext(), "33.9");
            // Refreshes today's chart through asynData, which holds this activity's handler.
            asynData.getDataForDay(CalendarUtil.getToday(), false);
        }
    }

    /**
     * Builds the exit popup shown by the Back key; both of its buttons are handled in onClick. The
     * background drawable is set before the touch and focus flags so a tap outside can dismiss it.
     */
    private void initPopuWindow(int menuViewID) {
        View sub_view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(menuViewID, null);
        mPopupWindow = new PopupWindow(sub_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_menu_popup));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
        mPopupWindow.update();
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);

        Button register = (Button) sub_view.findViewById(R.id.register);
        register.setOnClickListener(this);
        Button cancle = (Button) sub_view.findViewById(R.id.cancle);
        cancle.setOnClickListener(this);
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the views must exist before asynData can post results to handler,
        // and the receiver must be registered before the service is bound so no early broadcast is
        // lost.
        super.onCreate(savedInstanceState);
        ExitApplication.getInstance().addHomeActivity(this);
        setContentView(R.layout.home_activity);
        int color1 = getResources().getColor(R.color.double_chart_temp);
        int color2 = getResources().getColor(R.color.double_chart_temp);
        int[] color = { color1, color2 };
        unit = SharedPreferencesHelper.getUnitOfMeasurement(this);
        if (unit == 0) {
            mDaySjtyChart = SjtyChartFactory.createChart(HomeActivity.this, new String[] { "°C" }, null, SjtyChartFactory.CHARTYOFLINE, color);
        } else {
            mDaySjtyChart = SjtyChartFactory.createChart(HomeActivity.this, new String[] { "°F" }, null, SjtyChartFactory.CHARTYOFLINE, color);
        }

        setUpView();

        asynData = new AsynData(this, handler);
        openBluetooth();

        mBluetoothLeService = BluetoothLeService.getInstance(this);
        mDataDao = new DataDao(this);
        registerReceiver(receiver, makeFilter());

        Intent gattServiceIntent = new Intent(this, BLeService.class);
        // BIND_AUTO_CREATE starts the service if needed; mServiceConnection receives it later on
        // the main thread.
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);

        // Starts the Baidu auto-update SDK's silent update check.
        BDAutoUpdateSDK.silenceUpdateAction(this);
    }

    /**
     * On connect it keeps the service reference and, only if initialize succeeds, starts
     * reconnecting to the saved device; on disconnect it clears the reference so the null checks
     * elsewhere skip the service.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            Log.d(TAG, "onServiceConnected==>");
            mBleService = ((BLeService.LocalBinder) service).getService();
            if (mBleService.initialize()) {
                Log.d(TAG, "onServiceConnected==>" + mBluetoothLeService);

                connect();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBleService = null;
        }
    };

    private void connectBluetoothDevice(final BluetoothDevice device) {
        if (mBleService != null) {
            mBleService.connectBluetoothDevice(device);
        }
    }

    /**
     * Does nothing when no device MAC has been saved (empty string). Otherwise it shows a progress
     * dialog, schedules the ten-second TIMEOUT message and asks the service to search and connect.
     */
    private void connect() {
        String mbsAddress = SharedPreferencesManager.getInstance(this).getDeviceMac();
        if (!mbsAddress.equals("")) {
            dialog = new ProgressDialog(this);
            dialog.setMessage(getString(R.string.connecting));
            dialog.show();
            handler.sendEmptyMessageDelayed(Constant.TIMEOUT, 10 * 1000);

            if (mBleService != null) {
                mBleService.searchConnect();
            }
        }

    }

    /**
     * The null guard makes a second call a no-op, so pressing the exit button and then onDestroy
     * does not unbind twice, which Android rejects with IllegalArgumentException.
     */
    public void unBindService() {
        if (mBleService != null) {
            unbindService(mServiceConnection);
            mBleService = null;
        }
    }

    /**
     * Asks the user to turn Bluetooth on; a refusal comes back in onActivityResult, which exits
     * the app.
     */
    private void openBluetooth() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!mBluetoothAdapter.isEnabled()) {
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }
        }
    }

    public void choose_left(View view) {
    }

    public void choose_right(View view) {
    }

    public void menu(View view) {
        Intent intent = new Intent(this, MoreActivity.class);
        startActivity(intent);
    }

    /**
     * Shows the cycle countdown instead of the clock when already connected, then reloads today's
     * chart, highest and lowest values and the watcher name, falling back to a default label when
     * no name is stored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        unit = SharedPreferencesHelper.getUnitOfMeasurement(this);
        time = SharedPreferencesManager.getInstance(getApplicationContext()).getIntValue(Constant.TIMESET, 3);
        if (BluetoothLeService.getInstance(this).getConnectionState() == BluetoothLeService.STATE_BLE_CONNECTED) {
            digitalClock.setVisibility(View.GONE);
            timeTextView.setVisibility(View.VISIBLE);
        }
        asynData.getDataForDay(CalendarUtil.getToday(), false);
        asynData.getHighTemp(CalendarUtil.getToday());
        asynData.getLowTemp(CalendarUtil.getToday());
        String name = SharedPreferencesHelper.getCurrBabyNickName(this);
        if (!name.equals("")) {
            watcher.setText(name);
        } else {
            watcher.setText(getString(R.string.watcher));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(receiver);
        unBindService();
    }

    /**
     * Must list every action the receiver below branches on, or that branch never runs.
     */
    private IntentFilter makeFilter() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(SampleGattAttributes.ACTION_GATT_CONNECTED);
        filter.addAction(SampleGattAttributes.ACTION_GATT_DISCONNECTED);
        filter.addAction(SampleGattAttributes.ACTION_GATT_SERVICES_DISCOVERED);
        filter.addAction(SampleGattAttributes.ACTION_GATT_DEVICE_SEARCHED);
        filter.addAction(SampleGattAttributes.ACTION_DATA_AVAILABLE);
        filter.addAction(Constant.ACTION_WANNING);
        return filter;
    }

    /**
     * Drives the connection state on screen: data packets go to parsData; a disconnect shows the
     * disconnected icon and starts the grace timer; service discovery means the device is ready,
     * so the dialog closes, the reading area appears, the save cycle starts and any grace timer is
     * cancelled.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (SampleGattAttributes.ACTION_GATT_CONNECTED.equals(action)) {
                mWanningControll.setLock(false);
            } else if (SampleGattAttributes.ACTION_DATA_AVAILABLE.equals(action)) {
                String data = intent.getStringExtra(SampleGattAttributes.EXTRA_DATA);
                String uuid = intent.getStringExtra(SampleGattAttributes.UUID);
                parsData(data, uuid);
            } else if (SampleGattAttributes.ACTION_GATT_DISCONNECTED.equals(action)) {
                addIconToStatusbar(R.drawable.disconnected);
                // The null check keeps repeated disconnect broadcasts from restarting the grace
                // period.
                if (lostCountDownTimer == null) {
                    lostCountDownTimer = new LostCountDownTimer(time * SECONDS * 1000, 1000);
                    lostCountDownTimer.start();
                }
            } else if (SampleGattAttributes.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                status.setVisibility(View.GONE);
                tempView.setVisibility(View.VISIBLE);
                // Shows the low label until the first packet replaces it.
                tempView.setText(getResources().getString(R.string.low));
                timeTextView.setVisibility(View.VISIBLE);
                digitalClock.setVisibility(View.GONE);
                // Only one save cycle runs at a time; a rediscovery while it is running keeps the
                // current countdown.
                if (downTimer == null) {
                    downTimer = new MyCountDownTimer(time * SECONDS * 1000, 1000);
                    downTimer.start();
                }

                if (lostCountDownTimer != null) {
                    lostCountDownTimer.cancel();
                    lostCountDownTimer = null;
                }
                addIconToStatusbar(R.drawable.ic_launcher);
                mWanningControll.lostStopWanning();
            } else if (SampleGattAttributes.ACTION_GATT_DEVICE_SEARCHED.equals(action)) {
            } else if (Constant.ACTION_WANNING.equals(action)) {
                if (lostCountDownTimer != null) {
                    lostCountDownTimer.cancel();
                    lostCountDownTimer = null;
                }

            }
        }
    };

    /**
     * Grace period after a disconnect, as long as one save cycle. If services are rediscovered
     * first, the receiver cancels it; otherwise onFinish reverts the screen, stops both timers and
     * raises the lost-device warning.
     */
    private class LostCountDownTimer extends CountDownTimer {

        /**
         * 
         * @param millisInFuture
         *            The number of millis in the future from the call to
         *            {@link #start()} until the countdown is done and
         *            {@link #onFinish()} is called.
         * @param countDownInterval
         *            The interval along the way to receive {@link #onTick(long)}
         *            callbacks.
         */
        public LostCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            LogUtils.debug(TAG, "millisUntilFinished==>" + millisUntilFinished);
        }

        @Override
        public void onFinish() {
            if (BluetoothLeService.getInstance(HomeActivity.this).getConnectionState() != BluetoothLeService.STATE_BLE_CONNECTED) {
                status.setVisibility(View.VISIBLE);
                tempView.setVisibility(View.GONE);
                timeTextView.setVisibility(View.GONE);
                digitalClock.setVisibility(View.VISIBLE);
                if (downTimer != null) {
                    downTimer.cancel();
                    downTimer = null;
                }
                // Clearing the field lets the next disconnect start a fresh grace timer.
                if (lostCountDownTimer != null) {
                    lostCountDownTimer.cancel();
                    lostCountDownTimer = null;
                }
                mWanningControll.lostwanning();
            }
        }
    }

    private MyCountDownTimer downTimer;

    /**
     * One save cycle: each tick shows the time left, and onFinish starts the next cycle before
     * saving, so the countdown keeps running continuously.
     */
    private class MyCountDownTimer extends CountDownTimer {

        /**
         * 
         * @param millisInFuture
         *            The number of millis in the future from the call to
         *            {@link #start()} until the countdown is done and
         *            {@link #onFinish()} is called.
         * @param countDownInterval
         *            The interval along the way to receive {@link #onTick(long)}
         *            callbacks.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.d(TAG, "millisUntilFinished==" + millisUntilFinished);
            // Integer division truncates to whole seconds, e.g. 179500 ms gives 179, so 59 seconds
            // and 2 minutes show as "02:59"; 45000 ms shows "00:45" and 120000 ms shows "02:00".
            long first = millisUntilFinished / 1000;
            String t = "00:";
            if (first < 60) {
                t += (first < 10 ? "0" + first : first);
            } else {
                long twice = first % 60;
                long mtmp = first / 60;
                if (twice == 0) {
                    t = (mtmp < 10 ? "0" + mtmp : mtmp) + ":00";
                } else {
                    t = (mtmp < 10 ? "0" + mtmp : mtmp) + ":" + (twice < 10 ? "0" + twice : twice);
                }
            }
            String sFormat = getResources().getString(R.string.time);
            String sFinal = String.format(sFormat, t);
            timeTextView.setText(sFinal);
        }

        @Override
        public void onFinish() {
            // The next cycle uses the current value of time, which is reloaded only afterwards, so
            // a changed period takes effect one cycle later.
            downTimer = new MyCountDownTimer(time * SECONDS * 1000, 1000);
            downTimer.start();
            // Posted so saveData runs after onFinish returns, on the same thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    saveData();
                }
            });

            time = SharedPreferencesManager.getInstance(getApplicationContext()).getIntValue(Constant.TIMESET, 3);
            // The high and low queries run one and one and a half seconds later, while getColdTime
            // below runs at once.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    asynData.getHighTemp(CalendarUtil.getToday());
                }
            }, 1000);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    asynData.getLowTemp(CalendarUtil.getToday());
                }
            }, 1500);
            asynData.getColdTime(CalendarUtil.getToday());
        }
    }

    /**
     * Must run before any view field is used; onCreate calls it before creating asynData.
     */
    private void setUpView() {
        content = (LinearLayout) findViewById(R.id.content);
        content.setOnClickListener(this);
        digitalClock = (TextClock) findViewById(R.id.digitalClock);
        my_tc = (TextClock) findViewById(R.id.my_tc);

        tempView = (TextView) findViewById(R.id.temp);
        status = (TextView) findViewById(R.id.status);
        continued = (TextView) findViewById(R.id.continued);
        timeTextView = (TextView) findViewById(R.id.time);
        highest_right = (TextView) findViewById(R.id.highest_right);
        lowest_right = (TextView) findViewById(R.id.lowest_right);
        chart_view_day = (RelativeLayout) findViewById(R.id.chart_view_day);
        watcher = (TextView) findViewById(R.id.watcher);
        initPopuWindow(R.layout.menuitem);
    }

    /**
     * The fixed id R.drawable.ic_launcher makes each call replace the previous icon, and the exit
     * button cancels the same id; the flags keep the notification from being swiped away.
     */
    private void addIconToStatusbar(int resId) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nm = (NotificationManager) getSystemService(ns);
        Notification n = new Notification();
        n.icon = resId;
        n.flags |= Notification.FLAG_ONGOING_EVENT;
        n.flags |= Notification.FLAG_NO_CLEAR;
        PendingIntent pi = PendingIntent.getActivity(this, 0, getIntent(), 0);
        n.contentIntent = pi;
        n.setLatestEventInfo(this, getString(R.string.app_name), "", pi);
        nm.notify(R.drawable.ic_launcher, n);
    }

    /**
     * Back opens the exit popup instead of finishing the activity and returns false; all other
     * keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mPopupWindow != null && !mPopupWindow.isShowing()) {
                mPopupWindow.showAtLocation((View) findViewById(R.id.layout), Gravity.BOTTOM, 0, 0);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    /**
     * Handles packets from the notification characteristic only. The hex string's first two
     * characters are a unit flag ("00" means Celsius) and the next four a raw value in tenths,
     * e.g. 372 becomes 37.2. It colours the background by range, sets the text, stores a Celsius
     * value in preferences and updates current and util.
     */
    private void parsData(String data, String uuid) {
        if (SampleGattAttributes.NotifCTERISTIC.equals(uuid)) {
            Log.d(TAG, "data==" + data);
            // Expects at least six characters; substring throws StringIndexOutOfBoundsException on
            // a shorter string.
            String top = data.substring(0, 2);
            String tempValue = data.substring(2, 6);
            int temp = ByteUtils.getIntOf2(StringHexUtils.hexString2Bytes(tempValue));
            double t = (double) temp / 10;
            // Shows the reading area on the first packet even if service discovery has not updated
            // the screen yet.
            if (tempView.getVisibility() != View.VISIBLE) {
                status.setVisibility(View.GONE);
                tempView.setVisibility(View.VISIBLE);
                timeTextView.setVisibility(View.VISIBLE);
            }
            Log.d("", "dlr ::::::::::fff::" + t);

            if ("00".equals(top)) {
                SharedPreferencesHelper.saveCurrTemp(getApplicationContext(), String.valueOf(t));
                util = 0;
                // Celsius bands: below 35.9 blue, 35.9 up to 37.9 green, 37.9 up to 38.5 orange,
                // 38.5 and up red.
                if (t < 35.9) {
                    content.setBackgroundResource(R.drawable.content_blue);
                } else if (t >= 35.9 && t < 37.9) {
                    content.setBackgroundResource(R.drawable.content_greed);
                } else if (t >= 37.9 && t < 38.5) {
                    content.setBackgroundResource(R.drawable.content_orange);
                } else if (t >= 38.5) {
                    content.setBackgroundResource(R.drawable.content_red);
                }
                tempView.setText(String.valueOf(t) + "°C");
                // Clamping happens after the preference is saved, so the stored value stays raw
                // while current is limited to 34 to 42, the chart's Celsius range.
                if (t < 34) {
                    t = 34;
                    lowCount++;
                    tempView.setText(getResources().getString(R.string.low));
                }
                if (t > 42) {
                    t = 42;
                    tempView.setText(getResources().getString(R.string.high));
                }
            } else {
                DecimalFormat df = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
                // Stores a Celsius equivalent, e.g. 99.5 gives (99.5 - 32) / 1.8 = 37.5.
                double t1 = Double.valueOf(df.format((t - 32) / 1.8));
                SharedPreferencesHelper.saveCurrTemp(getApplicationContext(), String.valueOf(t1));
                util = 1;
                tempView.setText(String.valueOf(t) + "°F");
                // Fahrenheit bands: below 96.6 blue, 96.6 up to 100.2 green, 100.2 up to 101.3
                // orange, 101.3 and up red; unlike Celsius, t is not clamped and only the text
                // changes outside 93.2 to 107.6.
                if (t < 96.6) {
                    lowCount++;
                    content.setBackgroundResource(R.drawable.content_blue);
                } else if (t >= 96.6 && t < 100.2) {
                    content.setBackgroundResource(R.drawable.content_greed);
                } else if (t >= 100.2 && t < 101.3) {
                    content.setBackgroundResource(R.drawable.content_orange);
                } else if (t >= 101.3) {
                    content.setBackgroundResource(R.drawable.content_red);
                }
                if (t < 93.2) {
                    tempView.setText(getResources().getString(R.string.low));
                }
                if (t > 107.6) {
                    tempView.setText(getResources().getString(R.string.high));
                }
            }
            current = t;
            if (util == 0) {
                current = t;
                mWanningControll.setCurrentTemp(current);
            } else {
                // A Fahrenheit reading passes through StringHexUtils.getF2Temp before it becomes
                // current and is sent to the warning control.
                current = StringHexUtils.getF2Temp(current);
                mWanningControll.setCurrentTemp(current);
            }
            Log.d(TAG, "temp==" + t);
        }
    }

    private void initTypeFace() {
        Typeface tf = FontUtil.instance(this).getNormalTypeface();
        continued.setTypeface(tf);
        highest_right.setTypeface(tf);
        lowest_right.setTypeface(tf);
    }

    /**
     * Tapping the reading area opens the device list only while disconnected. Exit unbinds the
     * service, removes the ongoing notification and exits through ExitApplication; cancel just
     * dismisses the popup.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
        case R.id.content:
            if (BluetoothLeService.getInstance(this).getConnectionState() != BluetoothLeService.STATE_BLE_CONNECTED) {
                Intent intent = new Intent();
                intent.setClass(this, DeviceListActivity.class);
                startActivity(intent);
            }
            break;

        case R.id.register:
            unBindService();
            String ns = Context.NOTIFICATION_SERVICE;
            NotificationManager nm = (NotificationManager) getSystemService(ns);
            nm.cancel(R.drawable.ic_launcher);
            ExitApplication.getInstance().exit();
            break;
        case R.id.cancle:
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // User chose not to enable Bluetooth.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_CANCELED) {
            // Closes any open progress dialog before the app exits.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            ExitApplication.getInstance().exit();

        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
