/*
 * Feeds Gogs push payloads to AbstractVcsChangesConsumer, taking commits only from the payload and
 * keying each one by its sha. The author identity for each commit is drawn from its author and
 * committer fields.
 */
package jetbrains.youtrack.integration.vcs.impl.gg.gogs

import jetbrains.youtrack.integration.service.UserResolution
import jetbrains.youtrack.integration.vcs.impl.AbstractVcsChangesConsumer
import jetbrains.youtrack.integration.vcs.impl.UserResolutionMetadata
import jetbrains.youtrack.integration.vcs.impl.gg.gogs.api.GogsCommit
import jetbrains.youtrack.integration.vcs.impl.gg.gogs.api.GogsPushPayload
import jetbrains.youtrack.integration.vcs.persistence.XdGogsChangesProcessor

class GogsVcsChangesConsumer(vcsService: GogsService, processor: XdGogsChangesProcessor) :
  AbstractVcsChangesConsumer<XdGogsChangesProcessor, GogsPushPayload, GogsCommit>(vcsService, processor) {

  /**
   * The raw ref from the push, passed on without conversion.
   */
  override fun getBranch(payload: GogsPushPayload) = payload.ref

  override fun getRepositoryPaths(payload: GogsPushPayload) =
    listOf(payload.repository.fullName)

  /**
   * loadFromServer is not consulted; the commits list comes from the payload as is.
   */
  override fun getCommits(payload: GogsPushPayload, loadFromServer: Boolean) =
    payload.commits

  override fun createDto(commit: GogsCommit, userResolution: UserResolution) =
    GogsChangeDTO(
      null,
      userResolution = userResolution,
      commit = commit,
      processor = processor
    )

  override fun getVersion(commit: GogsCommit) = commit.sha

  /**
   * The primary key is the author's email, else the committer's, else "unknown". Candidates list
   * the author's fields first and then the committer's, with nulls dropped and duplicates removed.
   * A commit whose author and committer share an email therefore lists it once.
   */
  override fun GogsCommit.userResolutionMetadata() =
    UserResolutionMetadata(
      author?.email ?: committer?.email ?: "unknown",
      listOfNotNull(
        author?.email,
        author?.username,
        author?.name,
        committer?.email,
        committer?.username,
        committer?.name,
      ).distinct()
    )
}
