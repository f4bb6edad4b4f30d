package app.core.client.ui.diagnose.support;

public class AppSyncHelper {
}
