/*
 * Exposes a reference to the XdScript workflow property, usable as a getter function.
 */
package jetbrains.youtrack.scripts.persistent

internal val XdScriptPackageRulesClosure2 = XdScript::workflow
