/*
 * Callback that reports a chart click as a boolean status.
 */
package com.vellenia.framework.core.chart.base;

public interface SjtyChartClickListener {
    /**单击事件**/
    public void onClickStatus(boolean click);
}
