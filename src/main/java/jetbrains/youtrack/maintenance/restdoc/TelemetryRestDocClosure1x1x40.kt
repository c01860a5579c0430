/*
 * Unbound reference to Telemetry's textIndexSize member; supply a Telemetry when calling.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.maintenance.rest.Telemetry

val TelemetryRestDocClosure1x1x40 = Telemetry::textIndexSize
