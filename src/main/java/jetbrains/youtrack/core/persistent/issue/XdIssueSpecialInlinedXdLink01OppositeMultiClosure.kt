/*
 * Builds an optional many-to-one link from an issue to a user on demand. The factory captures the
 * opposite property, both database property names and both delete policies, and uses them only
 * when it is invoked.
 */
package jetbrains.youtrack.core.persistent.issue

import jetbrains.youtrack.core.persistent.user.XdUser

import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.link.XdManyToOneOptionalLink
import kotlinx.dnq.util.entityType

import kotlin.reflect.KProperty1

class XdIssueSpecialInlinedXdLink01OppositeMultiClosure(
    private val oppositeLink: KProperty1<in XdUser, *>,
    private val dbPropertyName: String,
    private val dbOppositePropertyName: String,
    private val onDelete: OnDeletePolicy,
    private val onTargetDelete: OnDeletePolicy
) : () -> XdManyToOneOptionalLink<XdIssue, XdUser> {
    override fun invoke(): XdManyToOneOptionalLink<XdIssue, XdUser> {
        // Each call creates a new link object, passing every captured argument through unchanged
        // and taking the target entity type from XdUser.
        return XdManyToOneOptionalLink(XdUser::class.entityType, oppositeLink, dbPropertyName, dbOppositePropertyName, onDelete, onTargetDelete)
    }
}
