package base.kit.app.ui.dialog;

/** A prompt dialog the vehicle picker keeps; the picker calls none of its members. */
public class PromptDialog {
}
