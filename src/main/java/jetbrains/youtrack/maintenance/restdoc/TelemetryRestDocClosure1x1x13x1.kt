package jetbrains.youtrack.maintenance.restdoc

/**
 * Returns true on every call, whatever the program state, since it has no parameters.
 */
val TelemetryRestDocClosure1x1x13x1: () -> Boolean = { true }
