package jetbrains.youtrack.maintenance.restdoc

/**
 * A constant predicate with no parameters that returns true each time.
 */
val TelemetryRestDocClosure1x1x23x2: () -> Boolean = { true }
