package lib.common.app.widget;

public class EcuInfo {
}
