/*
 * Defines the value pattern behind the authName query field. It binds the {userSamlName}
 * placeholder to the fullName property of SAML user details and limits which names may be offered
 * as suggestions.
 */
package jetbrains.jetpass.auth.module.saml.dnq.query

import jetbrains.jetpass.auth.module.saml.dnq.persistence.XdSamlUserDetails
import jetbrains.jetpass.dao.dnq.query.value.PropertyValuePattern
import jetbrains.jetpass.dao.dnq.query.value.daoContainer

import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.util.entityType

val userSamlNameQueryFieldValuePattern = PropertyValuePattern("{userSamlName}", "SAML names",
        XdSamlUserDetails::class.java.entityType,
        XdSamlUserDetails::fullName,
        {
            // Suggestions are visible only to those who may read all users
            filterIsReadable = { query ->
                if (daoContainer.jetPassUserDAO.security.canReadAll(false)) {
                    query
                } else {
                    XdSamlUserDetails.emptyQuery()
                }
            }
        })
