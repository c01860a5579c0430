/*
 * Builds a new child-to-parent link from XdAuthResults to a single XdUser each time it is invoked,
 * using the stored opposite property and database property names.
 */
package jetbrains.jetpass.userManagement.persistence.dnq.login

import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import kotlinx.dnq.link.XdOneChildToParentLink
import kotlinx.dnq.util.entityType
import kotlin.reflect.KProperty1

class XdAuthResultsSpecialInlinedXdParentOppositeSingleDefaultClosure(
        private val oppositeLink: KProperty1<XdUser, XdAuthResults?>,
        private val dbPropertyName: String?,
        private val dbOppositePropertyName: String?
) : () -> XdOneChildToParentLink<XdAuthResults, XdUser> {

    override fun invoke(): XdOneChildToParentLink<XdAuthResults, XdUser> {
        // The entity type is looked up at call time, so XdUser's entity type is only needed once
        // the closure runs.
        val entityType = XdUser::class.entityType
        return XdOneChildToParentLink(entityType, oppositeLink, dbPropertyName, dbOppositePropertyName)
    }
}
