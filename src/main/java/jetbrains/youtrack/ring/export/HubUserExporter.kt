/*
 * Pushes YouTrack users into Hub, linking any whose login already exists there and importing the
 * rest in batches of up to 250. `export` filters out users the adapter already marks as exported,
 * then preloads every Hub login→id pair into `ringUsers` with paged requests. It then routes each
 * user either to `linkUserWithHub` or to a pending batch handed to `exportBatch`, which stores the
 * returned Hub id as `hubUuid`. Finally it may merge the YouTrack root with Hub's default admin,
 * but only if that admin existed and the root was unexported before the batches ran.
 */
package jetbrains.youtrack.ring.export

import javax.ws.rs.WebApplicationException

import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.client.Filter
import jetbrains.jetpass.client.accounts.Partial
import jetbrains.jetpass.client.accounts.UserClient
import jetbrains.jetpass.importing.client.ImportClient
import jetbrains.jetpass.importing.client.UsersImportClient
import jetbrains.jetpass.importing.dto.json.UserBundleJSON
import jetbrains.jetpass.rest.dto.DetailsJSON
import jetbrains.jetpass.rest.dto.UserJSON
import jetbrains.jetpass.rest.dto.VcsUserNameJSON
import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.ring.client.hubClient
import jetbrains.youtrack.ring.client.ringApi
import jetbrains.youtrack.ring.export.adapter.UserHubSyncAdapter
import jetbrains.youtrack.ring.export.dto.HubDtoBuilder
import jetbrains.youtrack.ring.hubUuid
import jetbrains.youtrack.ring.impl.hubSecurity
import jetbrains.youtrack.ring.persistence.persistentLog
import jetbrains.youtrack.config.ringConfig
import jetbrains.charisma.service.userService

import mu.KLogging

class HubUserExporter(val adapter: UserHubSyncAdapter, dtoBuilder: HubDtoBuilder<in XdUser, out UserJSON>) {
    companion object : KLogging()

    /**
     * Every later `build` call goes through this cast, so callers see one builder type for all
     * users.
     */
    private val dtoBuilder = dtoBuilder as HubDtoBuilder<XdUser, UserJSON>

    private val importClient: UsersImportClient =
        ImportClient(hubClient.accountsClientWithLongTimeouts).usersImportClient
    private val userClient: UserClient = hubClient.accountsClientWithLongTimeouts.userClient;

    /**
     * Maps Hub login to Hub user id. It is filled by `preloadRingUsers` and never cleared, so
     * entries from an earlier `export` call stay.
     */
    private val ringUsers = HashMap<String, String>()


    fun export(items: Iterable<XdUser>) {
        val toExport = items.filter { !adapter.isExported(it) }
        if (toExport.isNotEmpty())
            // Hub is queried only when there is something to export, so a call where every user is
            // already exported makes no request.
            preloadRingUsers()

        try {
            // Evaluated before any batch runs, so it reflects the root's state from before this
            // export.
            val shouldMergeRoots = getDefaultHubAdmin() != null && !adapter.isExported(hubSecurity.root)

            val batch = ArrayList<XdUser>(250)
            for (item in toExport) {
                // we skip users that already exist
                if (this.ringUsers.containsKey(item.login)) {
                    // Matches by login only; the YouTrack user is tied to the existing Hub account
                    // instead of creating a duplicate.
                    adapter.linkUserWithHub(item, this.ringUsers[item.login]!!)
                } else {
                    // A batch is sent just before adding the 251st user, so 600 new users go out
                    // as 250, 250 and then 100 after the loop.
                    if (batch.size == 250) {
                        exportBatch(batch)
                        batch.clear()
                    }
                    batch.add(item)
                }
            }
            if (batch.size > 0) {
                exportBatch(batch)
            }

            if (shouldMergeRoots) {
                mergeYouTrackRootWithHubAdmin()
            }
        } catch (e: Exception) {
            // Any exception ends the remaining batches and the root merge; it is only logged.
            persistentLog.warn("Unable to export users into hub", e)
        }
    }

