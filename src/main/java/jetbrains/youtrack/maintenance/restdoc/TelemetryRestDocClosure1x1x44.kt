/*
 * Unbound reference to Telemetry's reportCalculatorThreads member; requires a Telemetry argument.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.maintenance.rest.Telemetry

val TelemetryRestDocClosure1x1x44 = Telemetry::reportCalculatorThreads
