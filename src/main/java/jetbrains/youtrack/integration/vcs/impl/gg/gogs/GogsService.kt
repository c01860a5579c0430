/*
 * Registers the Gogs integration as a Spring service and routes each incoming webhook payload to a
 * consumer by its type: pushes go to GogsVcsChangesConsumer and pull requests to
 * GogsPullRequestConsumer. Each call creates a fresh consumer and hands it this service and the
 * processor, so no per-request state is kept here.
 */
package jetbrains.youtrack.integration.vcs.impl.gg.gogs

import jetbrains.youtrack.integration.persistence.vcs.XdVcsChange
import jetbrains.youtrack.integration.service.vcs.CommonChangeDTO
import jetbrains.youtrack.integration.vcs.impl.VcsHostingService
import jetbrains.youtrack.integration.vcs.impl.gg.GogsUrlProvider
import jetbrains.youtrack.integration.vcs.impl.gg.gogs.api.GogsPullRequestPayload
import jetbrains.youtrack.integration.vcs.impl.gg.gogs.api.GogsPushPayload
import jetbrains.youtrack.integration.vcs.impl.gg.gogs.api.GogsRest
import jetbrains.youtrack.integration.vcs.persistence.XdGogsChangesProcessor
import org.springframework.stereotype.Service

@Service("gogsService")
class GogsService : VcsHostingService<XdGogsChangesProcessor, GogsRest>() {
  override val entityType get() = XdGogsChangesProcessor
  override val integrationType = "Gogs"
  override val urlProvider = GogsUrlProvider

  override fun tryFindChange(processor: XdGogsChangesProcessor, hash: String): CommonChangeDTO? =
    GogsVcsChangesConsumer(this, processor).findCommit(hash)

  /**
   * Payloads of any other type are ignored and yield Unit.
   */
  override fun consume(processor: XdGogsChangesProcessor, payload: Any) =
    when (payload) {
      is GogsPushPayload -> GogsVcsChangesConsumer(this, processor).consume(payload)
      is GogsPullRequestPayload -> GogsPullRequestConsumer(this, processor).consume(payload)
      else -> Unit
    }

  override fun mapChange(change: XdVcsChange) = GogsChangeDTO().apply {
    tweakChangeDto(change, this)

    // Assigned after tweakChangeDto, so the stored version replaces any id that call may have set.
    id = change.version
  }

  override fun rest(processor: XdGogsChangesProcessor): GogsRest = GogsRest(processor)
}
