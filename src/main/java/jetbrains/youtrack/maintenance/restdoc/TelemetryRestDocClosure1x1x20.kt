package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.maintenance.rest.Telemetry

/**
 * Holds an unbound Telemetry.databaseBackgroundThreads reference, which reads the value only when
 * applied to an instance.
 */
val TelemetryRestDocClosure1x1x20 = Telemetry::databaseBackgroundThreads
