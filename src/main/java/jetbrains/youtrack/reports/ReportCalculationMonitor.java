package jetbrains.youtrack.reports;

import jetbrains.youtrack.reports.impl.XdReport;

/**
 * One running calculation of a report: the report and how far the calculation got, in percent.
 */
public class ReportCalculationMonitor {
  private final XdReport<?> report;
  private volatile int progress;

  public ReportCalculationMonitor(XdReport<?> report) {
    this.report = report;
  }

  public XdReport<?> getReport() {
    return report;
  }

  public int getProgress() {
    return progress;
  }

  public void setProgress(int progress) {
    this.progress = progress;
  }
}
