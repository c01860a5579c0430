package jetbrains.youtrack.scripts.gaprest

/**
 * Property reference to the script name, applied once the new name is checked.
 */
internal val ScriptUpdateFromClosure5 = Script::name
