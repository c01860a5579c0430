/*
 * Zero-argument function object delegating to a lambda that always answers true.
 */
package jetbrains.youtrack.event.restdoc

internal object ActivityRestDocClosure1x23x5x2 : () -> kotlin.Boolean by { true }
