/*
 * Registers two query fields on the user details bundle. Each takes a value and returns the GitHub
 * user details whose stored property equals that value exactly.
 */
package jetbrains.jetpass.auth.module.github.dnq.query

import jetbrains.jetpass.auth.module.github.dnq.xd.XdGithubUserDetails
import jetbrains.jetpass.dao.dnq.query.executorBundle.XdFieldExecutorBundle
import jetbrains.jetpass.dao.dnq.query.value.QValue
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import org.springframework.stereotype.Component

@Component
class GithubUserDetailsFieldExecutorBundle : XdFieldExecutorBundle<XdBaseUserDetails>(XdBaseUserDetails) {
    init {
        // authLogin matches on the login property. Its values are described by the shared GitHub
        // login value pattern.
        query("authLogin", userGithubLoginQueryFieldValuePattern, "User details with given GitHub login", false) {
                    XdGithubUserDetails.all().query(XdGithubUserDetails::login eq it)
        }
        query("fullName", QValue.value, "User details with given name in GitHub", false) {
                    XdGithubUserDetails.all().query(XdGithubUserDetails::fullName eq it)
        }
    }
}
