/*
 * Defers building the many-to-many link between XdSprint and XdIssue. The constructor captures the
 * opposite property on XdIssue, both database property names (non-null here) and the delete policy
 * for each side. Invoke hands them unchanged to a new XdManyToManyLink for the XdIssue entity
 * type.
 */
package jetbrains.youtrack.agile.persistence

import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlin.reflect.KProperty1
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.link.XdManyToManyLink
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.util.entityType

class XdSprintSpecialInlinedXdLink0NOppositeMultiClosure : Function0<XdManyToManyLink<XdSprint, XdIssue>> {
    private val oppositeLink: KProperty1<XdIssue, XdMutableQuery<XdSprint>>
    private val dbPropertyName: String
    private val dbOppositePropertyName: String
    /**
     * The policies are passed to the link by position, onDelete before onTargetDelete, so swapping
     * the constructor arguments swaps which policy each parameter receives.
     */
    private val onDelete: OnDeletePolicy
    private val onTargetDelete: OnDeletePolicy

    constructor(
        oppositeLink: KProperty1<XdIssue, XdMutableQuery<XdSprint>>,
        dbPropertyName: String,
        dbOppositePropertyName: String,
        onDelete: OnDeletePolicy,
        onTargetDelete: OnDeletePolicy
    ) {
        this.oppositeLink = oppositeLink
        this.dbPropertyName = dbPropertyName
        this.dbOppositePropertyName = dbOppositePropertyName
        this.onDelete = onDelete
        this.onTargetDelete = onTargetDelete
    }

    override fun invoke(): XdManyToManyLink<XdSprint, XdIssue> {
        return XdManyToManyLink(
            XdIssue::class.entityType,
            oppositeLink,
            dbPropertyName,
            dbOppositePropertyName,
            onDelete,
            onTargetDelete,
            false
        )
    }
}
