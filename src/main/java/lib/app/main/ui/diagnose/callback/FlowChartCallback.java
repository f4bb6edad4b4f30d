package lib.app.main.ui.diagnose.callback;

import com.renvenix.diagnosemodule.bean.BasicFlowChartBean;

/**
 * A page that shows a flow chart the diagnostic core drives (set as the session's flow chart
 * listener): the chart's steps and buttons, tips, and the data a step produced.
 */
public interface FlowChartCallback {

    /** A tip the core wants shown under the chart. */
    void showTipMessage(String msg);

    /** The chart (its steps and buttons) as the core sent it, new or updated. */
    void onFlowChartLoaded(BasicFlowChartBean flowChart);

    /** Data a step produced: its type, its size and the data itself (text). */
    void onFlowDataResult(String dataType, String size, String data);
}
