package lib.core.app.module.user;

public class UserInfoStore {
}
