package lib.diag.model.feedback.entity;

import java.io.Serializable;

/**
 * One feedback (diagnostic logs sent with a question) of a device, as the vendor cloud keeps it:
 * its id, the vehicle, the question, the answer, the time, and its state (currentState: 0 sent,
 * 1 being handled, 2 answered). readed is the state the user last saw; a record whose state moved
 * past it is unread. Kept in the app database (FeedbackRecordDao).
 */
public class FeedbackRecord implements Serializable {
    private Long id;
    private String feedbackId;
    private String serialNo;
    private String vehicle;
    private String content;
    private String reply;
    private String time;
    private int currentState;
    private int readed;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFeedbackId() {
        return feedbackId;
    }

    public void setFeedbackId(String feedbackId) {
        this.feedbackId = feedbackId;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getVehicle() {
        return vehicle;
    }

    public void setVehicle(String vehicle) {
        this.vehicle = vehicle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getCurrentState() {
        return currentState;
    }

    public void setCurrentState(int currentState) {
        this.currentState = currentState;
    }

    public int getReaded() {
        return readed;
    }

    public void setReaded(int readed) {
        this.readed = readed;
    }
}