    private fun exportBatch(items: List<XdUser>) {
        val bundle = UserBundleJSON()
        val toExport = ArrayList<UserJSON>(items.size)
        val sources = ArrayList<XdUser>(items.size)
        for (item in items) {
            val dto = dtoBuilder.build(item)
            dto.setDetails(userDetailJsonBuilder.getUserDetails(item))
            toExport.add(dto)
            sources.add(item)
        }
        bundle.users = toExport

        try {
            // Results are paired with `sources` by position, so the nth import result is taken to
            // belong to the nth user sent.
            val resultIt = importClient.post(bundle).items!!.iterator()
            transactional {
                for (item in sources) {
                    val result = resultIt.next()
                    // A user whose result has no id keeps no `hubUuid` and is only logged.
                    if (result.id == null) {
                        persistentLog.warn("Can't export user " + item.login + " to Hub. Error message: " + result.message)
                    } else {
                        persistentLog.info("Exported user " + item.login + " with UUID " + result.id)
                        item.hubUuid = result.id
                    }
                }
                flush()
            }
        } catch (e: WebApplicationException) {
            // Catching here lets later batches still run after one rejected batch; other exception
            // types propagate to `export`.
            logger.warn("Batch user export failed: " + e.response.readEntity(String::class.java), e);
        }
    }

    private fun preloadRingUsers() {
        val partial = Partial.user(Partial.User.ID, Partial.User.LOGIN)
        val filter = Filter()
        val top = 1000
        var skip = 0
        filter.top(top)

        var result: List<UserJSON>
        // Pages of 1000 are read until one comes back empty. With 1200 users it requests skip 0,
        // 1000 and 2000, stopping on the empty third page.
        do {
            filter.skip(skip)
            result = userClient.getUserPage(filter, partial).items
            skip += top
            result.forEach { ringUsers.put(it.login!!, it.id!!) }
        } while (result.isNotEmpty())
    }

    /**
     * `getDefaultHubAdmin` is queried again here rather than reusing the result from `export`; if
     * the admin is gone by now, nothing happens.
     */
    private fun mergeYouTrackRootWithHubAdmin() {
        getDefaultHubAdmin()?.let { hubAdmin ->
            logger.debug("Merging YT root with Hub admin...")
            val ytRoot = userService.getRoot()
            val ytRootJson = UserJSON().apply { id = ytRoot.hubUuid }
            // Both accounts become one Hub user that takes the root's login, full name, email and
            // jabber name.
            val mergedUser = ringApi.userDAO.merge(listOf(ytRootJson, hubAdmin),
                ytRoot.login, ytRoot.fullName, ytRoot.email, ytRoot.jabberAccountName, false)
            // The root now points at the merged user's id.
            ytRoot.hubUuid = mergedUser.id
            if (ringConfig.hasEmbeddedHub) {
                cleanupVcsUserNames(mergedUser)
                hubAdmin.details?.let { details ->
                    details.iterator().let {
                        if (it.hasNext()) {
                            // Only the first details entry of the admin is deleted; it uses the
                            // details ids fetched by `getDefaultHubAdmin`.
                            ringApi.userDetailsDAO.delete((it.next() as DetailsJSON).id!!)
                        }
                    }
                }
            }
            logger.info("YouTrack root has been merged with Hub admin. Id: " + mergedUser.id)
        }
    }

    private fun cleanupVcsUserNames(mergedUser: User) {
        try {
            // Keeps every VCS user name except `default_admin_login` and sends the rest back as
            // the user's complete list.
            val userJSON = mergedUser.vcsUserNames
                .filterNotNull()
                .filter { "default_admin_login" != it.name }
                .map { VcsUserNameJSON(it) }
                .let {
                    UserJSON().apply {
                        id = mergedUser.id
                        setVCSUserNames(it)
                    }
                }
            hubClient.accountsClient.userClient.updateUser(mergedUser.id, userJSON)
        } catch (e: Exception) {
            // Failures are logged and swallowed, so the merge still reports success.
            logger.warn("Failed to cleanup vcs user names after merge", e)
        }
    }

    private fun getDefaultHubAdmin(): UserJSON? {
        val filter = Filter()
            .query("name: default_admin_name or login: default_admin_login")
        val partial = Partial.user(
            Partial.User.ID,
            Partial.User.DETAILS(Partial.Details.ID)
        )
        val users = userClient.getUserPage(filter, partial).items
        // Returns only the first match, with just its id and details ids filled in.
        return if (users.isEmpty()) null else users[0]
    }
}
