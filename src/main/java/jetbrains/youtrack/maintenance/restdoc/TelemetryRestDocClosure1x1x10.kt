/*
 * Holds an unbound reference to Telemetry.availableMemory, which reads nothing until called with
 * an instance.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.maintenance.rest.Telemetry

val TelemetryRestDocClosure1x1x10 = Telemetry::availableMemory
