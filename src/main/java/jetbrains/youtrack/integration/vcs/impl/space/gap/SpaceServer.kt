/*
 * Exposes a stored Space hosting server as a resource entity, backed by XdSpaceServer and paired
 * with SpaceChangesProcessor as its changes processor class and XdSpaceChangesProcessor as its
 * stored processor type; it is never predefined.
 */
package jetbrains.youtrack.integration.vcs.impl.space.gap

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty

import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.integration.vcs.impl.gap.VcsHostingServer
import jetbrains.youtrack.integration.vcs.persistence.XdSpaceChangesProcessor
import jetbrains.youtrack.integration.vcs.persistence.XdSpaceServer

open class SpaceServer : VcsHostingServer<SpaceChangesProcessor>() {
    override val xdEntity: XdSpaceServer by entityDelegate()

    override fun changesProcessorClass(): Class<SpaceChangesProcessor> = SpaceChangesProcessor::class.java

    final override fun changesProcessorType(): XdSpaceChangesProcessor.Companion = XdSpaceChangesProcessor

    override val isPredefined: Boolean
        get() = false

    var applicationId: String? by string()
    var appId: String? by string()
    var appName: String? by string()
    /**
     * The secret can be written from incoming JSON but is left out when this entity is serialized.
     */
    @get:JsonIgnore
    @set:JsonProperty
    var applicationSecret: String? by string()

    /**
     * After the base update, only applicationId and applicationSecret are applied from that; appId
     * and appName are left unchanged here.
     */
    override fun updateFrom(that: Entity) {
        super.updateFrom(that)
        this.apply(that, SpaceServer::applicationId)
        this.apply(that, SpaceServer::applicationSecret)
    }
}
