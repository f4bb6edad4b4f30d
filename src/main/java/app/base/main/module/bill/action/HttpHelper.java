package app.base.main.module.bill.action;

public class HttpHelper {
}
