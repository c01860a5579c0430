/*
 * Builds, on each call, a new required one-to-one parent-to-child link from XdMailboxRule to an
 * XdFromPolicy child, from the XdFromPolicy entity type, the given opposite property and the
 * optional database property names.
 */
package jetbrains.youtrack.mailbox.persistence

import kotlin.reflect.KProperty1

import kotlinx.dnq.link.XdParentToOneRequiredChildLink
import kotlinx.dnq.util.entityType

class XdMailboxRuleSpecialInlinedXdChild1DefaultClosure(private val oppositeLink: KProperty1<XdFromPolicy, XdMailboxRule?>, private val dbPropertyName: String?, private val dbOppositePropertyName: String?) : Function0<XdParentToOneRequiredChildLink<XdMailboxRule, XdFromPolicy>> {
    override operator fun invoke(): XdParentToOneRequiredChildLink<XdMailboxRule, XdFromPolicy> {
        return XdParentToOneRequiredChildLink(XdFromPolicy::class.entityType, this.oppositeLink, this.dbPropertyName, this.dbOppositePropertyName)
    }
}
