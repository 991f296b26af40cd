/*
 * Shows one day's temperature readings and medicine-taking times as a combined chart below a
 * single-selection month calendar. On start, and whenever a calendar day is tapped or a medicine
 * time is saved, AsynData is asked for a day's data; it is constructed with the activity's
 * handler. The handler's WHAT_DAILY case reads a bundle of time labels and value lists and picks
 * the Celsius or Fahrenheit values from the stored unit. It then calls showChart, which merges and
 * sorts the labels, builds the dataset and renderer, and swaps in a new chart view. When there are
 * more than seven labels, showChart posts message 11 back to the handler so the chart scrolls
 * toward its latest points.
 */
package com.vellenia.thermometer;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.vellenia.framework.core.chart.base.SjtyChart;
import com.vellenia.framework.core.chart.base.SjtyChartFactory;
import com.vellenia.thermometer.asyn.AsynData;
import com.vellenia.thermometer.db.DataDao;
import com.vellenia.thermometer.db.TakeMedicineDao;
import com.vellenia.thermometer.entity.TakeMedicine;
import com.vellenia.thermometer.util.CalendarUtil;
import com.vellenia.thermometer.util.Constant;
import com.vellenia.thermometer.util.FontUtil;
import com.vellenia.thermometer.util.SharedPreferencesHelper;
import com.vellenia.thermometer.util.StringHexUtils;
import com.vellenia.thermometer.view.CalendarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.tools.MoveUpListener;

