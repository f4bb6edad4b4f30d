package core.common.blackbox.module.chart;

import com.renvenix.x431pro.maxflight.model.DsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The series of a black-box chart: per data stream, its values so far as numbers (a value that is
 * not a number counts as 0), and the moment shown. The chart view listens for changes.
 */
public class BlackBoxChartAdapter {

    public interface ChartListener {
        void onDataChanged(List<String> names, List<float[]> series, long currentIndex);
    }

    public final List<String> names = new ArrayList<>();
    public final List<float[]> series = new ArrayList<>();
    public long currentIndex;
    public ChartListener listener;

    public BlackBoxChartAdapter(ChartListener listener) {
        this.listener = listener;
    }

    /** Takes the streams' values (one list per stream) up to the moment currentIndex. */
    public void modifyDataSetPane(List<List<DsBean>> streams, long currentIndex) {
        names.clear();
        series.clear();
        for (List<DsBean> stream : streams) {
            float[] values = new float[stream.size()];
            for (int i = 0; i < values.length; i++) {
                try {
                    values[i] = Float.parseFloat(stream.get(i).getValue());
                } catch (NumberFormatException | NullPointerException e) {
                    values[i] = 0;
                }
            }
            names.add(stream.isEmpty() ? "" : stream.get(0).getName());
            series.add(values);
        }
        this.currentIndex = currentIndex;
        if (listener != null) {
            listener.onDataChanged(names, series, currentIndex);
        }
    }

    public void release() {
        names.clear();
        series.clear();
        listener = null;
    }
}
