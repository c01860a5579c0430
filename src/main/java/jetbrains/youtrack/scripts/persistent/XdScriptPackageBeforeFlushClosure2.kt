/*
 * Exposes a reference to the XdScriptPackage rules property, usable as a getter function.
 */
package jetbrains.youtrack.scripts.persistent

internal val XdScriptPackageBeforeFlushClosure2 = XdScriptPackage::rules
