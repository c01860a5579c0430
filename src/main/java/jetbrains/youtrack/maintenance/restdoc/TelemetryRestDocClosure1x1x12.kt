package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.maintenance.rest.Telemetry

/**
 * Holds an unbound Telemetry.allocatedMemory reference, which needs a Telemetry instance to
 * produce a value.
 */
val TelemetryRestDocClosure1x1x12 = Telemetry::allocatedMemory
