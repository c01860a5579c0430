package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.maintenance.rest.Telemetry

/**
 * Holds an unbound Telemetry.uptime reference, which needs a Telemetry instance before it yields
 * anything.
 */
val TelemetryRestDocClosure1x1x16 = Telemetry::uptime
