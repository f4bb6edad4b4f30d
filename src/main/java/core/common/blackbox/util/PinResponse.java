package core.common.blackbox.util;

import android.content.Context;

import com.renvenix.diagnosemodule.bean.BasicDataStreamBean;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import io.reactivex.Observable;

/**
 * Hands recorded MaxDrive rows to the data stream replay: the rows wait here until the replay
 * page takes them.
 */
public class PinResponse {
    public static ArrayList<ArrayList<BasicDataStreamBean>> replayData = new ArrayList<>();

    /** Keeps a copy of the rows for the replay; emits true once they are ready (false for none). */
    public static Observable<Boolean> prepareReplayData(Context context, final ArrayList<ArrayList<BasicDataStreamBean>> rows) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ArrayList<ArrayList<BasicDataStreamBean>> copy = new ArrayList<>();
                if (rows != null) {
                    for (ArrayList<BasicDataStreamBean> row : rows) {
                        copy.add(new ArrayList<>(row));
                    }
                }
                replayData = copy;
                return !copy.isEmpty();
            }
        });
    }
}
