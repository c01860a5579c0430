package jetbrains.youtrack.maintenance.restdoc

/**
 * Returns true on every call, with no parameters or captured state to change that.
 */
val TelemetryRestDocClosure1x1x13x2: () -> Boolean = { true }
