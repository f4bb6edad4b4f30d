package app.main.pro.diagnostic.push.model;

import java.io.Serializable;

/** One message the vendor publishes to devices: title, text, language and publishing time. */
public class PushMessage implements Serializable {
    private String id;
    private String title;
    private String content;
    private String lanId;
    private String publishTime;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getLanId() {
        return lanId;
    }

    public String getPublishTime() {
        return publishTime;
    }
}
