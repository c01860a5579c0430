/*
 * Unbound reference to Telemetry's notificationAnalyzerThreads member, taking a Telemetry
 * receiver.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.maintenance.rest.Telemetry

val TelemetryRestDocClosure1x1x46 = Telemetry::notificationAnalyzerThreads
