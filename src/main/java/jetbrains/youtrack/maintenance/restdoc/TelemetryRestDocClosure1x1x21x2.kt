package jetbrains.youtrack.maintenance.restdoc

/**
 * A predicate with no parameters that always returns true and captures nothing.
 */
val TelemetryRestDocClosure1x1x21x2: () -> Boolean = { true }
