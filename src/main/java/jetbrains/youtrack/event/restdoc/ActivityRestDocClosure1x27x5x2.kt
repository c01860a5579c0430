/*
 * A stateless predicate that yields true on every call.
 */
package jetbrains.youtrack.event.restdoc

object ActivityRestDocClosure1x27x5x2 : () -> Boolean by({ true })
