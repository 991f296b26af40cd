/*
 * Builds and refreshes dual-Y-axis achartengine line charts for day, week, month and year views,
 * drawing two series on separate scales. Each period has its own renderer, dataset and cached
 * GraphicalView; a get*GraphicalView call creates the view once and later calls reuse it. The
 * matching update*View methods rebuild that dataset and repaint, so a get call must come first.
 * The shared mValuesx/mValuesy0/mValuesy1 lists are reset on every call, so they hold only the
 * latest period's data. For month and day views, single taps toggle a Boolean click state stored
 * in the view's tag.
 */
package com.vellenia.framework.core.chart.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.vellenia.framework.core.chart.base.SjtyBaseChart;
import com.vellenia.framework.core.chart.base.SjtyChart;
import com.vellenia.framework.core.chart.base.SjtyChartClickListener;
import com.vellenia.thermometer.R;

import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Each renderer is built with two Y scales. Scale 0 carries the first series and scale 1 the
 * second, and their maxima are set on their own through setChartSettings.
 */
public class SjtyChartDoubleY extends SjtyBaseChart implements SjtyChart{

	// ===========================================================
	// Fields
	// ===========================================================
	private XYMultipleSeriesRenderer rendererOfMonth = new XYMultipleSeriesRenderer(
			2);
	private XYMultipleSeriesRenderer rendererOfWeek = new XYMultipleSeriesRenderer(
			2);
	private XYMultipleSeriesRenderer rendererOfYear = new XYMultipleSeriesRenderer(
			2);
	private XYMultipleSeriesRenderer rendererOfDay = new XYMultipleSeriesRenderer(
			2);
	/**
	 * Optional receiver for tap-toggle events. Both tap handlers check it for null before calling
	 * it.
	 */
	private SjtyChartClickListener mGestureDetector;

