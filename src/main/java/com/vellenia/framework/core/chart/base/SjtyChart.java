/*
 * Builds achartengine GraphicalView charts for day, week, month and year data and refreshes them
 * in place. Each period pairs a get method, which takes data arrays plus axis bounds, with an
 * update method that takes only new data. The interface also has a click-listener hook and a
 * delete call that closes the view.
 */
package com.vellenia.framework.core.chart.base;

import org.achartengine.GraphicalView;

public interface SjtyChart {

    /**设置手势监听器**/
    public void setGestureDetector(SjtyChartClickListener clickListener);


    public GraphicalView getDayGraphicalView(double[] x,
                                             double[] y,double miny,double maxy);





    public GraphicalView getDayGraphicalView(String[] title, double[] x,
                                             double[] y, double miny, double maxy);

    public void updateDayView(double[] x, double[] y);

    public void updateDayView(String[] title, double[] x, double[] y,
                              double minY, double maxY);





    /**
     * Each string x label pairs with a max and a min value at the same index. xxmin is a string
     * passed alongside the y bounds.
     */
    public GraphicalView getWeekGraphicalView(String[] x, double[] max, double[] min,
                                              double miny, double maxy, String xxmin);

    public void updateWeekView(String[] x, double[] max, double[] min);





    /**
     * Unlike the other periods, the month bounds here are named for the x axis.
     */
    public GraphicalView getMonthGraphicalView(double[] x, double[] max, double[] min,
                                               double minx, double maxx);

    public void updateMonthView(double[] x, double[] max, double[] min);





    public GraphicalView getYearGraphicalView(double[] x,
         double[] y,double miny,double maxy);

    public void updateYearView(double[] x,double[] y);



    /**关闭视图**/
    public void delete();
}
