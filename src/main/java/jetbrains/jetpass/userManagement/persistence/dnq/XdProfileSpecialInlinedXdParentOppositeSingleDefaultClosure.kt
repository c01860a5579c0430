/*
 * Builds on demand the link from a profile to its single parent user. It uses XdUser's entity type
 * with the stored opposite property, which is typed as a user's nullable profile, plus the
 * optional database property names.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.reflect.KProperty1
import kotlinx.dnq.link.XdOneChildToParentLink
import kotlinx.dnq.util.entityType

class XdProfileSpecialInlinedXdParentOppositeSingleDefaultClosure(private val oppositeLink: KProperty1<XdUser, XdProfile?>, private val dbPropertyName: String?, private val dbOppositePropertyName: String?) : () -> XdOneChildToParentLink<XdProfile, XdUser> {
    override fun invoke(): XdOneChildToParentLink<XdProfile, XdUser> {
        // The type is resolved at each invoke, so every call returns a fresh link object.
        val entityType = XdUser::class.entityType
        return XdOneChildToParentLink(
                entityType,
                this.oppositeLink,
                this.dbPropertyName,
                this.dbOppositePropertyName
        )
    }
}