public class HistoryActivity extends BaseActivity implements CalendarView.OnItemClickListener{
	private static final String TAG = HistoryActivity.class.getName();
	private TextView daytext,sunday, monday, tuesday, wednesday, thursday, friday,saturday ;
	private RelativeLayout chart_view_day;
	private TakeMedicineDao medicineDao;
	private DataDao mDataDao;
	private SjtyChart mDaySjtyChart;
	private CalendarView calendar; //日曆
    private View memoView;
    /**
     * Date passed to MemoActivity as yyyy-MM-dd; today's date at start, then whichever day was
     * last tapped in the calendar.
     */
    private String currDate;
    private AsynData asynData;
    private SimpleDateFormat format;
    /**
     * Replaced by every showChart call; the delayed scroll message (11) acts on whichever view is
     * current when it arrives.
     */
    GraphicalView chartView;
    /**
     * Unit from preferences, where 0 selects Celsius and anything else Fahrenheit; -1 means it has
     * not been read yet, and saveData does nothing in that state.
     */
    private int unit=-1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history);
		int temperatureColor = getResources().getColor(
				R.color.double_chart_temp);
		int humidityColor = getResources().getColor(
				R.color.double_chart_humidity);
		int[] color = new int[] { temperatureColor, humidityColor };
		unit=SharedPreferencesHelper.getUnitOfMeasurement(this);
		 if(unit==0){
            mDaySjtyChart=SjtyChartFactory.createChart(HistoryActivity.this, new String[]{"°C",getString(R.string.medicine)}, null, SjtyChartFactory.DOUBLEYCHART,
                    color);
        }
        else {
            mDaySjtyChart = SjtyChartFactory.createChart(HistoryActivity.this, new String[]{"°F", getString(R.string.medicine)}, null,
                    SjtyChartFactory.CHARTYOFLINE,color);
        }
		format = new SimpleDateFormat("yyyy-MM-dd");
		// The handler field is initialized before onCreate runs, because field initializers run at
		// construction, so AsynData receives a non-null handler here.
		asynData = new AsynData(this,handler);
		mDataDao = new DataDao(this);
		medicineDao = new TakeMedicineDao(getApplicationContext());
		// Initial load of today's data; the chart is drawn only when the handler's WHAT_DAILY case
		// runs.
		asynData.getDataForDay(CalendarUtil.getToday(),true);
		setUpView();
	}
	
	private void setUpView() {
		//日曆
		currDate = CalendarUtil.getYYYYMMDDDate(CalendarUtil.getcurrentSystemTime());
		daytext = (TextView) findViewById(R.id.daytext);
		sunday = (TextView) findViewById(R.id.sunday);
		monday = (TextView) findViewById(R.id.monday);
		tuesday = (TextView) findViewById(R.id.tuesday);
		wednesday = (TextView) findViewById(R.id.wednesday);
		thursday = (TextView) findViewById(R.id.thursday);
		friday = (TextView) findViewById(R.id.friday);
		saturday = (TextView) findViewById(R.id.saturday);
		chart_view_day = (RelativeLayout) findViewById(R.id.chart_view_day);
		calendar = (CalendarView) findViewById(R.id.calendar);
		int height =getResources().getDimensionPixelOffset(R.dimen.history_calendar_height);
		Log.d(TAG, "height==>"+height);
		calendar.setHeight(height);
		calendar.setOnItemClickListener(this);
		// Single-day selection; taps reach OnItemClick, which uses only downDate.
		calendar.setSelectMore(false);
		try {
			// A parse failure here is only printed, and setCalendarData is then skipped.
			Date date = format.parse("2015-01-01");
			calendar.setCalendarData(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		unit = SharedPreferencesHelper.getUnitOfMeasurement(this);
		 String time = CalendarUtil.getYearAndmonth();
	     daytext.setText(time);
		
		memoView = findViewById(R.id.memoView);
		// The memo screen receives currDate under the key "date", so it follows the last tapped
		// day rather than the day currently being edited.
		memoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				 Intent intent = new Intent();
				 intent.setClass(HistoryActivity.this,
				 MemoActivity.class);
				 Bundle b = new Bundle();
				 b.putString("date", currDate);
				 intent.putExtras(b);
				 startActivity(intent);
				
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void back(View view) {
		finish();
	}
	
	/**
	 * Opens a 24-hour time picker preset to the current time; the chosen hour and minute go to
	 * saveData.
	 */
	public void take_medicine(View v){
		Calendar calendar = Calendar.getInstance();
		TimePickerDialog tpd = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				saveData(hourOfDay,minute);
			}
		},calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE),true);
		tpd.show();
	}
	
	/**
	 * Records a medicine time for the current baby, then reloads today's chart so the new point
	 * appears.
	 */
	private void saveData(int hourOfDay, int minute) {
		if(unit!=-1){
			CalendarUtil.setCalendar();
			final String babyName = SharedPreferencesHelper.getCurrBabyNickName(getApplicationContext());
			String day = CalendarUtil.getYYYYMMDDDate(CalendarUtil.getcurrentSystemTime());
			// The hour is concatenated unchanged, so 9 o'clock gives a label beginning "9:" rather
			// than "09:"; showChart's comparator strips the colon and compares numbers ("9:45"
			// becomes 945, "10:30" becomes 1030), so ordering still holds.
			String minites= StringHexUtils.getdoubleString(String.valueOf(minute));
			TakeMedicine medicine = new TakeMedicine();
			medicine.setBabyName(babyName);
			medicine.setDay(day);
			medicine.setMinites(hourOfDay+":"+minites);
			// Fixed temperatures are stored with every medicine record in both units.
			medicine.setTempOfC(35);
			medicine.setTempOfF(95);
			Log.d("", "dlrggg :::::::::"+medicine.getMinites());
			// The duplicate check uses only baby name and time string, so a second dose at the
			// same minute is not inserted.
			if(!medicineDao.DateIsExits(babyName,hourOfDay+":"+minites)){
				medicineDao.insert(medicine);
			}
			asynData.getDataForDay(CalendarUtil.getToday(),true);
		}
	}
	
	/**
	 * The calendar pages back one month and returns the new year-month text for the header.
	 */
	public void left_button(View view) {//左翻
	    String leftYearAndmonth = calendar.clickLeftMonth();
	    daytext.setText(leftYearAndmonth);
	}

	public void right_button(View view) {//右翻
		String rightYearAndmonth = calendar.clickRightMonth();
	    daytext.setText(rightYearAndmonth);
	}
	
	/**
	 * Applies the font helper's normal typeface to the month header and the seven weekday labels.
	 */
	private void initTypeFace() {
		Typeface tf = FontUtil.instance(HistoryActivity.this)
				.getNormalTypeface();
		daytext.setTypeface(tf);
		sunday.setTypeface(tf);
		monday.setTypeface(tf);
		tuesday.setTypeface(tf);
		wednesday.setTypeface(tf);
		thursday.setTypeface(tf);
		friday.setTypeface(tf);
		saturday.setTypeface(tf);
	}
	
    /**
     * Created on the thread that builds the activity, so its messages, including the delayed
     * scroll, run on the main thread where the views may be touched.
     */
    private Handler handler  =new Handler(){
        @Override
        public void handleMessage(Message msg) {
	        
        	double[] valueC,valueF,medicineValueC,medicineValueF;
            switch (msg.what){
            	// Posted by showChart, 50 ms after drawing, when there are more than seven labels;
            	// obj carries the label count. Scrolls the chart so that its latest points show.
            	case 11:{
            		// obj holds the merged label count as an Integer, set in showChart.
            		int dlrcount=(Integer)msg.obj;
            		int chat_scroll_size=getResources().getDimensionPixelOffset(R.dimen.chat_scroll_size);
					
            		// With 10 labels this scrolls by (10 − 5) × chat_scroll_size pixels; each
            		// label occupies one x slot, and the renderer shows slots 1 to 7.
            		chartView.scrollTo((dlrcount-5)*chat_scroll_size, 0);
            		Log.d(TAG, "dlrcount :::::::::"+dlrcount);
            		break;
            	}
                case Constant.WHAT_DAILY:
                {
                    Bundle bundle1=msg.getData();
                    ArrayList<String> strValueC = bundle1.getStringArrayList(Constant.DATA_TEMPOFC);
                    ArrayList<String> strValueF = bundle1.getStringArrayList(Constant.DATA_TEMPOFF);
                    ArrayList<String> strMedicineValueC = bundle1.getStringArrayList(Constant.DATA_TAKEMEDICINE_C);
                    ArrayList<String> strMedicineValueF = bundle1.getStringArrayList(Constant.DATA_TAKEMEDICINE_F);
                    
                    // Each list is parsed to doubles and zero readings are lifted by getTakeTemp,
                    // so the C and F arrays keep their original length and order.
                    valueC= getTakeTemp(StringHexUtils.ArrayStringToDouble(strValueC));
                    valueF= getTakeTemp(StringHexUtils.ArrayStringToDouble(strValueF));
                    medicineValueC =getTakeTemp(StringHexUtils.ArrayStringToDouble(strMedicineValueC));
                    medicineValueF =getTakeTemp(StringHexUtils.ArrayStringToDouble(strMedicineValueF));
                    double[]  tempMedicane= getTakeMedicane(StringHexUtils.ArrayStringToDouble(strValueC));
                    ArrayList<String> xLable=bundle1.getStringArrayList(Constant.MINITES);
                    ArrayList<String> xMedicine =bundle1.getStringArrayList(Constant.DATA_TAKEMEDICINE);
                    String[] xLables= new String[xLable.size()];
                    xLables=xLable.toArray(xLables);
                    // Each array stays null when the chosen unit's array is null, and showChart
                    // receives it as is.
                    double[] tempvalue = null;
                    double[] tempMedicinevalue = null;
                    if(unit==0){
                        if(valueC!=null){
                            tempvalue=valueC;
                        }
                        if(medicineValueC!=null){
                            tempMedicinevalue=medicineValueC;
                        }
                    }else {
                        if(valueF!=null){
                            tempvalue=valueF;
                        }
                        if(medicineValueF!=null){
                            tempMedicinevalue=medicineValueF;
                        }
                    }
                Log.d(TAG, "dlrcc ::::::::::::"+xMedicine.size());
                // showChart pairs tempvalue[k] with xLable[k] and tempMedicinevalue[k] with
                // xMedicine[k], so each value list must match its label list in length and order.
                showChart(xLable, xMedicine, tempvalue,tempMedicinevalue);
                    
                }
                break;
            }
        }

        // Returns a same-length array in which each zero becomes 37.5 and each non-zero value
        // becomes 0; j always equals i.
        private double[] getTakeMedicane(double[] v2) {
			double[] v = new double[v2.length];
			int j = 0;
			for (int i = 0; i < v2.length; i++) {
				if (v2[i] == 0) {
					v[j] = 37.5;
				} else {
					v[j] = 0;
				}
				j++;
			}
			return v;
		}

		// Missing readings (0) are placed at the bottom of the Y axis
		private double[] getTakeTemp(double[] v2) {
			double[] v = new double[v2.length];
			for (int i = 0; i < v2.length; i++) {
				if (v2[i] == 0) {
					// 34 and 93 equal the Y-axis minimums set in getRefender for the matching
					// unit.
					if (unit == 0) {
						v[i] = 34;
					} else {
						v[i] = 93;
					}
				} else {
					v[i] = v2[i];
				}
			}
			return v;
		}
    };

	@Override
	public void OnItemClick(Date selectedStartDate, Date selectedEndDate,
			Date downDate) {
		// Tapping a day both retargets the memo button and reloads the chart for that day.
		currDate = format.format(downDate);
		asynData.getDataForDay(downDate,true);
		 
	}


	private void showChart(ArrayList<String> xLabels,
			ArrayList<String> xLabels1, double[] values, double[] takeMedicane) {
		ArrayList<String> cLabels=new ArrayList<String>();
    	for(int i=0;i<xLabels.size();i++){
    		
    		cLabels.add(xLabels.get(i));
    	}
    	// Medicine times are added only when absent, so a time that has both a reading and a dose
    	// shares one x slot.
    	for(int j=0;j<xLabels1.size();j++){
    		if(!cLabels.contains(xLabels1.get(j))){
    			cLabels.add(xLabels1.get(j));
    		}
    	}
    	// Labels are "HH:mm"; sort them as numbers without the colon
    	Collections.sort(cLabels, new Comparator() {
			@Override
			public int compare(Object lhs, Object rhs) {
				// For example, "8:00", "10:30" and "9:45" become 800, 1030 and 945, which sorts
				// them as 8:00, 9:45, 10:30.
				int o1 = Integer.parseInt(lhs.toString().replaceAll(":",""));
		        int o2 = Integer.parseInt(rhs.toString().replaceAll(":", ""));
				return o1 - o2;
			}
    	});
    	for(int i=0;i<cLabels.size();i++){
    		Log.d(TAG, "dlrooo ::::"+cLabels.get(i));
    	}
    	XYMultipleSeriesDataset mDataSet=getDataSet(cLabels,xLabels,xLabels1,values,takeMedicane);
    	XYMultipleSeriesRenderer mRefender=getRefender(cLabels);
    	// Types are matched to series by index: series 0 (temperature) is drawn as a line and
    	// series 1 (medicine) as scatter points.
    	String[] types = new String[] { "Line", "Scatter" };
    	chartView=ChartFactory.getCombinedXYChartView(HistoryActivity.this,mDataSet, mRefender, types);
    	RelativeLayout.LayoutParams lp =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    	// Clearing the container first means each reload replaces the previous chart instead of
    	// stacking another one.
    	chart_view_day.removeAllViews();
    	chart_view_day.addView(chartView, lp);
    	chartView.addMoveUpListener(new MoveUpListener() {

			@Override
			public float moveUp(float moveUpHeight) {
				Log.d(TAG, "dlrEE :::EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE:"+moveUpHeight);
				// Dragging up more than 50 hides the calendar and dragging down more than 100
				// shows it again; smaller moves leave it unchanged.
				if(moveUpHeight>50){
					calendar.setVisibility(View.GONE);
				}
				if(moveUpHeight<-100){
					calendar.setVisibility(View.VISIBLE);
				}
				return moveUpHeight;
			}
    		
    	});
    	// More than seven labels overflow the 0.5–7.5 x window, so a scroll is scheduled.
    	if(cLabels.size()>7){
    		 Message msg1=new Message();
            msg1.what=11;
            msg1.obj=cLabels.size();
    		 // The 50 ms delay lets the scroll run in a later message, after the new chartView has
    		 // been added to the layout.
    		 handler.sendMessageDelayed(msg1, 50);
    	}
	}
    
    /**
     * Maps each label to its 1-based slot in the merged list; for example, xLabels
     * ["8:00","10:00"] and xLabels1 ["9:30"] give cLabels ["8:00","9:30","10:00"], id1 [1,3] and
     * id2 [2].
     */
    private  XYMultipleSeriesDataset getDataSet(ArrayList<String> cLabels,
    		ArrayList<String> xLabels,
			ArrayList<String> xLabels1, double[] values, double[] takeMedicane) {
    	List<Integer> id1=new ArrayList<Integer>();
    	for(int j=0;j<xLabels.size();j++){
			for(int i=0;i<cLabels.size();i++){
				if(xLabels.get(j).equals(cLabels.get(i))){
					// Slots are i+1 so they line up with the text labels added by
					// addXTextLabel(i+1, …) in getRefender.
					id1.add(i+1);
				}
			}
		}
    	List<Integer> id2=new ArrayList<Integer>();
    	for(int j=0;j<xLabels1.size();j++){
			for(int i=0;i<cLabels.size();i++){
				if(xLabels1.get(j).equals(cLabels.get(i))){
					id2.add(i+1);
				}
			}
		}
    	
        XYMultipleSeriesDataset seriesDataset = new XYMultipleSeriesDataset();
        XYSeries xySeries1=null;
        if(SharedPreferencesHelper.getUnitOfMeasurement(getApplicationContext())==0){
            xySeries1 =new XYSeries("°C");
        }else {
            xySeries1 =new XYSeries("°F");
        }
        for (int k = 0; k < xLabels.size(); k++) {
            // id1 is built in xLabels order, so values[k] lands on the slot of xLabels[k].
            xySeries1.add(id1.get(k), values[k]);
            Log.d(TAG, "dlrn:::"+String.valueOf(id1.get(k))+":::"+values[k]);
        }
        seriesDataset.addSeries(xySeries1);
        // The medicine series is added second, to match the "Scatter" type and the second series
        // renderer.
        XYSeries xySeries2 = new XYSeries(getResources().getString(R.string.medicine));
        for (int k = 0; k < xLabels1.size(); k++) {
            xySeries2.add(id2.get(k), takeMedicane[k]);
            Log.d(TAG, "dlrv:::"+String.valueOf(id2.get(k))+":::"+takeMedicane[k]);
        }
        seriesDataset.addSeries(xySeries2);
        return seriesDataset;
	}

	/**
	 * Builds the renderer: a fixed Y range for the unit, a seven-slot X window with one text label
	 * per merged time, horizontal panning only, and one style per series.
	 */
	private XYMultipleSeriesRenderer getRefender(ArrayList<String> xLables) {
    	int margin_top=getResources().getDimensionPixelOffset(R.dimen.chart_margins_top);
    	int margin_left=getResources().getDimensionPixelOffset(R.dimen.chart_margins_left);
    	int margin_bottom=getResources().getDimensionPixelOffset(R.dimen.chart_margins_bottom);
    	int margin_right=getResources().getDimensionPixelOffset(R.dimen.chart_margins_right);
    	int temperatureColor = getResources().getColor(
				R.color.double_chart_temp);
    	int humidityColor = getResources().getColor(
				R.color.double_chart_humidity);
    	int[] colors = new int[] { temperatureColor, humidityColor };
    	PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE,PointStyle.CIRCLE };
        XYMultipleSeriesRenderer seriesRenderer =new XYMultipleSeriesRenderer();
        seriesRenderer.setChartTitleTextSize(getResources().getDimensionPixelOffset(R.dimen.chart_labelsTextSize));
        seriesRenderer.setMargins(new int[] { margin_top, margin_left, margin_bottom, margin_right });
        seriesRenderer.setAxisTitleTextSize(getResources().getDimensionPixelOffset(R.dimen.chart_axisTitleTextSize));
        // Celsius spans 34–42 and Fahrenheit 93–108; getTakeTemp places missing readings at these
        // minimums.
        if(SharedPreferencesHelper.getUnitOfMeasurement(getApplicationContext())==0){
        	 seriesRenderer.setYAxisMin(34);
             seriesRenderer.setYAxisMax(42);
        }else{
        	seriesRenderer.setYAxisMin(93);
            seriesRenderer.setYAxisMax(108);
        }
        seriesRenderer.setPointSize(8f);
        // The window from 0.5 to 7.5 centres slots 1 to 7; later slots are reached by panning or
        // by the scroll in message 11.
        seriesRenderer.setXAxisMin(0.5);
        seriesRenderer.setXAxisMax(7.5);
        seriesRenderer.setShowGridX(true);
        seriesRenderer.setShowGridY(false);
        seriesRenderer.setApplyBackgroundColor(true);
        seriesRenderer.setLabelsColor(getResources().getColor(android.R.color.white));
        seriesRenderer.setXLabelsColor(getResources().getColor(android.R.color.white));
        seriesRenderer.setBarSpacing(0.5);
        seriesRenderer.setYLabelsColor(0, getResources().getColor(android.R.color.white));
        seriesRenderer.setZoomButtonsVisible(false);
        seriesRenderer.setZoomEnabled(false);
        // Panning is allowed along X only, which keeps the fixed Y range in place.
        seriesRenderer.setPanEnabled(true, false);
        seriesRenderer.setZoomEnabled(true, false);
        seriesRenderer.setLabelsTextSize(getResources().getDimensionPixelOffset(R.dimen.chart_labelsTextSize));
        seriesRenderer.setLegendTextSize(getResources().getDimensionPixelOffset(R.dimen.chart_legendTextSize));
        seriesRenderer.setPointSize(8f);
        seriesRenderer.setXLabelsAlign(Paint.Align.CENTER);
        seriesRenderer.setYLabelsAlign(Paint.Align.LEFT);
        // Numeric X labels are turned off; the loop below puts each time string at its slot i+1.
        seriesRenderer.setXLabels(0);
        for (int i = 0; i < xLables.size(); i++) {
        	Log.d(TAG, "dlrk LLLLLL"+xLables.get(i));
            seriesRenderer.addXTextLabel(i+1, xLables.get(i));
          }
        // setPointSize is called three times on the same renderer, and this last value of 10 is
        // the one that applies.
        seriesRenderer.setPointSize(10);
        seriesRenderer.setMarginsColor(getResources().getColor(R.color.activity_bg));
        seriesRenderer.setClickEnabled(false);
        XYSeriesRenderer xySeriesRenderer =new XYSeriesRenderer();
        xySeriesRenderer.setColor(colors[0]);
        xySeriesRenderer.setPointStyle(styles[0]);
        xySeriesRenderer.setLineWidth(getResources().getDimension(R.dimen.chart_linewidth));
        xySeriesRenderer.setChartValuesTextSize(getResources().getDimension(R.dimen.chartValuesTextSize));
        xySeriesRenderer.setFillPoints(true);
        xySeriesRenderer.setDisplayChartValuesDistance(30);
        // Temperature values are drawn as text beside their points.
        xySeriesRenderer.setDisplayChartValues(true); 
        XYSeriesRenderer xySeriesRenderer2 = new XYSeriesRenderer();
        xySeriesRenderer2.setColor(colors[1]);
        xySeriesRenderer2.setPointStyle(styles[1]);
        // With a zero line width and the "Scatter" type, medicine times appear as separate filled
        // circles.
        xySeriesRenderer2.setLineWidth(0);
        xySeriesRenderer2.setChartValuesSpacing(30f);
        xySeriesRenderer2.setHighlighted(true);
        xySeriesRenderer2.setFillPoints(true);
        // Renderers are added in the same order as the series in getDataSet: temperature first,
        // then medicine.
        seriesRenderer.addSeriesRenderer(xySeriesRenderer);
        seriesRenderer.addSeriesRenderer(xySeriesRenderer2);
        return seriesRenderer;
	}
}
