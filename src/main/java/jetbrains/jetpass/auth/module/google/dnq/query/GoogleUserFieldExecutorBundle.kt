/*
 * Registers Spring-managed search fields that find users through their Google details. "googleID"
 * matches a details identifier and "authName" matches a details full name. Each field filters
 * XdGoogleUserDetails and then maps the matches to their owning users.
 */
package jetbrains.jetpass.auth.module.google.dnq.query

import jetbrains.jetpass.auth.module.google.dnq.xd.XdGoogleUserDetails
import jetbrains.jetpass.dao.dnq.query.executorBundle.XdFieldExecutorBundle
import jetbrains.jetpass.dao.dnq.query.value.QValue
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.query
import org.springframework.stereotype.Component

@Component
class GoogleUserFieldExecutorBundle : XdFieldExecutorBundle<XdBaseUser>(XdBaseUser) {
    init {
        query(
            "googleID",
            QValue.value,
            description = "Users with the given Google identifier"
        ) {
            XdGoogleUserDetails.all().query(XdGoogleUserDetails::identifier eq it)
                .mapDistinct(XdGoogleUserDetails::user)
        }
        // This field uses the same value pattern as "authName" in the details bundle, so both
        // accept the same input.
        query(
            "authName",
            userGoogleNameQueryFieldValuePattern,
            description = "Users with the given name provided by Google"
        ) {
            XdGoogleUserDetails.all().query(XdGoogleUserDetails::fullName eq it)
                .mapDistinct(XdGoogleUserDetails::user)
        }
    }
}
