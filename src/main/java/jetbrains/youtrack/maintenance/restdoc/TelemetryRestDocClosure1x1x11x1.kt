/*
 * A predicate with no arguments and no state that returns true on every call.
 */
package jetbrains.youtrack.maintenance.restdoc

val TelemetryRestDocClosure1x1x11x1: () -> Boolean = { true }
