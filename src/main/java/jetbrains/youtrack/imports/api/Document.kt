package jetbrains.youtrack.imports.api

/**
 * An imported document (an issue or an article): its id in the source and readable key, the
 * values of its fields and its history.
 */
open class Document(
    id: String,
    key: String,
    val fields: Map<String, DocumentFieldValues>?,
    val history: Iterable<HistoryItem>?
) : DocumentInfo(id, key) {
    override fun toString(): String {
        return "Document(id=$id, key=$key, fields=$fields, history=$history)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (!super.equals(other)) return false
        other as Document
        return fields == other.fields && history == other.history
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (fields?.hashCode() ?: 0)
        result = 31 * result + (history?.hashCode() ?: 0)
        return result
    }
}
