/*
 * Another singleton Boolean supplier; its delegated lambda yields true on every call.
 */
package jetbrains.youtrack.event.restdoc

internal object ActivityRestDocClosure1x22x7x2 : () -> kotlin.Boolean by { true }
