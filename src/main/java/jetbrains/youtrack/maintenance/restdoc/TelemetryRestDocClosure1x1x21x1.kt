package jetbrains.youtrack.maintenance.restdoc

/**
 * A predicate with no parameters that returns true on every call.
 */
val TelemetryRestDocClosure1x1x21x1: () -> Boolean = { true }
