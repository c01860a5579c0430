package jetbrains.youtrack.maintenance.restdoc

/**
 * A predicate with no parameters that always returns true and captures no state.
 */
val TelemetryRestDocClosure1x1x15x2: () -> Boolean = { true }
