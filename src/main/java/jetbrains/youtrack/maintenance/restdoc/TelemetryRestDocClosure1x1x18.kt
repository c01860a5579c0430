package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.maintenance.rest.Telemetry

/**
 * Holds an unbound Telemetry.startedTime reference, which reads the value only when applied to an
 * instance.
 */
val TelemetryRestDocClosure1x1x18 = Telemetry::startedTime
