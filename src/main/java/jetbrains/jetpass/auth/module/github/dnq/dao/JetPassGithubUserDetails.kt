/*
 * Adapts stored GitHub user details to the GithubUserDetails interface. Each getter opens its own
 * legacyTransactional block and reads one field of the wrapped xd entity.
 */
package jetbrains.jetpass.auth.module.github.dnq.dao

import jetbrains.jetpass.auth.module.github.dnq.xd.XdGithubUserDetails
import jetbrains.jetpass.auth.module.github.rest.client.api.GithubUserDetails
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.authority.details.JetPassBaseUserDetails
import jetbrains.jetpass.dnq.legacyTransactional

class JetPassGithubUserDetails(xdDetails: XdGithubUserDetails,
                               daoContainer: JetPassDAOContainer) : JetPassBaseUserDetails<XdGithubUserDetails>(xdDetails, daoContainer), GithubUserDetails {

    override fun getLogin(): String = legacyTransactional {
            xd.login
        }

    override fun getFullName(): String? = legacyTransactional {
            xd.fullName
        }

    override fun getAvatar(): String? = legacyTransactional {
            // Returns null when no avatar is stored. Otherwise it returns the avatar URL built by
            // getAvatarURL, with null passed for both arguments.
            xd.urlAvatar?.getAvatarURL(null, null)
        }
}
