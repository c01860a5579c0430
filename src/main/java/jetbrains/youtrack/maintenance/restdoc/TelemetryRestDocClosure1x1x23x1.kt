package jetbrains.youtrack.maintenance.restdoc

/**
 * Returns true on every call, since it has no parameters and no captured state.
 */
val TelemetryRestDocClosure1x1x23x1: () -> Boolean = { true }
