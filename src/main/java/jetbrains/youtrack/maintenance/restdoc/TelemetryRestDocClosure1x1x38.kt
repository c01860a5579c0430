/*
 * Unbound reference to Telemetry's fullDatabaseSize member; calling it needs a Telemetry receiver.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.maintenance.rest.Telemetry

val TelemetryRestDocClosure1x1x38 = Telemetry::fullDatabaseSize
