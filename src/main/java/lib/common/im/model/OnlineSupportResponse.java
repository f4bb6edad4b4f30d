package lib.common.im.model;

/**
 * The cloud's answer to the online customer-service query: code 0 with the user id of the
 * support agent to chat with (customer_id) and whether the agent is online (online 1).
 */
public class OnlineSupportResponse {
    private int code = -1;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String customer_id;
        private int online;

        public String getCustomerId() {
            return customer_id;
        }

        public int getOnline() {
            return online;
        }
    }
}
