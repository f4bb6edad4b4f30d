package e.i.v.a.v.d.e;

/** Told when the history opens a report (0: opened). */
public interface ReportListener {
    void onReport(int result);
}
