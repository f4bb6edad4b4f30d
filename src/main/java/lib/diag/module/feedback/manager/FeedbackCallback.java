package lib.diag.module.feedback.manager;

import java.util.List;

import lib.diag.model.feedback.entity.FeedbackRecord;

/** Hears the feedback history requests of FeedbackManager, on the main thread. */
public interface FeedbackCallback {

    /** The request failed: code -100 no answer from the cloud, else the cloud's code; reason and message as known. */
    void onFeedbackFailed(int code, int reason, String msg);

    /** The feedback of the serial number, newest first. */
    void onFeedbackLoaded(List<FeedbackRecord> records);
}
