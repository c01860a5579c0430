/*
 * Holds one comparable property of XdLoginUserDetails. On each invocation it returns all login
 * user details whose value for that property is not null.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdLoginUserDetails
import kotlin.reflect.KProperty1
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query
import kotlinx.dnq.util.entityType

/**
 * All login user details whose given property is set.
 */
class UserDetailsFieldExecutorBundleSpecialInlinedQueryHasPropertyClosure(
        internal val property: KProperty1<XdLoginUserDetails, Comparable<*>?>
) : () -> XdQuery<XdLoginUserDetails> {
    override fun invoke(): XdQuery<XdLoginUserDetails> {
        // The ne null filter keeps entities where the property holds any value, including values
        // such as zero.
        return XdLoginUserDetails::class.java.entityType.all().query(property ne null)
    }
}
