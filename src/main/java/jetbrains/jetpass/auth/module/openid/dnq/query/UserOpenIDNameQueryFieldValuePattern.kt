/*
 * Builds a query value pattern that matches OpenID user details by their fullName under the
 * {userOpenIDName} placeholder. Its readability filter either returns the query unchanged or
 * replaces it with an empty query of the same entity type.
 */
package jetbrains.jetpass.auth.module.openid.dnq.query

import jetbrains.jetpass.auth.module.openid.dnq.xd.XdOpenIDUserDetails
import jetbrains.jetpass.dao.dnq.query.value.PropertyValuePattern
import jetbrains.jetpass.dao.dnq.query.value.daoContainer
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.util.getEntityType

/**
 * The permission check sits inside the filterIsReadable lambda, so it runs each time the filter is
 * applied rather than once when this value is created.
 */
val userOpenIDNameQueryFieldValuePattern =
    PropertyValuePattern<XdOpenIDUserDetails>(
        "{userOpenIDName}",
        "OpenID names",
        getEntityType<XdOpenIDUserDetails>(),
        XdOpenIDUserDetails::fullName,
        {
            // Only users allowed to read all users can see OpenID names
            filterIsReadable = {
                (daoContainer.jetPassUserDAO.security.canReadAll(false)).let { canRead ->
                    if (canRead) this else emptyQuery(getEntityType<XdOpenIDUserDetails>())
                }
            }
        }
    )