	/**
	 * Gesture listener that ignores every gesture; subclasses override what they need.
	 */
	class GestureListener implements GestureDetector.OnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1,
				MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			
		}

		@Override
		public boolean onScroll(MotionEvent e1,
				MotionEvent e2, float distanceX,
				float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	}
	
	
	// A single tap toggles the click state kept in the view's tag and reports it to the listener.
	private GestureDetector detectorMonuth=new GestureDetector(mContext, new GestureListener() {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			boolean status = (Boolean) graphicalViewOfMonth.getTag();
			if (!status) {
				if(null!=mGestureDetector){
					mGestureDetector.onClickStatus(true);
				}
				graphicalViewOfMonth.setTag(true);
			}else{
				if(null!=mGestureDetector){
					mGestureDetector.onClickStatus(false);
				}
				graphicalViewOfMonth.setTag(false);
			}
			return super.onSingleTapUp(e);
		}
	});
	
	/**
	 * Same toggle as the month detector, applied to the day view's tag.
	 */
	private GestureDetector detectorDay=new GestureDetector(mContext, new GestureListener() {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			boolean status = (Boolean) graphicalViewOfDay.getTag();
			if (!status) {
				if(null!=mGestureDetector){
					mGestureDetector.onClickStatus(true);
				}
				graphicalViewOfDay.setTag(true);
			}else{
				if(null!=mGestureDetector){
					mGestureDetector.onClickStatus(false);
				}
				graphicalViewOfDay.setTag(false);
			}
			return super.onSingleTapUp(e);
		}
	});
	/**
	 * These are initialized before the constructor body runs init(), so setRenderer sees real
	 * colors rather than 0.
	 */
	private int color1 = mContext.getResources().getColor(R.color.double_chart_temp);
	private int color2 = mContext.getResources().getColor(R.color.double_chart_humidity);

	// ===========================================================
	// Constructors
	// ===========================================================

	public SjtyChartDoubleY(Context _context,String[] _markOneTitle, String[] _marktwoTitle) {
		super(_context,_markOneTitle,_marktwoTitle);
		// Styles all four renderers up front. The get* methods only add ranges, labels and data on
		// top of this.
		init();
	}

	// ===========================================================
	// Methods
	// ===========================================================

	private void init() {
		rendererOfMonth = setRenderer(rendererOfMonth);
		rendererOfWeek=setRenderer(rendererOfWeek);
		rendererOfYear=setRenderer(rendererOfYear);
		rendererOfDay=setRenderer(rendererOfDay);
	}

	/**
	 * Applies the shared look to the renderer passed in and returns it. It adds two series
	 * renderers at indexes 0 and 1, one per Y scale. Pan and zoom work only horizontally. The
	 * second Y axis is drawn on the right with its labels left-aligned.
	 */
	public XYMultipleSeriesRenderer setRenderer(
			XYMultipleSeriesRenderer renderer) {
			renderer.setAxisTitleTextSize(mContext.getResources().getDimensionPixelOffset(R.dimen.chart_axisTitleTextSize));
			renderer.setChartTitleTextSize(mContext.getResources().getDimensionPixelOffset(R.dimen.chart_labelsTextSize));
			renderer.setLabelsTextSize(mContext.getResources().getDimensionPixelOffset(R.dimen.chart_labelsTextSize));
			renderer.setLegendTextSize(mContext.getResources().getDimensionPixelOffset(R.dimen.chart_legendTextSize));
			renderer.setPointSize(8f);
			int top=mContext.getResources().getDimensionPixelOffset(R.dimen.chart_margins_top);
			int left=mContext.getResources().getDimensionPixelOffset(R.dimen.chart_margins_left);
			int bottom=mContext.getResources().getDimensionPixelOffset(R.dimen.chart_margins_bottom);
			int right=mContext.getResources().getDimensionPixelOffset(R.dimen.chart_margins_right);
			renderer.setMargins(new int[] { top, left, bottom, right });
			renderer.setShowGridX(true);
			renderer.setShowGridY(false);
			renderer.setXLabelsAlign(Paint.Align.RIGHT);
			renderer.setYLabelsAlign(Paint.Align.RIGHT);
			// This later call replaces the RIGHT alignment set two lines above, so x labels end up
			// centered.
			renderer.setXLabelsAlign(Paint.Align.CENTER);
			renderer.setYLabelsAlign(Paint.Align.RIGHT);
			renderer.setPanEnabled(true, false);
			renderer.setZoomEnabled(true, false);
			renderer.setLabelsColor(mContext.getResources().getColor(R.color.grey));
			renderer.setXLabelsColor(mContext.getResources().getColor(R.color.grey));
			renderer.setYLabelsColor(0, mContext.getResources().getColor(R.color.grey));
			renderer.setYLabelsColor(1, mContext.getResources().getColor(R.color.grey));
			renderer.setYAxisAlign(Paint.Align.RIGHT, 1);
			renderer.setYLabelsAlign(Paint.Align.LEFT, 1);
			
			renderer.setMarginsColor(mContext.getResources().getColor(R.color.activity_bg));
			
			int[] colors = new int[] { color1,color2 };
			PointStyle[] styles = new PointStyle[] { PointStyle.POINT,PointStyle.CIRCLE};

			// The colors and styles arrays are indexed together, so both must keep the same
			// length.
			for (int i = 0, length = colors.length; i < length; i++) {
				XYSeriesRenderer r = new XYSeriesRenderer();
				r.setColor(colors[i]);
				r.setPointStyle(styles[i]);
				r.setLineWidth(mContext.getResources().getDimension(R.dimen.chart_linewidth));
				r.setChartValuesTextSize(mContext.getResources().getDimension(R.dimen.chartValuesTextSize));
				r.setDisplayChartValuesDistance(30);
				r.setFillPoints(true);
				// Only the first series prints its values at each point. The second shows just its
				// line and filled circles.
				if(i==0){
					r.setDisplayChartValues(true);
				}else{
					r.setDisplayChartValues(false);
				}

				renderer.addSeriesRenderer(i, r);
			}
		renderer.setBarSpacing(0.5);
		return renderer;
	}

	@Override
	public GraphicalView getMonthGraphicalView(double[] valuesy0,double[] valuesy1,double[] xValue,double yMaxOne,double yMaxTwo) {
		Log.d("lss", "getMonthGraphicalViewvaluesy0.length="+valuesy0.length+"valuesy1.length="+valuesy1.length);
		mValuesx.clear();
		mValuesy1.clear();
		mValuesy0.clear();
		if(null==xValue){
			mValuesx.add(monthXValue);
			mValuesx.add(monthXValue);
		}else{
			mValuesx.add(xValue);
			mValuesx.add(xValue);
		}
		mValuesy0.add(valuesy0);
		mValuesy1.add(valuesy1);
		rendererOfMonth.setXLabels(12);
		setChartSettings(rendererOfMonth, "", "", 0.5,15.0, 0, yMaxOne, color1,0);
		setChartSettings(rendererOfMonth, "", "", 0.5,15.0, 0, yMaxTwo, color2,1);
		// Removes the series from last to first, so removing one never shifts the index of a
		// series still to be removed.
		for (int i = datasetOfMonth.getSeriesCount() - 1; i >= 0; i--) {
				datasetOfMonth.removeSeries(i);
		}
		addXYSeries(datasetOfMonth, markOneTitle, mValuesx, mValuesy0,0);
		addXYSeries(datasetOfMonth, marktwoTitle, mValuesx, mValuesy1,1);
		if (null == graphicalViewOfMonth) {
			graphicalViewOfMonth=ChartFactory.getLineChartView(mContext, datasetOfMonth,rendererOfMonth);
			// The tag holds the tap-toggle state read by detectorMonuth. It must be set before any
			// touch can arrive.
			graphicalViewOfMonth.setTag(false);
			graphicalViewOfMonth.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning false lets the chart view handle the same event, so its built-in
					// panning still works alongside tap detection.
					detectorMonuth.onTouchEvent(event);
					// Keep the panned x range inside the month's bounds
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_MOVE:
						// Clamps the panned window. If a pan moves the minimum to 0.2, the window
						// snaps back to [0.5, 15.0]. If the maximum reaches 31 or more, it snaps
						// to [15.0, 31.5]. Windows in between are left alone.
						if(rendererOfMonth.getXAxisMin()<0.5){
							rendererOfMonth.setXAxisMin(0.5);
							rendererOfMonth.setXAxisMax(15.0);
							graphicalViewOfMonth.repaint();
						}else if(rendererOfMonth.getXAxisMax()>=31){
							rendererOfMonth.setXAxisMax(31.5);
							rendererOfMonth.setXAxisMin(15.0);	
							graphicalViewOfMonth.repaint();
						}
						break;
					default:
						break;
					}
					return false;
				}
			});
		}
		return graphicalViewOfMonth;
	}

	@Override
	public void updateMonthView(double[] valuesy0,double[] valuesy1,double[] xValue) {
		Log.d("StepOrCal", "updateMonthViewvaluesy0.lengh="+valuesy0.length+"valuesy1.lenght"+valuesy1.length);
		mValuesx.clear();
		mValuesy0.clear();
		mValuesy1.clear();
		mValuesy0.add(valuesy0);
		mValuesy1.add(valuesy1);
		if(null==xValue){
			mValuesx.add(monthXValue);
		}else{
			mValuesx.add(xValue);
		}
		int count = datasetOfMonth.getSeriesCount();
		for (int i = count - 1; i >= 0; i--) {
				// Each series is cleared before removal, and new series are then rebuilt from the
				// shared lists.
				XYSeries xySeries = datasetOfMonth.getSeriesAt(i);
				xySeries.clear();
				datasetOfMonth.removeSeries(i);
		}
		addXYSeries(datasetOfMonth, markOneTitle, mValuesx, mValuesy0,0);
		addXYSeries(datasetOfMonth, marktwoTitle, mValuesx, mValuesy1,1);
		graphicalViewOfMonth.repaint();
	}

	@Override
	public GraphicalView getWeekGraphicalView(String[] weekValue,double[] valuesy0,double[] valuesy1,double yMaxOne,double yMaxTwo,String top) {
		Log.d("StepOrCal", "getWeekGraphicalViewvaluesy0.lengh="+valuesy0.length+"valuesy1.lenght"+valuesy1.length);
		mValuesx.clear();
		mValuesy0.clear();
		 mValuesy1.clear();
		 mValuesy0.add(valuesy0);
		 mValuesy1.add(valuesy1);
		 mValuesx.add(new double[] { 1, 2, 3, 4, 5, 6, 7 });
		 	 mValuesx.add(new double[] { 1, 2, 3, 4, 5, 6, 7 });
		 
		 if(null==weekValue){
			 weekValue=weekXValue; 
		 }
		 
		 for (int i = 0; i < weekValue.length; i++) {
			 rendererOfWeek.addXTextLabel(i + 1, weekValue[i]); 
		 }
			 
		 // Zero numeric x labels means only the text labels from addXTextLabel appear.
		 rendererOfWeek.setXLabels(0);
		 rendererOfWeek.setYLabels(5);
		 // The week view is static, with no panning or zooming and no touch listener.
		 rendererOfWeek.setPanEnabled(false, false);
		 rendererOfWeek.setZoomEnabled(false, false);
		 for (int i = datasetOfWeek.getSeriesCount() - 1; i >= 0; i--) {
				datasetOfWeek.removeSeries(i);
		 }
		 addXYSeries(datasetOfWeek,markOneTitle,mValuesx, mValuesy0,0);
		 addXYSeries(datasetOfWeek, marktwoTitle, mValuesx, mValuesy1,1);
		 setChartSettings(rendererOfWeek, "","", 0.5,7.5, 0,yMaxOne ,color1,0);
		 setChartSettings(rendererOfWeek, "","", 0.5,7.5, 0,yMaxTwo , color2,1);
		 if (null == graphicalViewOfWeek) {
			 graphicalViewOfWeek=ChartFactory.getLineChartView(mContext, datasetOfWeek,rendererOfWeek);
		 	}
		return graphicalViewOfWeek;
	}
	
	
	@Override
	public void updateWeekView(String[] weekValue,double[] valuesy0,double[] valuesy1) {
		Log.d("StepOrCal", "updateWeekViewvaluesy0.lengh="+valuesy0.length+"valuesy1.lenght"+valuesy1.length);
		mValuesx.clear();
		mValuesy0.clear();
		 mValuesy1.clear();
		 mValuesy0.add(valuesy0);
		 mValuesy1.add(valuesy1);
		 mValuesx.add(new double[] { 1, 2, 3, 4, 5, 6, 7 });
		 if(null==weekValue){
			 weekValue=weekXValue; 
		 }
		 int count = datasetOfWeek.getSeriesCount();
		for (int i = count - 1; i >= 0; i--) {
				XYSeries xySeries = datasetOfWeek.getSeriesAt(i);
				xySeries.clear();
				datasetOfWeek.removeSeries(i);
		}
		for (int i = 0; i < weekValue.length; i++) {
			 rendererOfWeek.addXTextLabel(i + 1, weekValue[i]); 
		 }
		addXYSeries(datasetOfWeek, markOneTitle, mValuesx, mValuesy0,0);
		addXYSeries(datasetOfWeek, marktwoTitle, mValuesx, mValuesy1,1);
		graphicalViewOfWeek.repaint();
	}


	@Override
	public GraphicalView getYearGraphicalView(double[] valuesy0,double[] valuesy1,double yMaxOne,double yMaxTwo) {
		Log.d("StepOrCal", "getYearGraphicalViewvaluesy0.lengh="+valuesy0.length+"valuesy1.lenght"+valuesy1.length);
		mValuesy0.clear();
		 mValuesy1.clear();
		 mValuesx.clear();
		 mValuesy0.add(valuesy0);
	     mValuesy1.add(valuesy1);
	     mValuesx.add(yearXValue);
		 rendererOfYear.setXLabels(12);
		 rendererOfYear.setYLabels(10);
		 for (int i = datasetOfYear.getSeriesCount() - 1; i >= 0; i--) {
				datasetOfYear.removeSeries(i);
		 }
		 addXYSeries(datasetOfYear, markOneTitle, mValuesx, mValuesy0,0);
		 addXYSeries(datasetOfYear, marktwoTitle, mValuesx, mValuesy1,1);
		 setChartSettings(rendererOfYear, "","", 0.5, 12, 0,
		 			yMaxOne , Color.BLUE, 0);
		 setChartSettings(rendererOfYear, "","", 0.5,12, 0,
		 			yMaxTwo , Color.YELLOW, 1);
		 if (null == graphicalViewOfYear) {
			 graphicalViewOfYear=ChartFactory.getLineChartView(mContext,
						datasetOfYear,rendererOfYear);
		 		}
		return graphicalViewOfYear;
	}
	
	@Override
	public void updateYearView(double[] valuesy0, double[] valuesy1) {
		Log.d("StepOrCal", "updateYearView = valuesy0.lengh="+valuesy0.length+"valuesy1.lenght"+valuesy1.length);
		mValuesy0.clear();
		 mValuesy1.clear();
		 mValuesx.clear();
		 mValuesy0.add(valuesy0);
	     mValuesy1.add(valuesy1);
	     mValuesx.add(yearXValue);
	     int count = datasetOfYear.getSeriesCount();
			for (int i = count - 1; i >= 0; i--) {
					XYSeries xySeries = datasetOfYear.getSeriesAt(i);
					xySeries.clear();
					datasetOfYear.removeSeries(i);
			}
	     addXYSeries(datasetOfYear, markOneTitle, mValuesx, mValuesy0,0);
		 addXYSeries(datasetOfYear, marktwoTitle, mValuesx, mValuesy1,1);
		 graphicalViewOfYear.repaint();
	}
	
	@Override
	public void updateDayView(double[] valuesy0, double[] valuesy1) {
		Log.d("StepOrCal", "updateDayView = valuesy0.lengh="+valuesy0.length+"valuesy1.lenght"+valuesy1.length);
		mValuesy0.clear();
		 mValuesy1.clear();
		 mValuesx.clear();
		 mValuesy0.add(valuesy0);
	     mValuesy1.add(valuesy1);
	     mValuesx.add(dayXValue);
	     int count = datasetOfDay.getSeriesCount();
			for (int i = count - 1; i >= 0; i--) {
					XYSeries xySeries = datasetOfDay.getSeriesAt(i);
					xySeries.clear();
					datasetOfDay.removeSeries(i);
			}
			Log.d("StepOrCal", "dlr ::::::"+datasetOfDay.getSeriesCount()+":::"+mValuesx.size()+"::"+mValuesy0.size());
		addXYSeries(datasetOfDay, markOneTitle, mValuesx, mValuesy0,0);
		 addXYSeries(datasetOfDay, marktwoTitle, mValuesx, mValuesy1,1);
		 graphicalViewOfDay.repaint();
	}
	
	/**
	 * 显示15个点左右
	 */
	@Override
	public GraphicalView getDayGraphicalView(double[] valuesy0,double[] valuesy1,double yMaxOne,double yMaxTwo) {    
		mValuesx.clear();
		mValuesy1.clear();
		mValuesy0.clear();
		mValuesx.add(dayXValue);
		mValuesx.add(dayXValue);
		mValuesy0.add(valuesy0);
		mValuesy1.add(valuesy1);
		setChartSettings(rendererOfDay, "", "", 0.5,15.0, 0, yMaxOne, color1,0);
		setChartSettings(rendererOfDay, "", "", 0.5,15.0, 0, yMaxTwo, color2,1);
		for (int i = datasetOfDay.getSeriesCount() - 1; i >= 0; i--) {
				datasetOfDay.removeSeries(i);
		}
		addXYSeries(datasetOfDay, markOneTitle, mValuesx, mValuesy0,0);
		addXYSeries(datasetOfDay, marktwoTitle, mValuesx, mValuesy1,1);
		rendererOfDay.setXLabels(12);
		rendererOfDay.setYLabels(5);
		Log.d("StepOrCal", "dlrqqq ::::::"+datasetOfDay.getSeriesCount()+":::"+mValuesx.size()+"::"+mValuesy0.size());
		if (null == graphicalViewOfDay) {
			graphicalViewOfDay=ChartFactory.getLineChartView(mContext, datasetOfDay,rendererOfDay);
			graphicalViewOfDay.setTag(false);
			graphicalViewOfDay.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					detectorDay.onTouchEvent(event);
					// Keep the panned x range inside the day's bounds
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_MOVE:
						// Same clamp as the month view, with 24 as the upper edge. Reaching 24 or
						// beyond snaps the window to [15.0, 24.0].
						if(rendererOfDay.getXAxisMin()<0.5){
							rendererOfDay.setXAxisMin(0.5);
							rendererOfDay.setXAxisMax(15.0);
							graphicalViewOfDay.repaint();
						}else if(rendererOfDay.getXAxisMax()>=24){
							rendererOfDay.setXAxisMax(24.0);
							rendererOfDay.setXAxisMin(15.0);
							graphicalViewOfDay.repaint();
						}
						break;
					default:
						break;
					}
					return false;
				}
			});
		}
		return graphicalViewOfDay;
	}
	
	@Override
	public GraphicalView getDayGraphicalView(String[] valuesx,
			double[] valuesy0, double[] valuesy1,
			double yMin, double yMax) {
		mValuesx.clear();
		mValuesy0.clear();
		mValuesy1.clear();
		mValuesy0.add(valuesy0);
		mValuesy1.add(valuesy1);
		mValuesx.add(new double[] { 1, 2, 3, 4, 5, 6, 7 });
		if(null==valuesx){
			valuesx=weekXValue;
		}
		for (int i = 0; i < valuesx.length; i++) {
			rendererOfDay.addXTextLabel(i+1, valuesx[i]);	
		}
		for (int i = datasetOfDay.getSeriesCount() - 1; i >= 0; i--) {
				datasetOfDay.removeSeries(i);
		}
		// The three-argument addXYSeries gives each value an x of 1, 2, 3 and so on, which lines
		// up with the text labels placed at i+1. Here mValuesx is filled but not read.
		addXYSeries(datasetOfDay, new String[]{markOneTitle[0]}, mValuesy0);
		addXYSeries(datasetOfDay, new String[]{markOneTitle[1]}, mValuesy1);
		rendererOfDay.setXLabels(0);
		rendererOfDay.setYLabels(6);
		setChartSettings(rendererOfDay, "","", 0.5, 7.5, yMin,yMax ,color1,0);
		setChartSettings(rendererOfDay, "","", 0.5, 7.5, yMin,yMax ,color2,1);
		 if (null == graphicalViewOfDay) {
				 graphicalViewOfDay=ChartFactory.getTimeChartView(mContext,datasetOfDay,rendererOfDay,"hh:mm");
		      }
		Log.d("StepOrCal", "dlrqqww ::::::"+datasetOfDay.getSeriesCount()+":::"+mValuesx.size()+"::"+mValuesy0.size());
		return graphicalViewOfDay;
	}
	
	 /**
	  * Adds one series per title, taking values.get(i) for title i, so values must hold at least
	  * as many arrays as there are titles. Values become x = 1..n through
	  * CategorySeries.toXYSeries.
	  */
	 public  void addXYSeries(XYMultipleSeriesDataset dataset,String[] titles, List<double[]> values) {
		 for (int i = 0,length=titles.length; i < length; i++) {
    	 CategorySeries series=new CategorySeries(titles[i]);
    	 for (double value : values.get(i)) {
			series.add(value);
		}
    	 dataset.addSeries(series.toXYSeries());
		}
	 }

	@Override
	public void updateDayView(String[] weekValue, double[] valuesy0,
		double[] valuesy1, double yMaxOne, double yMaxTwo) {
		 mValuesx.clear();
		 mValuesy0.clear();
		 mValuesy1.clear();
		 mValuesy0.add(valuesy0);
		 mValuesy1.add(valuesy1);
		 mValuesx.add(new double[] { 1, 2, 3, 4, 5, 6, 7 });
		 if(null==weekValue){
			 weekValue=weekXValue; 
		 }
		 int count = datasetOfDay.getSeriesCount();
		for (int i = count - 1; i >= 0; i--) {
				XYSeries xySeries = datasetOfDay.getSeriesAt(i);
				xySeries.clear();
				datasetOfDay.removeSeries(i);
		}
		for (int i = 0; i < weekValue.length; i++) {
			 rendererOfDay.addXTextLabel(i + 1, weekValue[i]); 
		 }
		 addXYSeries(datasetOfDay, new String[]{markOneTitle[0]}, mValuesy0);
		 addXYSeries(datasetOfDay, new String[]{markOneTitle[1]}, mValuesy1);
		 Log.d("StepOrCal", "dlr fffffss::::::"+datasetOfDay.getSeriesCount()+":::"+mValuesx.size()+"::"+mValuesy0.size());
		 graphicalViewOfDay.repaint();
	}

	@Override
	public void setGestureDetector(SjtyChartClickListener listener) {
		// Passing null turns off tap notifications; the toggled tag state is still kept.
		this.mGestureDetector = listener;
	}

	@Override
	public void delete() {
		graphicalViewOfMonth=null;
		graphicalViewOfWeek=null;
		graphicalViewOfYear=null;
		graphicalViewOfDay=null;
	}
}
