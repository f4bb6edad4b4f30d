package app.userinfo;

public class UserCacheStore {
}
