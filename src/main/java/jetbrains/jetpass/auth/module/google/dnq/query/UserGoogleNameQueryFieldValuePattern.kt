/*
 * Declares a query-field value pattern that lets searches match Google user details by full name
 * under the "{userGoogleName}" placeholder.
 */
package jetbrains.jetpass.auth.module.google.dnq.query

import jetbrains.jetpass.auth.module.google.dnq.xd.XdGoogleUserDetails
import jetbrains.jetpass.dao.dnq.query.value.PropertyValuePattern
import jetbrains.jetpass.dao.dnq.query.value.daoContainer
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.util.getEntityType

val userGoogleNameQueryFieldValuePattern = PropertyValuePattern(
        "{userGoogleName}",
        "Google names",
        getEntityType<XdGoogleUserDetails>(),
        XdGoogleUserDetails::fullName,
        {
            // Callers without read-all rights get an empty query, so no Google names are exposed
            // to them; otherwise the incoming query is returned unchanged.
            filterIsReadable = {
                if (daoContainer.jetPassUserDAO.security.canReadAll(false)) {
                    this
                } else {
                    emptyQuery<XdGoogleUserDetails>()
                }
            }
        }
)
