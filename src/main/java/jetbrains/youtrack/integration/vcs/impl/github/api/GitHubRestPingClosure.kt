/*
 * A function object that fetches a repository's webhooks through the given RepositoryService and
 * returns them; any request error propagates to the caller.
 */
package jetbrains.youtrack.integration.vcs.impl.github.api

import org.eclipse.egit.github.core.Repository
import org.eclipse.egit.github.core.RepositoryHook
import org.eclipse.egit.github.core.service.RepositoryService

internal object GitHubRestPingClosure : (RepositoryService, Repository) -> List<RepositoryHook> {
    override fun invoke(service: RepositoryService, repo: Repository): List<RepositoryHook> = service.getHooks(repo)
}
