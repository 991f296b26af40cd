/*
 * Builds and refreshes two-series comparison charts with achartengine for the day, month, week and
 * year periods. Each period has its own renderer, dataset and cached view. Each get method empties
 * the value lists shared through the base class, fills them with the two y arrays and rebuilds
 * that period's dataset. It creates the view only on its first call. The matching update method
 * refills the dataset and repaints, so the get method must run first. Taps on the day, month and
 * week views toggle a Boolean kept in the view's tag and report the new state to the click
 * listener.
 */
package com.vellenia.framework.core.chart.impl;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.vellenia.framework.core.chart.base.SjtyBaseChart;
import com.vellenia.framework.core.chart.base.SjtyChart;
import com.vellenia.framework.core.chart.base.SjtyChartClickListener;
import com.vellenia.framework.core.chart.base.SjtyChartFactory;
import com.vellenia.thermometer.R;

import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class SjtyChartYOfContrast extends SjtyBaseChart implements SjtyChart{

	/**
	 * There is one renderer per period, and init gives each the same styling and two series
	 * renderers.
	 */
	private XYMultipleSeriesRenderer rendererOfMonth = new XYMultipleSeriesRenderer(); 
	private XYMultipleSeriesRenderer rendererOfWeek = new XYMultipleSeriesRenderer();
	private XYMultipleSeriesRenderer rendererOfYear = new XYMultipleSeriesRenderer();
	private XYMultipleSeriesRenderer rendererOfDay = new XYMultipleSeriesRenderer();
	
	/**
	 * Receives onClickStatus(true or false) on each tap toggle; it may stay null, and every call
	 * site checks for that.
	 */
	private SjtyChartClickListener mGestureDetector;
	
	/**
	 * Legend titles for the two series, taken from the first entry of each of the two title arrays
	 * passed to the constructor.
	 */
	private String[] mTitle = new String[2];
	/**
	 * Colors of the first and second series, read by setRenderer, so they must be set before init
	 * runs.
	 */
	private int color1,color2;
	/**
	 * Expects title and title2 to hold at least one entry each and colors at least two. Java runs
	 * the detector initializer blocks after super returns and before this body; init comes last so
	 * the series renderers pick up both colors.
	 */
	public SjtyChartYOfContrast(Context mContext,String[] title,String[] title2,int[] colors)
	{
		super(mContext, title, title2);
		this.mTitle[0] = title[0];
		this.mTitle[1] = title2[0];
		this.color1 = colors[0];
		this.color2 = colors[1];
		this.init();
	}
	@Override
	public GraphicalView getDayGraphicalView(String[] xLabel, double[] y0,double[] y1,double maxY0, double maxY1) {
		// This overload with x labels builds nothing and returns null; the day view comes from the
		// four-argument overload further down.
		return null;
	}

	/**
	 * setRenderer returns the object passed in, so these reassignments keep the same references.
	 */
	private void init()
	{
		rendererOfMonth = setRenderer(rendererOfMonth);
		rendererOfWeek = setRenderer(rendererOfWeek);
		rendererOfYear = setRenderer(rendererOfYear);
		rendererOfDay =  setRenderer(rendererOfDay);
	}
	
	/**
	 * 设置渲染
	 * 
	 * @return XYMultipleSeriesRenderer
	 */
	public XYMultipleSeriesRenderer setRenderer(XYMultipleSeriesRenderer renderer)
	{
		// Text sizes come from dimension resources as whole pixel offsets.
		renderer.setAxisTitleTextSize(mContext.getResources().getDimensionPixelOffset(R.dimen.chart_axisTitleTextSize));  
	    renderer.setChartTitleTextSize(mContext.getResources().getDimensionPixelOffset(R.dimen.chart_labelsTextSize));  
	    renderer.setLabelsTextSize(mContext.getResources().getDimensionPixelOffset(R.dimen.chart_labelsTextSize));  
	    renderer.setLegendTextSize(mContext.getResources().getDimensionPixelOffset(R.dimen.chart_legendTextSize));  
	    renderer.setPointSize(5f);   
	    // 设置边距  
	    int top = mContext.getResources().getDimensionPixelOffset(R.dimen.chart_margins_top);
	    int left = mContext.getResources().getDimensionPixelOffset(R.dimen.chart_margins_left);
	    int bottom =mContext.getResources().getDimensionPixelOffset(R.dimen.chart_margins_bottom);
	    int right = mContext.getResources().getDimensionPixelOffset(R.dimen.chart_margins_right);
	    // achartengine reads the margins array in top, left, bottom, right order.
	    renderer.setMargins(new int[] {top,left,bottom,right }); 
	    renderer.setShowGridX(true); 
	    renderer.setShowGridY(false);
	    renderer.setXLabelsAlign(Paint.Align.RIGHT);  
	    renderer.setYLabelsAlign(Paint.Align.RIGHT);
	    // The alignments are set twice; the later calls win, leaving X labels centered and Y
	    // labels right-aligned.
	    renderer.setXLabelsAlign(Paint.Align.CENTER);
	    renderer.setYLabelsAlign(Paint.Align.RIGHT);  
	    renderer.setPanEnabled(false, false);  
	    renderer.setZoomEnabled(false,false);
	    renderer.setLabelsColor(mContext.getResources().getColor(R.color.grey));   
	    
	    renderer.setXLabelsColor(mContext.getResources().getColor(R.color.grey));  
	    renderer.setYLabelsColor(0, mContext.getResources().getColor(R.color.grey));  
	    renderer.setMarginsColor(mContext.getResources().getColor(R.color.activity_bg));
	    
	    int[] colors = new int[]{color1,color2};
	    PointStyle[] styles = new PointStyle[] { PointStyle.POINT,PointStyle.POINT };  

	    // Adds exactly two series renderers, in the same order as the two series later put in each
	    // dataset. achartengine's chart factory rejects a dataset whose series count differs from
	    // the renderer's, so each dataset must hold two series when a view is built.
	    int length = colors.length;
	    for (int i = 0; i < length; i++) {  
	      XYSeriesRenderer r = new XYSeriesRenderer();  
	      r.setColor(colors[i]);  
	      r.setPointStyle(styles[i]); 
	      r.setChartValuesTextSize(mContext.getResources().getDimension(R.dimen.chartValuesTextSize));
	      r.setDisplayChartValuesDistance(30);
	      // This replaces the style set from styles[i] a few lines up; both are POINT.
	      r.setPointStyle(PointStyle.POINT);
	      r.setDisplayChartValues(true);
	      r.setLineWidth(mContext.getResources().getDimension(R.dimen.chart_linewidth));
	      renderer.addSeriesRenderer(r);  
	    }
	    
	    renderer.setBarSpacing(0.5);
	    return renderer;  
	}
	
	@Override
	public GraphicalView getMonthGraphicalView(double[] y0,double[] y1,double[] xLabels, double maxY0, double maxY1) {
		
		Log.d("lss", "getMonthGraphicalView"+"valuesy0.length="+y0.length+"valuesy1.length="+y1.length);
		// The shared lists also serve the other periods, so they are emptied before refilling.
		mValuesx.clear();
		mValuesy1.clear();
		mValuesy0.clear();
		// A null xLabels falls back to monthXValue. Either array is added twice, once for each of
		// the two y arrays, and both y arrays go into mValuesy0.
		if(null==xLabels){
			mValuesx.add(monthXValue);
			mValuesx.add(monthXValue);
		}else{
			mValuesx.add(xLabels);
			mValuesx.add(xLabels);
		}
		
		mValuesy0.add(y0);
		mValuesy0.add(y1);
		
		rendererOfMonth.setXLabels(10);
		rendererOfMonth.setYLabels(7);
		
		// The month X axis spans 0.5 to 31, leaving half a unit before the first day.
		setChartSettings(rendererOfMonth, "", "", 0.5, 31, maxY0,maxY1, mContext.getResources().getColor(R.color.grey), 0);

		// Series are removed from the highest index down, so the indexes still to be removed stay
		// valid.
		for(int i = datasetOfMonth.getSeriesCount() - 1;i >= 0;i--){
			datasetOfMonth.removeSeries(i);
		}
		addXYSeries(datasetOfMonth, mTitle, mValuesx, mValuesy0, 0);
		
		// The view is made once and cached; later calls reuse it while the dataset and renderer
		// under it change.
		if(null==graphicalViewOfMonth){
			graphicalViewOfMonth = ChartFactory.getLineChartView(mContext, datasetOfMonth, rendererOfMonth);
			graphicalViewOfMonth.setTag(false);
			// The listener hands every MotionEvent to detectorMonuth, which flips the flag once per
			// single tap. Returning false leaves the event to the view.
			graphicalViewOfMonth.setOnTouchListener(new View.OnTouchListener() {
				 
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					detectorMonuth.onTouchEvent(event);
					return false;
				}
			});
		}
		
		return graphicalViewOfMonth;
	}
	
	
	/**
	 * Needs getMonthGraphicalView to have run since the last delete, because graphicalViewOfMonth
	 * is repainted without a null check. Axis bounds stay as that call set them.
	 */
	@Override
	public void updateMonthView(double[] y0, double[] y1, double[] xlable) {
		
		Log.d("StepOrCal", "updateMonthView"+"valuesy0.lengh="+y0.length+"valuesy1.lenght"+y1.length);
	
		mValuesx.clear();
		mValuesy0.clear();
		mValuesy1.clear();
		mValuesy0.add(y0);
		mValuesy0.add(y1); 
		if(null==xlable){
			mValuesx.add(monthXValue);
			mValuesx.add(monthXValue);
		}else{
			mValuesx.add(xlable);
			mValuesx.add(xlable);
		}
		
		// The old series are cleared and removed before the new data is added.
		int count = datasetOfMonth.getSeriesCount();
		for(int i = count - 1;i >= 0;i--){
			XYSeries series = datasetOfMonth.getSeriesAt(i);
			series.clear();
			datasetOfMonth.removeSeries(i);
		}
		
		addXYSeries(datasetOfMonth, mTitle, mValuesx, mValuesy0, 0);
		graphicalViewOfMonth.repaint(); 	
	
	}
	
	@Override
	public GraphicalView getWeekGraphicalView(String[] xLabels, double[] y0,double[] y1, double maxY0,double maxY1, String type) {
		Log.d("StepOrCal", "getWeekGraphicalView"+"valuesy0.lengh="+y0.length+"valuesy1.lenght"+y1.length);

		mValuesx.clear();
		mValuesy0.clear();
		mValuesy1.clear();
		mValuesy0.add(y0);
		mValuesy0.add(y1);
		// Week points sit at x = 1 to 7 because the three-argument addXYSeries builds
		// CategorySeries, whose XY form numbers values from 1.
		mValuesx.add(new double[] { 1, 2, 3, 4, 5, 6, 7 });
		

		if (null == xLabels) {
			xLabels = weekXValue;
		}
		
		// Text labels go at positions 1, 2 and so on to match those x values. Seven labels cover 1
		// to 7, and re-adding a position replaces its text.
		for (int i = 0; i < xLabels.length; i++) {
			rendererOfWeek.addXTextLabel(i+1, xLabels[i]);
		}
		
		// Zero numeric X labels leaves only the text labels on the axis.
		rendererOfWeek.setXLabels(0);
		rendererOfWeek.setYLabels(7);
		rendererOfWeek.setPanEnabled(false, false);  
	    rendererOfWeek.setZoomEnabled(false,false);
	    
		for(int i = datasetOfWeek.getSeriesCount() - 1;i >= 0;i--){
			datasetOfWeek.removeSeries(i);
		}
	    addXYSeries(datasetOfWeek, mTitle, mValuesy0);
	    
		// The range 0.5 to 7.5 puts half a unit of room on each side of points 1 and 7.
		setChartSettings(rendererOfWeek, "", "", 0.5, 7.5, maxY0,maxY1, mContext.getResources().getColor(R.color.grey), 0);

		if(null==graphicalViewOfWeek){
			// type must be LINECHART or BARCHART. Any other value leaves the view null, and
			// setTag below then throws.
			if (SjtyChartFactory.LINECHART.equals(type)) {
				graphicalViewOfWeek = ChartFactory.getLineChartView(mContext, datasetOfWeek, rendererOfWeek);
			} else if (SjtyChartFactory.BARCHART.equals(type)) { 		// 柱状图绘制
				graphicalViewOfWeek = ChartFactory.getBarChartView(mContext, datasetOfWeek, rendererOfWeek,BarChart.Type.DEFAULT);
			}
			
			graphicalViewOfWeek.setTag(false);
			graphicalViewOfWeek.setOnTouchListener(new View.OnTouchListener() {
				 
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Only ACTION_UP toggles, so one tap flips the flag once. For example, with
					// the tag false, the first lift sends true and sets the tag to true; the next
					// lift sends false.
					if(event.getAction() != MotionEvent.ACTION_UP)
						return false;
					boolean onClickible = (Boolean)graphicalViewOfWeek.getTag();
					if(!onClickible){
						if(null!=mGestureDetector)
							mGestureDetector.onClickStatus(true);
						graphicalViewOfWeek.setTag(true);
					}else{   
						if(null!=mGestureDetector)
							mGestureDetector.onClickStatus(false);
						graphicalViewOfWeek.setTag(false);
					}
					return false;
				}
			});
		}
		
		return graphicalViewOfWeek;
	}

	/**
	 * Needs getWeekGraphicalView first, since graphicalViewOfWeek is repainted directly. Labels
	 * are re-added at positions 1 to 7 after the series are rebuilt.
	 */
	@Override
	public void updateWeekView(String[] xLabel, double[] y0,double[] y1) {
		Log.d("StepOrCal", "updateWeekView"+"valuesy0.lengh="+y0.length+"valuesy1.lenght"+y1.length);

		mValuesx.clear();
		mValuesy0.clear();
		mValuesy1.clear();
		mValuesy0.add(y0);
		mValuesy0.add(y1);
		mValuesx.add(new double[] { 1, 2, 3, 4, 5, 6, 7 });
		
		if (null == xLabel) {
			xLabel = weekXValue;
		}
		
		int count = datasetOfWeek.getSeriesCount();
		for(int i = count - 1;i >= 0;i--){
			XYSeries series = datasetOfWeek.getSeriesAt(i);
			series.clear();
			datasetOfWeek.removeSeries(i);
		}
		
	    for (int i = 0; i < xLabel.length; i++) {
			rendererOfWeek.addXTextLabel(i+1, xLabel[i]);
		}
	    
	    addXYSeries(datasetOfWeek, mTitle, mValuesy0);
	    graphicalViewOfWeek.repaint(); 
	}
	
	@Override
	public GraphicalView getYearGraphicalView(double[] y0,double[] y1, double maxY0, double maxY1) {
		
		Log.d("StepOrCal", "getYearGraphicalView"+"valuesy0.lengh="+y0.length+"valuesy1.lenght"+y1.length);
		
		mValuesy0.clear();
		mValuesy1.clear();
		mValuesx.clear();
		
		mValuesy0.add(y0);
		mValuesy0.add(y1);
		// Only one x array is added; the three-argument addXYSeries numbers bars from 1 up to the
		// length of each y array.
		mValuesx.add(yearXValue);
		rendererOfYear.setXLabels(12);
		rendererOfYear.setYLabels(10);
		
		// The X range runs from 0.5 to 12. This call passes 0 and maxY0 in the slots where the
		// other periods pass maxY0 and maxY1.
		setChartSettings(rendererOfYear, "", "", 0.5, 12, 0, maxY0, mContext.getResources().getColor(R.color.grey), 0);

		for(int i = datasetOfYear.getSeriesCount() - 1;i >= 0;i--){
			datasetOfYear.removeSeries(i);
		}
		addXYSeries(datasetOfYear, mTitle, mValuesy0);

		// Year is always a bar chart. It gets no touch listener, so taps on it send nothing to
		// mGestureDetector.
		if (null == graphicalViewOfYear) {
			graphicalViewOfYear = ChartFactory.getBarChartView(mContext, datasetOfYear, rendererOfYear,BarChart.Type.DEFAULT);
		}
		return graphicalViewOfYear;
	}
	
	/**
	 * Requires getYearGraphicalView first, for the same repaint reason; the bounds stay as that
	 * call set them.
	 */
	@Override
	public void updateYearView(double[] y0, double[] y1) {
		Log.d("StepOrCal", "updateYearView = " + "valuesy0.lengh=" + y0.length+ "valuesy1.lenght" + y1.length);
		
		mValuesy0.clear();
		mValuesy1.clear();
		mValuesx.clear();
		
		mValuesy0.add(y0);
		mValuesy0.add(y1);
		mValuesx.add(yearXValue);
		
		int count = datasetOfYear.getSeriesCount();
		for(int i = count - 1;i >= 0;i--){
			XYSeries series = datasetOfYear.getSeriesAt(i);
			series.clear();
			datasetOfYear.removeSeries(i);
		}
		
		addXYSeries(datasetOfYear, mTitle, mValuesy0);
		graphicalViewOfYear.repaint(); 
	}
	
	/**
	 * Rebuilds the day series from dayXValue, given once per y array, and then repaints.
	 * getDayGraphicalView must already have created graphicalViewOfDay.
	 */
	@Override
	public void updateDayView(double[] y0, double[] y1) {
		
		mValuesy0.clear();
		mValuesy1.clear();
		mValuesx.clear();
		
		mValuesy0.add(y0);
		mValuesy0.add(y1);
		mValuesx.add(dayXValue);
		mValuesx.add(dayXValue);
		
		int count = datasetOfDay.getSeriesCount();
		for(int i = count - 1;i >= 0;i--){
			XYSeries series = datasetOfDay.getSeriesAt(i);
			series.clear();
			datasetOfDay.removeSeries(i);
		}
		
		Log.d("StepOrCal", "dlr fffffss::::::" + datasetOfDay.getSeriesCount()+":::"+mValuesx.size()+"::"+mValuesy0.size());
		addXYSeries(datasetOfDay, mTitle, mValuesx, mValuesy0, 0);
		graphicalViewOfDay.repaint(); 
	}
	
	@Override
	public GraphicalView getDayGraphicalView(double[] y0,double[] y1, double maxY0, double maxY1) {
		
		mValuesx.clear();
		mValuesy1.clear();
		mValuesy0.clear();
		
		mValuesx.add(dayXValue);
		mValuesx.add(dayXValue);
		mValuesy0.add(y0);
		mValuesy0.add(y1);
		
		// The day X axis runs from 0.5 to 15.
		setChartSettings(rendererOfDay, "", "", 0.5, 15, maxY0, maxY1,mContext.getResources().getColor(R.color.grey), 0);

		for(int i = datasetOfDay.getSeriesCount() - 1;i >= 0;i--){
			datasetOfDay.removeSeries(i);
		}
		addXYSeries(datasetOfDay, mTitle, mValuesx, mValuesy0, 0);
		rendererOfDay.setXLabels(10);
		rendererOfDay.setYLabels(7);
		
		// As in the month view, touches go to detectorDay, which flips the Boolean tag on each
		// single tap. The listener returns false, so the view still gets the event.
		if (null == graphicalViewOfDay) {
			graphicalViewOfDay = ChartFactory.getLineChartView(mContext, datasetOfDay, rendererOfDay);
			graphicalViewOfDay.setTag(false);
			graphicalViewOfDay.setOnTouchListener(new View.OnTouchListener() {
				 
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					detectorDay.onTouchEvent(event);
					return false;
				}
			});
		}

		return graphicalViewOfDay;
	}
	
	
	/**
	 * 设置绘制的数据
	 * 
	 * @param dataset
	 * @param titles
	 * @param values
	 */
	public void addXYSeries(XYMultipleSeriesDataset dataset, String[] titles, List<double[]> values) {

		// Builds one series per title from the values at the same index, so values needs at least
		// titles.length arrays. Each CategorySeries becomes an XYSeries with x counting from 1.
		// For example, titles {A, B} and values [{3, 5}, {4}] give A = (1,3),(2,5) and B = (1,4).
		// An empty y array yields an empty series.
		int length = titles.length;
		for (int i = 0; i < length; i++) {
			CategorySeries series = new CategorySeries(titles[i]);
			double[] yV = values.get(i);
			for (double d : yV) {
				series.add(d);
			}
			dataset.addSeries(series.toXYSeries());
		}
	}
	/**
	 * This overload only logs the day dataset's series count and the sizes of the shared lists; it
	 * changes no data.
	 */
	@Override
	public void updateDayView(String[] xLabelsTwo, double[] yValuesOne,double[] yValuesTwo, double maxY0, double maxY1) {
		Log.d("StepOrCal", "dlr sssss::::::" + datasetOfDay.getSeriesCount()+":::"+mValuesx.size()+"::"+mValuesy0.size());
	}

	@Override
	public void setGestureDetector(SjtyChartClickListener mGestureDetector) {
		this.mGestureDetector = mGestureDetector;
	}

	/**
	 * Drops the four cached views, so each get method builds a fresh view on its next call;
	 * renderers, datasets and text labels are kept. An update method called before the next get
	 * finds its view null.
	 */
	@Override
	public void delete() {
		graphicalViewOfMonth = null;
		graphicalViewOfWeek = null;
		graphicalViewOfYear = null;
		graphicalViewOfDay = null;
	}
	
	/**手势监听器**/
	class GestureListener implements GestureDetector.OnGestureListener {

		/**
		 * Base listener that handles nothing; the two detectors below override only onSingleTapUp.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1,MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			
		}

		@Override
		public boolean onScroll(MotionEvent e1,MotionEvent e2, float distanceX, float distanceY) {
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
	
	/**点击手势**/
	private GestureDetector detectorMonuth;
	{
		// A single tap toggles the month view's selected flag and reports the new state to the
		// listener; the month view's touch listener feeds it.
		detectorMonuth = new GestureDetector(mContext,new GestureListener() {

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// The tag was set to false when the month view was created, so the first single
				// tap reports true.
				boolean isSelect = (Boolean) graphicalViewOfMonth.getTag();
				if (isSelect == false) {
					if(mGestureDetector!=null)
						mGestureDetector.onClickStatus(true);
					graphicalViewOfMonth.setTag(true);
				} else {
					if(mGestureDetector!=null)
						mGestureDetector.onClickStatus(false);
					graphicalViewOfMonth.setTag(false);
				}
				// The base method returns false in every case.
				return super.onSingleTapUp(e);
			}
			
		});
	}
	
	/**点击手势**/
	private GestureDetector detectorDay;
	{
		// Day counterpart of detectorMonuth: each single tap on graphicalViewOfDay flips its tag
		// and reports the new state.
		detectorDay = new GestureDetector(mContext,new GestureListener() {

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// The cast relies on the Boolean tag set when the day view was created.
				boolean isSelect = (Boolean) graphicalViewOfDay.getTag();
				if (isSelect == false) {
					if(mGestureDetector!=null)
						mGestureDetector.onClickStatus(true);
					graphicalViewOfDay.setTag(true);
				} else {
					if(mGestureDetector!=null)
						mGestureDetector.onClickStatus(false);
					graphicalViewOfDay.setTag(false);
				}
				return super.onSingleTapUp(e);
			}
			
		});
	}
	
}
