/*
 * Pairs one persistent field name with one API field name, which subclasses such as
 * SecretFieldDescriptor reuse.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

open class MappedFieldDescriptor(persistentField: String, val apiField: String) :
    FieldDescriptor(persistentField) {
    override fun toString(): String {
        // Joins both names with an arrow, e.g. "login <-> userName".
        return "$persistentField <-> $apiField"
    }
}
