/*
 * REST view of an Upsource server. It extends the generic VCS server with a serviceId field and
 * ties its processors to UpsourceChangesProcessor and XdUpsourceChangesProcessor.
 */
package jetbrains.youtrack.integration.upsource.gap

import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.integration.gap.VcsServer
import jetbrains.youtrack.integration.upsource.persistence.XdUpsourceChangesProcessor
import jetbrains.youtrack.integration.upsource.persistence.XdUpsourceServer

open class UpsourceServer : VcsServer<UpsourceChangesProcessor>() {

  override val xdEntity: XdUpsourceServer by entityDelegate()

  override fun changesProcessorClass() = UpsourceChangesProcessor::class.java

  final override fun changesProcessorType() = XdUpsourceChangesProcessor

  var serviceId: String? by string().filter(securityFilter)

  override fun updateFrom(that: Entity) {
    // The base server fields are applied first, then serviceId is copied from the incoming entity.
    super.updateFrom(that)
    apply(that, UpsourceServer::serviceId)
  }
}
