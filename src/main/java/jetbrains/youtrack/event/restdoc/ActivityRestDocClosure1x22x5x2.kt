/*
 * Parameterless function object whose delegated lambda yields true on each invocation.
 */
package jetbrains.youtrack.event.restdoc

internal object ActivityRestDocClosure1x22x5x2 : () -> kotlin.Boolean by { true }
