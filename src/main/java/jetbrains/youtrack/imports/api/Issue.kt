/*
 * Extends Document with a usesMarkdown flag, true by default, and includes that flag in toString,
 * equals and hashCode on top of the inherited comparison.
 */
package jetbrains.youtrack.imports.api

class Issue(
    id: String,
    key: String,
    fields: Map<String, DocumentFieldValues>?,
    history: Iterable<HistoryItem>?,
    val usesMarkdown: Boolean = true
) : Document(id, key, fields, history) {
    override fun toString(): String {
        return "Issue(id=$id, key=$key, fields=$fields, history=$history, usesMarkdown=$usesMarkdown)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires an exact class match, so a subclass instance or a plain Document is never
        // equal.
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as Issue

        if (usesMarkdown != other.usesMarkdown) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + usesMarkdown.hashCode()
        return result
    }
}
