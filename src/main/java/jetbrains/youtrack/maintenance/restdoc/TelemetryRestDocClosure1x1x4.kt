/*
 * Unbound reference to Telemetry's databaseLocation member, invoked with a Telemetry instance.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.maintenance.rest.Telemetry

val TelemetryRestDocClosure1x1x4 = Telemetry::databaseLocation
