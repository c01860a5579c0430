/*
 * Offers the same "openID" and "authName" fields as the user-details bundle, but for user
 * searches. Each handler filters OpenID details by exact identifier or full name and then maps
 * them to their owning users.
 */
package jetbrains.jetpass.auth.module.openid.dnq.query

import jetbrains.jetpass.auth.module.openid.dnq.xd.XdOpenIDUserDetails
import jetbrains.jetpass.dao.dnq.query.executorBundle.XdFieldExecutorBundle
import jetbrains.jetpass.dao.dnq.query.value.QValue
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.query
import org.springframework.stereotype.Component

@Component
open class OpenIDUserFieldExecutorBundle : XdFieldExecutorBundle<XdBaseUser>(XdBaseUser) {
    init {
        query(
            field = "openID",
            valuePattern = QValue.value,
            description = "Users with the given OpenID identifier"
        ) {
            query(XdOpenIDUserDetails.all(), XdOpenIDUserDetails::identifier eq it)
                .mapDistinct(XdOpenIDUserDetails::user)
        }
        query(
            field = "authName",
            valuePattern = userOpenIDNameQueryFieldValuePattern,
            description = "Users with the given name provided by OpenID"
        ) {
            query(XdOpenIDUserDetails.all(), XdOpenIDUserDetails::fullName eq it)
                .mapDistinct(XdOpenIDUserDetails::user)
        }
    }
}
