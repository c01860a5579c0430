package jetbrains.youtrack.maintenance.restdoc

/**
 * A predicate with no parameters that always returns true.
 */
val TelemetryRestDocClosure1x1x19x2: () -> Boolean = { true }
