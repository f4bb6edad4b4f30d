package lib.core.app.network.bulletin.model;

import java.util.ArrayList;
import java.util.List;

/** The cloud's answer to the query of the user's learning feedback: code 10000 and the feedback, newest first. */
public class LearnFeedbackList {
    private int code = -1;
    private String msg;
    private List<Item> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<Item> getData() {
        return data == null ? new ArrayList<Item>() : data;
    }

    /** One feedback: what the user wrote, when, and the answer (empty while there is none). */
    public static class Item {
        private String content;
        private String time;
        private String reply;

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }

        public String getReply() {
            return reply;
        }
    }
}
