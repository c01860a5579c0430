package jetbrains.youtrack.maintenance.restdoc

/**
 * A constant predicate that takes no input and returns true each time.
 */
val TelemetryRestDocClosure1x1x11x2: () -> Boolean = { true }
