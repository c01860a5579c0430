/*
 * Holds an imported article; it adds nothing to Document except its own toString label.
 */
package jetbrains.youtrack.imports.api

/**
 * An imported knowledge base article.
 */
class Article(
    id: String,
    key: String,
    fields: Map<String, DocumentFieldValues>?,
    history: Iterable<HistoryItem>?
) : Document(id, key, fields, history) {
    override fun toString(): String {
        return "Article(id=$id, key=$key, fields=$fields, history=$history)"
    }
}
