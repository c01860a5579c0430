/*
 * Each invoke builds a fresh many-to-many link from user groups to issues, paired with the
 * issue-side opposite property given at construction, such as an issue's permittedGroup query.
 */
package jetbrains.youtrack.core.persistent.user

import jetbrains.youtrack.core.persistent.issue.XdIssue

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import kotlin.reflect.KProperty1

import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.link.XdManyToManyLink
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.util.entityType

class XdUserGroupSpecialInlinedXdLink0NOppositeMultiDefaultClosure2(private val oppositeLink: KProperty1<XdIssue, XdMutableQuery<XdUserGroup>>, private val dbPropertyName: String?, private val dbOppositePropertyName: String?, private val onDelete: OnDeletePolicy, private val onTargetDelete: OnDeletePolicy) : Function0<XdManyToManyLink<XdUserGroup, XdIssue>>, Lambda<XdManyToManyLink<XdUserGroup, XdIssue>>(0) {
    override fun invoke(): XdManyToManyLink<XdUserGroup, XdIssue> {
        // Delete policies and database names pass through unchanged, and the last argument is
        // always false.
        return XdManyToManyLink<XdUserGroup, XdIssue>(XdIssue::class.entityType, oppositeLink, dbPropertyName, dbOppositePropertyName, onDelete, onTargetDelete, false)
    }
}
