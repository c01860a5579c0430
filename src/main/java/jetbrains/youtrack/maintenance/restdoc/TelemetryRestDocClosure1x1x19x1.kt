package jetbrains.youtrack.maintenance.restdoc

/**
 * Returns true on every call, with no inputs and no captured state.
 */
val TelemetryRestDocClosure1x1x19x1: () -> Boolean = { true }
