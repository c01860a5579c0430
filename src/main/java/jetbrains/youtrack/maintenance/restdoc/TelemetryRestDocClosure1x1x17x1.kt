package jetbrains.youtrack.maintenance.restdoc

/**
 * Takes no parameters and returns true on every call.
 */
val TelemetryRestDocClosure1x1x17x1: () -> Boolean = { true }
