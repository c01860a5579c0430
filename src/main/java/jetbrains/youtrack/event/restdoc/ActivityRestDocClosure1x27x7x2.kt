/*
 * A stateless predicate that yields true on every call.
 */
package jetbrains.youtrack.event.restdoc

object ActivityRestDocClosure1x27x7x2 : () -> Boolean by({ true })
