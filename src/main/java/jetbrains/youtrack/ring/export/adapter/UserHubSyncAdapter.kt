/*
 * Exports YouTrack users to Hub and stores each user's Hub id in `hubUuid`. `add` goes through
 * `doExport`, which builds the DTO with `dtoBuilder`, creates the Hub user inside `retry`, saves
 * the id and triggers a Ring sync. On a 409 conflict, `add` finds the Hub user by login and links
 * to it via `linkUserWithHub`. On a 403, it bans the user locally and tries once more.
 * `bulkExport` hands the batch to `HubUserExporter` and then syncs the guest account. Removal is
 * refused.
 */
package jetbrains.youtrack.ring.export.adapter

import javax.ws.rs.WebApplicationException

import jetbrains.charisma.main.config.ConfigurationUtil
import jetbrains.jetpass.client.Filter
import jetbrains.jetpass.client.accounts.UserClient
import jetbrains.jetpass.rest.dto.UserJSON
import jetbrains.youtrack.api.ring.HubExportResult
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.security
import jetbrains.youtrack.ring.export.FailureExportResult
import jetbrains.youtrack.ring.export.HubUserExporter
import jetbrains.youtrack.ring.export.SuccessExportResult
import jetbrains.youtrack.ring.export.dto.HubDtoBuilder
import jetbrains.youtrack.ring.hubUuidNotNull
import jetbrains.youtrack.ring.hubUuid
import jetbrains.youtrack.ring.client.hubClient
import jetbrains.youtrack.ring.client.ringApi
import jetbrains.youtrack.ring.persistence.persistentLog
import jetbrains.youtrack.ring.sync.RingUser

import mu.KLogging

class UserHubSyncAdapter(private val dtoBuilder: HubDtoBuilder<in XdUser, out UserJSON>) : XdEntityHubSyncAdapter<XdUser>() {

    companion object : KLogging()

    /**
     * Fetched from `hubClient` on every access.
     */
    internal val userClient: UserClient
        get() = hubClient.accountsClient.userClient

    override public fun bulkExport(entities: Iterable<XdUser>) {
        val exporter = HubUserExporter(this, dtoBuilder)
        exporter.export(entities)
        // Runs after the whole batch and requires the guest user to already carry a Hub id.
        RingUser(security.guest.hubUuidNotNull).resolveAndSync()
    }

    public override fun add(youtrackEntity: XdUser): HubExportResult =
            try {
                doExport(youtrackEntity)
            } catch (e: WebApplicationException) {
                if (e.response.status == 409) {
                    // Only the first Hub user matching the login query is used. No match gives a
                    // failure result.
                    val json = userClient.getUserPage(Filter().query("login: ${youtrackEntity.login}"), null).items.firstOrNull()
                    if (json != null) {
                        linkUserWithHub(youtrackEntity, json.id!!)
                    } else {
                        FailureExportResult("Following user cannot be exported to hub: ${youtrackEntity.login}", e)
                    }
                } else if (e.response.status == 403) {
                    // The banned flag stays set even if this second attempt fails. Its exceptions
                    // leave `add` uncaught, because later catch clauses of the same try don't
                    // cover code inside a catch block.
                    logger.warn("Got 403 from Hub on user export, will try once again with user ${youtrackEntity.login} banned")
                    youtrackEntity.banned = true
                    doExport(youtrackEntity)
                } else {
                    FailureExportResult("Following user cannot be exported to hub: ${youtrackEntity.login}", e)
                }
            } catch (e: Exception) {
                FailureExportResult("Following user cannot be exported to hub: ${youtrackEntity.login}", e)
            }

    private fun doExport(user: XdUser): SuccessExportResult {
        val userJson = dtoBuilder.build(user)
        val ringId = retry { UserHubSyncAdapterDoExportRingIdClosure(this, userJson).invoke() }
        // The id is stored before the `!!` check below, so a null id is written to `hubUuid` and
        // the sync still runs before the NullPointerException.
        user.hubUuid = ringId

        ringApi.syncNow()
        return SuccessExportResult(ringId!!, "User ${user.login} exported into Hub")
    }

    fun linkUserWithHub(user: XdUser, ringId: String): HubExportResult {
        try {
            val dto = dtoBuilder.build(user)
            // For non-root users on non-hosted installs, Hub's ban state overrides the local one.
            // Root users and hosted installs keep the local flag, which is then sent to Hub.
            if (!user.root && !ConfigurationUtil.isYoutrackHosted) {
                user.banned = ringApi.userDAO[ringId]!!.isBanned!!
            }
            dto.isBanned = user.banned
            retry { UserHubSyncAdapterLinkUserWithHubClosure(ringId, dto).invoke() }
        } catch (e: Exception) {
            persistentLog.warn("Got an error while linking user with Hub. His/her local data will be discarded.", e)
        }
        user.hubUuid = ringId
        return SuccessExportResult(ringId, "User ${user.login} linked with an existing Hub user")
    }

    override public fun update(youtrackEntity: XdUser) {
        // Exceptions from the client are not caught here.
        userClient.updateUser(youtrackEntity.hubUuidNotNull, dtoBuilder.build(youtrackEntity))
    }

    public override fun remove(youtrackEntity: XdUser) {
        // Always throws, so callers can't delete Hub users from here.
        throw UnsupportedOperationException("Hub users should be removed via Hub")
    }
}
