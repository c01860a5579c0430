/*
 * Registers two user query fields. Each looks up GitHub user details by an exact property match,
 * then maps every match to the user it belongs to.
 */
package jetbrains.jetpass.auth.module.github.dnq.query

import jetbrains.jetpass.auth.module.github.dnq.xd.XdGithubUserDetails
import jetbrains.jetpass.dao.dnq.query.executorBundle.XdFieldExecutorBundle
import jetbrains.jetpass.dao.dnq.query.value.QValue
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.query
import org.springframework.stereotype.Component

@Component
class GithubUserFieldExecutorBundle : XdFieldExecutorBundle<XdBaseUser>(XdBaseUser) {
    init {
        // mapDistinct merges details that point at the same user, so each user is returned once
        // even when several details rows carry the login.
        query("authLogin", userGithubLoginQueryFieldValuePattern, "Users with the given GitHub login") { it: String ->
                    XdGithubUserDetails.all().query(XdGithubUserDetails::login eq it).mapDistinct(XdGithubUserDetails::user)
        }
        query("authName", QValue.value, "Users with the given name provided by GitHub") { it: String ->
                    XdGithubUserDetails.all().query(XdGithubUserDetails::fullName eq it).mapDistinct(XdGithubUserDetails::user)
        }
    }
}
