/*
 * Singleton parameterless Boolean function whose delegated lambda always returns true.
 */
package jetbrains.youtrack.event.restdoc

internal object ActivityRestDocClosure1x24x3x3 : () -> kotlin.Boolean by { true }
