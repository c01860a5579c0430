/*
 * Stores a VCS server connection in the entity store: its URL, enabled flag, start time of the
 * last fetch and an optional SSL storage entry. Before each flush the URL is trimmed. Read-only
 * properties derive further state: whether the next fetch may start, which change processors are
 * active for this server, and whether the matching service reports the server as enabled.
 * Subclasses supply the integration type and may request a client reset.
 */
package jetbrains.youtrack.integration.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.annotations.Access
import jetbrains.youtrack.core.annotations.ApiClass
import jetbrains.youtrack.core.annotations.ApiDoc
import jetbrains.youtrack.core.annotations.ApiProperty
import jetbrains.youtrack.core.annotations.ApiPropertyAccess
import jetbrains.youtrack.core.annotations.ApiScope
import jetbrains.youtrack.core.annotations.ApiSince
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.scheduling.SchedulingOptions
import jetbrains.youtrack.core.ssl.XdStorageEntry
import jetbrains.youtrack.integration.service.serviceRegistry
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.filter
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLongProp
import kotlinx.dnq.xdRequiredStringProp

@ApiClass
@ApiDoc("Represents a VCS server.")
@ApiSince("2018.1.38923")
abstract class XdVcsServer(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdVcsServer>("VcsServer", LegacyStoreContainer) {
        const val BUILDS_BULK_SIZE = 100
    }

    abstract val integrationType: String
    var enabled by xdBooleanProp()

    @ApiProperty(access = [ApiPropertyAccess(scope = ApiScope.WORKFLOW, access = Access.R)])
    @ApiDoc("The URL of the VCS server.")
    @ApiSince("2018.1.38923")
    var url by xdRequiredStringProp(unique = true)

    var lastFetchStart by xdLongProp()
    /**
     * When the linked storage entry is deleted, this link is cleared to null and the server itself
     * is kept.
     */
    var sslKey: XdStorageEntry? by xdLink0_1(XdStorageEntry, onTargetDelete = OnDeletePolicy.CLEAR)

    override fun beforeFlush() {
        // The URL is required, so it is never null here; URLs that differ only by surrounding
        // spaces are stored the same way.
        url = url.trim()
    }

    /**
     * SchedulingOptions decides this from the last fetch start and the minimum interval between
     * cron jobs for hosted use.
     */
    val nextFetchAllowed: Boolean
        get() = SchedulingOptions.isNextCronJobAllowed(lastFetchStart, SchedulingOptions.getMinIntervalBetweenCronJobsForHostedYouTrack())

    // Enabled processors of this server whose project is not archived
    val legibleProcessors: List<XdVcsChangeProcessor>
        get() = XdVcsChangeProcessor.filter { it.server eq this@XdVcsServer }
            .asSequence().filter {
                // These checks run in memory on each processor returned by the server query, so
                // every processor linked to this server is loaded first.
                it.enabled && !it.project.archived
            }.toList()

    /**
     * This differs from the stored enabled flag: the service that the registry finds for this
     * server makes the decision.
     */
    val isEnabled: Boolean get() = serviceRegistry.find(this).isEnabled(this)

    /**
     * The base class always returns false; subclasses may override it.
     */
    open fun shouldResetClient() = false
}
