/*
 * Pairs a document id with its key; equality and hashing both use the two values.
 */
package jetbrains.youtrack.imports.api

open class DocumentInfo(override val id: String, val key: String) : Identifiable {

    override fun toString(): String = "DocumentInfo(id=$id, key=$key)"
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires an exact runtime class match, so a subclass instance never equals a plain
        // DocumentInfo, even with the same id and key.
        if (javaClass != other?.javaClass) return false

        other as DocumentInfo

        if (id != other.id) return false
        if (key != other.key) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + key.hashCode()
        return result
    }
}
