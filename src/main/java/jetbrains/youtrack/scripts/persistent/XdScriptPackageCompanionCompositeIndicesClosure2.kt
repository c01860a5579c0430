/*
 * Exposes a reference to the XdScriptPackage version property, usable as a getter function.
 */
package jetbrains.youtrack.scripts.persistent

internal val XdScriptPackageCompanionCompositeIndicesClosure2 = XdScriptPackage::version
