package app.core.pro.activity.search.watcher;

public class DiagnosticDialog {
}
