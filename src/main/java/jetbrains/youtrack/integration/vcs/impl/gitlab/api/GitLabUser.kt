/*
 * Holds a GitLab user's numeric id, username, name, email and public email, each nullable.
 */
package jetbrains.youtrack.integration.vcs.impl.gitlab.api

/**
 * Default GitLab user representation
 */
class GitLabUser {
    var id: Long? = null
    var username: String? = null
    var name: String? = null
    var email: String? = null
    var public_email: String? = null
}
