/*
 * Maps a chart type string to a concrete SjtyChart built from the context, two title arrays and,
 * for some types, a color array. The caller gets null when no branch matches.
 */
package com.vellenia.framework.core.chart.base;

import android.content.Context;

import com.vellenia.framework.core.chart.impl.SjtyChartDoubleY;
import com.vellenia.framework.core.chart.impl.SjtyChartYOfContrast;
import com.vellenia.framework.core.chart.impl.SjtyChartYOfLine;

public class SjtyChartFactory {

    /**
     * BARCHART, LINECHART and CHARTYOFBAR have no branch in createChart, so passing any of them
     * returns null.
     */
    public static final String BARCHART = "barchart";
    public static final String LINECHART = "linechart";
    public static final String DOUBLEYCHART = "doubley";
    public static final String CHARTYOFBAR = "chartyofbar";
    public static final String CHARTYOFLINE = "chartyofline";
    public static final String CHARTYOFCONTRAST = "chartyofcontrast";

    public static SjtyChart createChart(Context context, String[] mMarkOneTitle,
                                        String[] marktwo,String type,int[] colors) {

        SjtyChart chart=null;

        // Because equals is called on the constant, a null type falls through every branch to null
        // instead of throwing.
        if(DOUBLEYCHART.equals(type)){
            chart= new SjtyChartDoubleY(context,mMarkOneTitle,marktwo);
        }else if(CHARTYOFLINE.equals(type)){
            chart=new SjtyChartYOfLine(context,mMarkOneTitle,marktwo,colors);
        }else if(CHARTYOFCONTRAST.equals(type)){
            chart=new SjtyChartYOfContrast(context,mMarkOneTitle,marktwo,colors);
        } else if(DOUBLEYCHART.equals(type)){
            chart= new SjtyChartDoubleY(context,mMarkOneTitle,marktwo);
        }

        return chart;
    }



}
