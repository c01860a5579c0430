/*
 * Nullable-String supplier whose lambda always returns the literal visibility, never null.
 */
package jetbrains.youtrack.event.restdoc

internal object ActivityRestDocClosure1x23x3x2 : () -> String? by { "visibility" }
