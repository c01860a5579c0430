/*
 * Adds two user query fields that find users through their LDAP detail records. Each field matches
 * one property of those records by equality and maps the matching records back to the users they
 * belong to.
 */
package jetbrains.jetpass.auth.module.ldap.dnq.query

import jetbrains.jetpass.auth.module.ldap.dnq.xd.XdLdapUserDetails
import jetbrains.jetpass.dao.dnq.query.executorBundle.XdFieldExecutorBundle
import jetbrains.jetpass.dao.dnq.query.value.QValue
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.query
import org.springframework.stereotype.Component

@Component
class LdapUserFieldExecutorBundle : XdFieldExecutorBundle<XdBaseUser>(XdBaseUser) {
    init {
        query("authLogin", userLdapLoginQueryFieldValuePattern, "Users with the given LDAP user ID") {
            // mapDistinct removes duplicates, so a user with several matching detail records
            // appears only once in the result.
            XdLdapUserDetails.all().query(XdLdapUserDetails::userId eq it).mapDistinct(XdLdapUserDetails::user)
        }

        query("authName", QValue.value, "Users with the given name provided by LDAP") {
            XdLdapUserDetails.all().query(XdLdapUserDetails::fullName eq it).mapDistinct(XdLdapUserDetails::user)
        }
    }
}
