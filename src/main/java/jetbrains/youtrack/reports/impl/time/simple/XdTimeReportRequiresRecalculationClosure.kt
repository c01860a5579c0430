/*
 * A property reference to the time report's bubbleWorkItems setting, usable as a getter.
 */
package jetbrains.youtrack.reports.impl.time.simple

internal val XdTimeReportRequiresRecalculationClosure = XdTimeReport::bubbleWorkItems
