/*
 * Nullable-String supplier returning the constant permittedGroups; this lambda never produces
 * null.
 */
package jetbrains.youtrack.event.restdoc

internal object ActivityRestDocClosure1x24x5x2 : () -> String? by { "permittedGroups" }
