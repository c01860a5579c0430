/*
 * Holds the GitHub profile fields that authenticate copies into user details.
 */
package jetbrains.jetpass.auth.module.github.dnq.persistence

class GithubUser {
    var login: String? = null
    var name: String? = null
    var avatar_url: String? = null
}
