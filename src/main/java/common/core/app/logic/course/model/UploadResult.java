package common.core.app.logic.course.model;

/**
 * The server's answer to a course upload: code 0 on success, and the stored course's id.
 */
public class UploadResult {

    public int code;
    public String msg;
    public Data data;

    public static class Data {
        public String _id;

        public String get_id() {
            return _id;
        }
    }

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data == null ? new Data() : data;
    }
}
