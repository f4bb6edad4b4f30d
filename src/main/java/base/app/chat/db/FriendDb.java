package base.app.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import app.core.common.prefs.PreferenceStore;
import base.app.diag.api.friend.model.EcuInfo;
import base.app.diag.api.friend.model.PinResponse;

/**
 * The chat's local store: the user's friends and the friend requests sent to them.
 */
public class FriendDb extends SQLiteOpenHelper {
    private static FriendDb instance;
    private final Context context;
    private final FriendDao friendDao = new FriendDao();

    private FriendDb(Context context) {
        super(context, "friends.db", null, 1);
        this.context = context;
    }

    public static synchronized FriendDb getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new FriendDb(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE friend (user_id TEXT PRIMARY KEY, nick_name TEXT, face_thumb TEXT, remark TEXT)");
        db.execSQL("CREATE TABLE friend_request (owner_id TEXT, user_id TEXT, nick_name TEXT, face_url TEXT,"
                + " content TEXT, type INTEGER, state INTEGER DEFAULT 0, PRIMARY KEY (owner_id, user_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Friends, one row each. */
    public class FriendDao {
        public void insert(EcuInfo info) {
            ContentValues values = new ContentValues();
            values.put("user_id", info.getUser_id());
            values.put("nick_name", info.getNick_name());
            values.put("face_thumb", info.getFace_thumb());
            values.put("remark", info.getRemark());
            getWritableDatabase().insertWithOnConflict("friend", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public FriendDao getFriendDao() {
        return friendDao;
    }

    public EcuInfo findFriend(String userId) {
        List<EcuInfo> list = queryFriends("user_id = ?", new String[]{userId});
        return list.isEmpty() ? null : list.get(0);
    }

    public List<EcuInfo> getFriendList() {
        return queryFriends(null, null);
    }

    public void updateRemark(String userId, String remark) {
        ContentValues values = new ContentValues();
        values.put("remark", remark);
        getWritableDatabase().update("friend", values, "user_id = ?", new String[]{userId});
    }

    private List<EcuInfo> queryFriends(String where, String[] args) {
        List<EcuInfo> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("friend",
                new String[]{"user_id", "nick_name", "face_thumb", "remark"}, where, args, null, null, null)) {
            while (c.moveToNext()) {
                EcuInfo info = new EcuInfo();
                info.setUser_id(c.getString(0));
                info.setNick_name(c.getString(1));
                info.setFace_thumb(c.getString(2));
                info.setRemark(c.getString(3));
                list.add(info);
            }
        }
        return list;
    }

    /** Keeps the request to the signed-in user, with its type (3 once accepted). */
    public void saveFriend(PinResponse request) {
        ContentValues values = new ContentValues();
        values.put("owner_id", PreferenceStore.getInstance(context).getString("user_id", ""));
        values.put("user_id", request.getUser_id());
        values.put("nick_name", request.getNick_name());
        values.put("face_url", request.getFace_url());
        values.put("content", request.getContent());
        values.put("type", request.getType());
        SQLiteDatabase db = getWritableDatabase();
        if (db.update("friend_request", values, "owner_id = ? AND user_id = ?",
                new String[]{String.valueOf(values.getAsString("owner_id")), String.valueOf(request.getUser_id())}) == 0) {
            db.insert("friend_request", null, values);
        }
    }

    /** Sets the state of all requests to the user (1: seen). */
    public void updateFriendState(int state, String ownerId) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        getWritableDatabase().update("friend_request", values, "owner_id = ?", new String[]{String.valueOf(ownerId)});
    }

    public List<PinResponse> getFriendRequest(String ownerId) {
        List<PinResponse> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("friend_request",
                new String[]{"user_id", "nick_name", "face_url", "content", "type"}, "owner_id = ?",
                new String[]{String.valueOf(ownerId)}, null, null, null)) {
            while (c.moveToNext()) {
                PinResponse request = new PinResponse();
                request.setUser_id(c.getString(0));
                request.setNick_name(c.getString(1));
                request.setFace_url(c.getString(2));
                request.setContent(c.getString(3));
                request.setType(c.getInt(4));
                list.add(request);
            }
        }
        return list;
    }
}
