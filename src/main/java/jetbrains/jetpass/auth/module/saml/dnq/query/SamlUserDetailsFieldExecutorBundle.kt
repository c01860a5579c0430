/*
 * Registers a Spring component that adds an authName query field for user details. The field finds
 * SAML user details whose full name equals the given value.
 */
package jetbrains.jetpass.auth.module.saml.dnq.query

import jetbrains.jetpass.auth.module.saml.dnq.persistence.XdSamlUserDetails
import jetbrains.jetpass.dao.dnq.query.executorBundle.XdFieldExecutorBundle
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails

import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query

import org.springframework.stereotype.Component

@Component
class SamlUserDetailsFieldExecutorBundle : XdFieldExecutorBundle<XdBaseUserDetails>(XdBaseUserDetails) {
    init {
        // The field's values are described and suggested through
        // userSamlNameQueryFieldValuePattern. The trailing false is passed to query as is.
        query("authName", userSamlNameQueryFieldValuePattern, "User details with the given name provided by SAML", false) {
            XdSamlUserDetails.all().query(XdSamlUserDetails::fullName eq it)
        }
    }
}
