/*
 * Builds, on each call, a new many-children-to-parent link that places XdMailboxRule under
 * XdMailbox, from the XdMailbox entity type, the opposite rule query on XdMailbox and the optional
 * database property names.
 */
package jetbrains.youtrack.mailbox.persistence

import kotlin.reflect.KProperty1

import kotlinx.dnq.link.XdManyChildrenToParentLink
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.util.entityType

class XdMailboxRuleSpecialInlinedXdParentOppositeMultiDefaultClosure(private val oppositeLink: KProperty1<XdMailbox, XdMutableQuery<XdMailboxRule>>, private val dbPropertyName: String?, private val dbOppositePropertyName: String?) : Function0<XdManyChildrenToParentLink<XdMailboxRule, XdMailbox>> {
    override operator fun invoke(): XdManyChildrenToParentLink<XdMailboxRule, XdMailbox> {
        return XdManyChildrenToParentLink(XdMailbox::class.entityType, this.oppositeLink, this.dbPropertyName, this.dbOppositePropertyName)
    }
}
