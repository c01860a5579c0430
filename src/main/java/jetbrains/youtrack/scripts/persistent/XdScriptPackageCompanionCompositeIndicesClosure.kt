/*
 * Exposes a reference to the XdScriptPackage name property, usable as a getter function.
 */
package jetbrains.youtrack.scripts.persistent

internal val XdScriptPackageCompanionCompositeIndicesClosure = XdScriptPackage::name
