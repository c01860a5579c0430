/*
 * Singleton zero-argument function whose delegated lambda always returns true.
 */
package jetbrains.youtrack.event.restdoc

internal object ActivityRestDocClosure1x21x7x2 : () -> kotlin.Boolean by { true }
