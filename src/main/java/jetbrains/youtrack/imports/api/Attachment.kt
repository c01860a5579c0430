/*
 * An imported attachment: a sub-item with a file name, content type and charset, limited to the
 * given users and groups.
 */
package jetbrains.youtrack.imports.api

/**
 * An attachment of an imported document; its content is fetched from the client separately.
 */
open class Attachment(
    id: String,
    val fileName: String,
    author: User,
    created: Long,
    updatedBy: User = author,
    updated: Long = created,
    val mimeType: String,
    val charset: String?,
    override val visibleToUsers: Iterable<User>?,
    override val visibleToGroups: Iterable<UserGroup>?
) : SubItem(id, author, created, updatedBy, updated), Visible {

    override val type: FieldType = FieldType.ATTACHMENT

    /**
     * The visibility lists are left out of this text.
     */
    override fun toString(): String {
        return "Attachment(id=$id, fileName=$fileName, author=$author, created=$created, updatedBy=$updatedBy, updated=$updated, mimeType=$mimeType, charset=$charset)"
    }
}
