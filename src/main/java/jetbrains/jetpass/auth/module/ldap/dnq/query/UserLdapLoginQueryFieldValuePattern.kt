/*
 * Builds the value pattern for LDAP login query values. It is bound to the userId property of LDAP
 * user details and shown as {userLdapLogin}.
 */
package jetbrains.jetpass.auth.module.ldap.dnq.query

import jetbrains.jetpass.auth.module.ldap.dnq.xd.XdLdapUserDetails
import jetbrains.jetpass.dao.dnq.query.value.PropertyValuePattern
import jetbrains.jetpass.dao.dnq.query.value.daoContainer
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.util.entityType

val userLdapLoginQueryFieldValuePattern = PropertyValuePattern(
        "{userLdapLogin}", "LDAP logins", XdLdapUserDetails::class.java.entityType, XdLdapUserDetails::userId,
        {
            val full = false
            // Suggestions are only offered to those allowed to read all users
            filterIsReadable = { source ->
                if (daoContainer.jetPassUserDAO.security.canReadAll(full))
                    source
                else XdLdapUserDetails::class.java.entityType.emptyQuery()
            }
        }
)
