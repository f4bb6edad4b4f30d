package base.kit.app.ui.dialog;

/** A notice dialog the vehicle picker keeps; the picker calls none of its members. */
public class NoticeDialog {
}
