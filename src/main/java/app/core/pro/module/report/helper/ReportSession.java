package app.core.pro.module.report.helper;

/** The report the running diagnosis is writing. */
public class ReportSession {
}
