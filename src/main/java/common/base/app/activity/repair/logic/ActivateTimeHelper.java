package common.base.app.activity.repair.logic;

public class ActivateTimeHelper {
}
