/*
 * Builds the value pattern for GitHub login values from its placeholder, its description and the
 * login property of the GitHub user details entity type.
 */
package jetbrains.jetpass.auth.module.github.dnq.query

import jetbrains.jetpass.auth.module.github.dnq.xd.XdGithubUserDetails
import jetbrains.jetpass.dao.dnq.query.value.PropertyValuePattern
import jetbrains.jetpass.dao.dnq.query.value.daoContainer
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.util.entityType

val userGithubLoginQueryFieldValuePattern: PropertyValuePattern<XdGithubUserDetails> = PropertyValuePattern(
        "{userGithubLogin}",
        "GitHub logins",
        XdGithubUserDetails::class.java.entityType,
        XdGithubUserDetails::login,
        {
            // canReadAll receives this false flag. If the check fails, the filter replaces the
            // input query with an empty query of the same entity type.
            val full = false
            // Suggestions are visible only to those who may read all users
            filterIsReadable = {
                if (daoContainer.jetPassUserDAO.security.canReadAll(full)) this
                else XdGithubUserDetails::class.java.entityType.emptyQuery()
            }
        }
)
