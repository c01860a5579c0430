package jetbrains.jetpass.hub2hub.conflicts

/**
 * Key of an entity that is unique only within its parent, e.g. a permission key within its service.
 */
data class CompositeKey(val parentKey: String, val childKey: String?)
