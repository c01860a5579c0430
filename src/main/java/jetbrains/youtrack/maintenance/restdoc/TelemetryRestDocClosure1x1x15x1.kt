package jetbrains.youtrack.maintenance.restdoc

/**
 * A predicate with no parameters whose result is fixed at true for every call.
 */
val TelemetryRestDocClosure1x1x15x1: () -> Boolean = { true }
