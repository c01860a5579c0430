package jetbrains.youtrack.reports

import jetbrains.youtrack.reports.impl.XdReportPin

/**
 * The report that a pin stands for.
 */
internal val ReportsResourceGetAllClosure2 = XdReportPin::report
