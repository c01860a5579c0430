package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.maintenance.rest.Telemetry

/**
 * Holds an unbound Telemetry.pendingAsyncJobs reference, which is evaluated only with a Telemetry
 * instance.
 */
val TelemetryRestDocClosure1x1x22 = Telemetry::pendingAsyncJobs
