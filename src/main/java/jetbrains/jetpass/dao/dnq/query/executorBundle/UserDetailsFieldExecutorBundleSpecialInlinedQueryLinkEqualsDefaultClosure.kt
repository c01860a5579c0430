/*
 * Holds a link property of XdBaseUserDetails. Invoked with an entity, it returns every base user
 * details whose link points to that entity.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import kotlin.reflect.KProperty1
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.util.entityType

/**
 * All user details whose given link points to the passed entity.
 */
class UserDetailsFieldExecutorBundleSpecialInlinedQueryLinkEqualsDefaultClosure(
        internal val property: KProperty1<XdBaseUserDetails, XdEntity?>
) : (XdEntity) -> XdQuery<XdBaseUserDetails> {
    override fun invoke(e: XdEntity): XdQuery<XdBaseUserDetails> {
        // The passed entity is compared by link identity through eq. An entity that no details
        // reference gives an empty query.
        return XdBaseUserDetails::class.java.entityType.all().query(property eq e)
    }
}
