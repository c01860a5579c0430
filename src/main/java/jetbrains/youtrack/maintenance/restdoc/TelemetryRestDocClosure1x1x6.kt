/*
 * Unbound reference to Telemetry's logsLocation member, invoked with a Telemetry instance.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.maintenance.rest.Telemetry

val TelemetryRestDocClosure1x1x6 = Telemetry::logsLocation
