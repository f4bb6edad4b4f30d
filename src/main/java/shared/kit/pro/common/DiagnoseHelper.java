package shared.kit.pro.common;

/** The diagnosis helper the vehicle picker keeps; the picker calls none of its members. */
public class DiagnoseHelper {
}
