/*
 * Exposes a reference to the XdScript name property, usable as a getter function.
 */
package jetbrains.youtrack.scripts.persistent

internal val XdScriptPackageFindOrCreateScriptClosure = XdScript::name
