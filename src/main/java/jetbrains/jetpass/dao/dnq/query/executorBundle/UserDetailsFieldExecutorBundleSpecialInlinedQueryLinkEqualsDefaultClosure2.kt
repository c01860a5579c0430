/*
 * Holds a link property of XdPasswordUserDetails. Invoked with an entity, it returns every
 * password user details whose link equals that entity.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdPasswordUserDetails
import kotlin.reflect.KProperty1
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.util.entityType

/**
 * All password user details whose given link points to the passed entity.
 */
class UserDetailsFieldExecutorBundleSpecialInlinedQueryLinkEqualsDefaultClosure2(
        internal val property: KProperty1<XdPasswordUserDetails, XdEntity?>
) : (XdEntity) -> XdQuery<XdPasswordUserDetails> {
    override fun invoke(e: XdEntity): XdQuery<XdPasswordUserDetails> {
        // The search starts from all XdPasswordUserDetails entities, so details of other types are
        // never matched, even if their link points to the same entity.
        return XdPasswordUserDetails::class.java.entityType.all().query(property eq e)
    }
}
