package jetbrains.youtrack.scripts.gaprest

/**
 * Property reference to the package's scripts, the parent side of a script's package link.
 */
internal val ScriptScriptPackageClosure2 = ScriptPackage::rules
