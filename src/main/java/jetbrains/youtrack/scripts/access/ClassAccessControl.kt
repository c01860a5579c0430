package jetbrains.youtrack.scripts.access

/**
 * Access settings of one scripting class, by class name; a non-empty description replaces the
 * class's own.
 */
class ClassAccessControl(val className: String) {
    var description: String? = null
}
