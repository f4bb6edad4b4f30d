package app.core.pro.module.im.helper;

/** A row of the contact search: a contact that matched, or a user the server found. */
public class EcuInfo {
    private final String userID;
    private final String name;
    private final String faceThumb;
    private boolean friend;

    public EcuInfo(String userID, String name, String faceThumb, boolean friend) {
        this.userID = userID;
        this.name = name;
        this.faceThumb = faceThumb;
        this.friend = friend;
    }

    public String getUserID() {
        return userID;
    }

    public String getName() {
        return name;
    }

    public boolean isFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }
}
