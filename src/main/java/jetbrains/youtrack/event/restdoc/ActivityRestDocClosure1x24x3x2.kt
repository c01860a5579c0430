/*
 * Supplier of the fixed value visibility; its lambda never returns null despite the nullable type.
 */
package jetbrains.youtrack.event.restdoc

internal object ActivityRestDocClosure1x24x3x2 : () -> String? by { "visibility" }
