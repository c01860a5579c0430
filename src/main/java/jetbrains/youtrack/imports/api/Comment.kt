/*
 * An imported comment: a sub-item with its text and a Markdown flag that defaults to true. Without
 * edit data, its editor and update time fall back to its author and creation time.
 */
package jetbrains.youtrack.imports.api

/**
 * A comment of an imported document.
 */
open class Comment(
    id: String,
    val text: String,
    author: User,
    created: Long,
    updatedBy: User = author,
    updated: Long = created,
    val usesMarkdown: Boolean = true
) : SubItem(id, author, created, updatedBy, updated) {

    override val type: FieldType = FieldType.COMMENT

    override fun toString(): String {
        return "Comment(id=$id, text=$text, author=$author, created=$created, updatedBy=$updatedBy, updated=$updated, usesMarkdown=$usesMarkdown)"
    }
}
