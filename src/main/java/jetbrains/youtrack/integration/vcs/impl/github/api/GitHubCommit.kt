/*
 * A Commit whose SHA lives in the id field, so getSha and setSha both use id.
 */
package jetbrains.youtrack.integration.vcs.impl.github.api

import org.eclipse.egit.github.core.Commit

class GitHubCommit : Commit() {

    var id: String? = null
    var timestamp: String? = null

    override fun getSha() = id

    override fun setSha(sha: String) = apply { id = sha }

}
