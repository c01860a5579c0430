package jetbrains.youtrack.maintenance.restdoc

/**
 * A constant predicate that returns true on each call and captures no variables.
 */
val TelemetryRestDocClosure1x1x17x2: () -> Boolean = { true }
