/*
 * A work entry with text, a start time and an Int duration, typed WORK_ITEM.
 */
package jetbrains.youtrack.imports.api

/**
 * Defaults copy created and author, so WorkItem(id, text, u, 100, duration = 30) gets updated and
 * started 100 and updatedBy u.
 */
open class WorkItem(
    id: String,
    val text: String,
    author: User,
    created: Long,
    updated: Long = created,
    updatedBy: User = author,
    val started: Long = created,
    val duration: Int
)
    : SubItem(id, author, created, updatedBy, updated) {

    override val type: FieldType = FieldType.WORK_ITEM


    override fun toString(): String {
        return "WorkItem(id=$id, text=$text, author=$author, created=$created, updatedBy=$updatedBy, updated=$updated, started=$started, duration=$duration, type=$type)"
    }
}
