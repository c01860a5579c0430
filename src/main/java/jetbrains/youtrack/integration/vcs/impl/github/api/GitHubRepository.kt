/*
 * Repository fields read from a webhook body; fullName identifies the repository.
 */
package jetbrains.youtrack.integration.vcs.impl.github.api

import org.eclipse.egit.github.core.User

class GitHubRepository {
    var name: String? = null
    var owner: User? = null
    var fullName: String? = null
}
