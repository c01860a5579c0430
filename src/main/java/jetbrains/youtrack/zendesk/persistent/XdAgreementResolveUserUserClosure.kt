/*
 * Builds a search node matching users whose fullName equals the captured login string, evaluated
 * inside the given FilteringContext.
 */
package jetbrains.youtrack.zendesk.persistent

import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode

class XdAgreementResolveUserUserClosure(private val nhdLogin: String) : (FilteringContext, XdUser) -> XdSearchingNode {
    override fun invoke(context: FilteringContext, user: XdUser): XdSearchingNode = with(context) { user.fullName eq nhdLogin }
}
