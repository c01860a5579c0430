/*
 * Holds one link property of XdPasswordUserDetails. Each invocation builds a fresh query of all
 * password user details whose value for that link is not null.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdPasswordUserDetails
import kotlin.reflect.KProperty1
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query
import kotlinx.dnq.util.entityType

/**
 * All password user details whose given link is set.
 */
class UserDetailsFieldExecutorBundleSpecialInlinedQueryHasLinkDefaultClosure(
        internal val property: KProperty1<XdPasswordUserDetails, XdEntity?>
) : () -> XdQuery<XdPasswordUserDetails> {
    override fun invoke(): XdQuery<XdPasswordUserDetails> {
        // The entity type is resolved from the Java class, so the filter runs over every stored
        // XdPasswordUserDetails.
        return XdPasswordUserDetails::class.java.entityType.all().query(property ne null)
    }
}
