package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.maintenance.rest.Telemetry

/**
 * Holds an unbound Telemetry.usedMemory reference, which is evaluated only when applied to an
 * instance.
 */
val TelemetryRestDocClosure1x1x14 = Telemetry::usedMemory
