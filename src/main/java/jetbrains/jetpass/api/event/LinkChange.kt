/*
 * A change that lists the links added to and removed from a field.
 */
package jetbrains.jetpass.api.event

interface LinkChange : Change {
    val added: Iterable<@JvmWildcard LinkData>?
    val removed: Iterable<@JvmWildcard LinkData>?
}
