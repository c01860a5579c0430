/*
 * Holds a comparable property of XdLoginUserDetails. Invoked with a value, it returns every login
 * user details whose property equals that value.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdLoginUserDetails
import kotlin.reflect.KProperty1
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.util.entityType

/**
 * All login user details whose given property equals the passed value.
 */
class UserDetailsFieldExecutorBundleSpecialInlinedQueryPropertyEqualsDefaultClosure(
        internal val property: KProperty1<XdLoginUserDetails, Comparable<*>?>
) : (Comparable<*>) -> XdQuery<XdLoginUserDetails> {
    override fun invoke(value: Comparable<*>): XdQuery<XdLoginUserDetails> {
        // The value parameter is non-null, so the result never matches unset properties. Use the
        // has-property closure to test presence instead.
        return XdLoginUserDetails::class.java.entityType.all().query(property eq value)
    }
}
