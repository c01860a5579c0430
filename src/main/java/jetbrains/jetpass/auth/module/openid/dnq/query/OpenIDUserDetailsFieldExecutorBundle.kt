/*
 * Registers three search fields for user-details queries when the bundle is constructed. "openID"
 * and "authName" take a value and match OpenID details whose identifier or full name equals it.
 * "avatar" takes no value and matches details with an avatar URL. Each handler starts from all
 * OpenID details, so only that subtype is returned.
 */
package jetbrains.jetpass.auth.module.openid.dnq.query

import jetbrains.jetpass.auth.module.openid.dnq.xd.XdOpenIDUserDetails
import jetbrains.jetpass.dao.dnq.query.executorBundle.XdFieldExecutorBundle
import jetbrains.jetpass.dao.dnq.query.value.QValue
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query
import org.springframework.stereotype.Component

@Component
open class OpenIDUserDetailsFieldExecutorBundle : XdFieldExecutorBundle<XdBaseUserDetails>(XdBaseUserDetails) {
    init {
        query(
            field = "openID",
            valuePattern = QValue.value,
            description = "User details with given OpenID identifier"
        ) {
            // Equality on the whole identifier, so a partial value matches nothing.
            query(
                XdOpenIDUserDetails.all(),
                XdOpenIDUserDetails::identifier eq it
            )
        }
        query(
            field = "authName",
            valuePattern = userOpenIDNameQueryFieldValuePattern,
            description = "User details with given name in OpenID"
        ) {
            query(
                XdOpenIDUserDetails.all(),
                XdOpenIDUserDetails::fullName eq it
            )
        }
        queryHas(
            field = "avatar",
            description = "Has avatar"
        ) {
            // queryHas passes no value, so this filter depends only on urlAvatar being set.
            query(XdOpenIDUserDetails.all(),
                XdOpenIDUserDetails::urlAvatar ne null
            )
        }
    }
}
