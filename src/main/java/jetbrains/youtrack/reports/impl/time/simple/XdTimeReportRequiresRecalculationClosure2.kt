/*
 * A property reference to the time report's attachedFields, usable as a getter.
 */
package jetbrains.youtrack.reports.impl.time.simple

internal val XdTimeReportRequiresRecalculationClosure2 = XdTimeReport::attachedFields
