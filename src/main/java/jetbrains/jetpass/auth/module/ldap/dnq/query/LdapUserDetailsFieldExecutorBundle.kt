/*
 * Spring component that registers two equality query fields over base user details, keyed
 * authLogin and authName.
 */
package jetbrains.jetpass.auth.module.ldap.dnq.query

import jetbrains.jetpass.auth.module.ldap.dnq.xd.XdLdapUserDetails
import jetbrains.jetpass.dao.dnq.query.executorBundle.XdFieldExecutorBundle
import jetbrains.jetpass.dao.dnq.query.value.QValue
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import org.springframework.stereotype.Component

@Component
class LdapUserDetailsFieldExecutorBundle :
        XdFieldExecutorBundle<XdBaseUserDetails>(XdBaseUserDetails) {
    /**
     * Both fields are registered in init, so they exist as soon as the bundle is constructed.
     */
    init {
        // Bundle is typed over XdBaseUserDetails, yet matches on the LDAP subtype's userId.
        queryPropertyEquals(XdLdapUserDetails::userId, userLdapLoginQueryFieldValuePattern, "User details with given LDAP user ID", "authLogin")
        // Uses QValue.value as the value pattern, not the login pattern given to authLogin.
        queryPropertyEquals(XdLdapUserDetails::fullName, QValue.value, "User details with given name in LDAP", "authName")
    }
}
