/*
 * Pulls user groups, project teams and users from Hub page by page and writes each one into the
 * local store, then clears the security cache. run drives three load-and-sync steps in a fixed
 * order. Each loader collects pages of RING_PAGE_SIZE items into a set until it gets an empty page
 * or a fetch fails. Each sync step then walks its set inside one transaction, flushing as it goes,
 * while the status property reports progress. Any exception that escapes a step is logged by run,
 * and the steps after it do not run.
 */
package jetbrains.youtrack.ring.maintenance

import jetbrains.jetpass.client.Filter
import jetbrains.jetpass.client.accounts.ProjectTeamClient
import jetbrains.jetpass.client.accounts.UserClient
import jetbrains.jetpass.client.accounts.UserGroupClient
import jetbrains.jetpass.rest.dto.ProjectTeamJSON
import jetbrains.jetpass.rest.dto.UserGroupJSON
import jetbrains.jetpass.rest.dto.UserJSON
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.core.legacy.revert
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.ring.client.hubClient
import jetbrains.youtrack.ring.persistence.persistentLog
import jetbrains.youtrack.ring.sync.RingGroup
import jetbrains.youtrack.ring.sync.RingTeam
import jetbrains.youtrack.ring.sync.RingUser
import jetbrains.youtrack.security.securityCacheContainer
import mu.KLogging
import org.springframework.stereotype.Component

@Component
@LocalScoped
class SyncDataWithHubJob : HubIntegrationUserActionJob(jobName = "Hub data sync job") {
  override fun getOrdinal(): Int = 0
  override val uiName: String get() = localizer.localizedMsg("SyncUsersWithHubJob.Sync")
  override val uiDescription: String get() = localizer.localizedMsg("SyncUsersWithHubJob.Sync_user_accounts_and_groups_with_Hub")

  /**
   * Each access goes back through hubClient and uses its long-timeout accounts client, so the job
   * holds no client of its own.
   */
  private val userClient: UserClient get() = hubClient.accountsClientWithLongTimeouts.userClient
  private val groupClient: UserGroupClient get() = hubClient.accountsClientWithLongTimeouts.userGroupClient
  private val teamClient: ProjectTeamClient get() = hubClient.accountsClientWithLongTimeouts.projectTeamClient

  companion object : KLogging() {
    /**
     * Number of items requested per page, and also the step by which skip grows.
     */
    private const val RING_PAGE_SIZE = 200
  }

  override fun run() {
    try {
      loadAndSyncGroups()
      loadAndSyncTeams()
      loadAndSyncUsers()

      // Reached only when all three steps finish without throwing.
      transactional { securityCacheContainer.invalidate() }
    } catch (e: Exception) {
      persistentLog.error("Failed to sync data with Hub", e)
    }
  }

  private fun loadAndSyncGroups() {
    status = "Syncing user groups"

    val ringGroups = loadGroups()
    // Each group is flushed on its own, so a failing group is reverted and logged and the loop
    // goes on to the next group.
    transactional {
      for (group in ringGroups) {
        try {
          RingGroup(group).resolve()
          flush()
        } catch (e: Exception) {
          revert()
          persistentLog.warn("Failed to sync user group ${group.name} with Hub", e)
        }
      }
    }
    persistentLog.info("${ringGroups.size} user groups synchronized with Hub")
  }

  private fun loadGroups(): MutableCollection<UserGroupJSON> {
    var skip = 0

    val filter = Filter().top(RING_PAGE_SIZE).skip(skip)
    // This first fetch sits outside the try, so its failure reaches run's catch and skips the team
    // and user steps.
    var page = groupClient.getUserGroupPage(filter, RingGroup.SYNC_PARTIAL)
    val ringUserGroups = HashSet<UserGroupJSON>()

    // If a fetch fails, loading stops and the groups collected so far are returned.
    while (page.getUsergroups().isNotEmpty()) {
      ringUserGroups.addAll(page.getUsergroups())

      try {
        // The offset advances before the call.
        // The logged "processed" count subtracts that step back out.
        skip += RING_PAGE_SIZE
        page = groupClient.getUserGroupPage(filter.skip(skip), RingGroup.SYNC_PARTIAL)
      } catch (@Suppress("TooGenericExceptionCaught") t: Throwable) {
        // After the first page is collected skip is 200, so a failure on the second fetch logs
        // processed = 0.
        persistentLog.warn("Problems during loading user groups in youtrack (processed = ${skip - RING_PAGE_SIZE})", t)
        break
      }
    }
    return ringUserGroups
  }

  private fun loadAndSyncTeams() {
    status = "Syncing project teams"

    val projectTeams = loadTeams()
    transactional {
        for (team in projectTeams) {
          try {
            RingTeam(team).resolveAndSync();
            flush()
          } catch (e: Exception) {
            revert()
            persistentLog.warn("Failed to sync project team ${team.name} with Hub", e)
          }
        }
    }
    persistentLog.info("${projectTeams.size} project teams synchronized with Hub")
  }

  private fun loadTeams(): MutableCollection<ProjectTeamJSON> {
    var skip = 0
    // The query string is passed to Hub as is, and each later page is requested with
    // filter.skip(skip).
    val filter = Filter().query("not project: Global").top(RING_PAGE_SIZE).skip(skip)
    var page = teamClient.getProjectTeamPage(filter, RingTeam.TEAM_PARTIAL)

    val hubTeams = HashSet<ProjectTeamJSON>()
    while (page.getProjectteams().isNotEmpty()) {
      hubTeams.addAll(page.getProjectteams())
      try {
        skip += RING_PAGE_SIZE
        page = teamClient.getProjectTeamPage(filter.skip(skip), RingTeam.TEAM_PARTIAL)
      } catch (@Suppress("TooGenericExceptionCaught") t: Throwable) {
        persistentLog.warn("Problems during loading project teams in youtrack (processed = ${skip - RING_PAGE_SIZE})", t)
        break
      }
    }
    return hubTeams
  }

  private fun loadAndSyncUsers() {
    status = "Loading users";
    val users: Collection<UserJSON> = loadUsers()
    status = "Syncing users";
    syncUsers(users)
    persistentLog.info("${users.size} users synced with Hub")
  }

  private fun loadUsers(): Collection<UserJSON> {
    val filter = Filter().top(RING_PAGE_SIZE)
    var skip = 0
    var page = userClient.getUserPage(filter.skip(skip), RingUser.SYNC_PARTIAL)

    // A set is used, so users repeated across pages add no duplicates.
    val ringUsers = HashSet<UserJSON>()

    while (page.users.isNotEmpty()) {
      ringUsers.addAll(page.users)
      // The status reports the size of the set, so it counts distinct users rather than fetched
      // rows.
      status = "${ringUsers.size} users loaded"

      try {
        skip += RING_PAGE_SIZE
        page = userClient.getUserPage(filter.skip(skip), RingUser.SYNC_PARTIAL)
      } catch (e: Exception) {
        persistentLog.warn("Problems during loading users in youtrack (processed = ${skip - RING_PAGE_SIZE})", e)
        break
      }
    }
    return ringUsers
  }

  private fun syncUsers(ringUsers: Collection<UserJSON>) {
    var count = 0
    val total = ringUsers.size
    // progress is logged and flushed roughly a thousand times per run
    val batchSize = maxOf(1, ringUsers.size / 1000)

    transactional {
      for (json in ringUsers) {
        val user = RingUser(json)
        // This call is not wrapped in a try, so an exception here leaves the whole transaction and
        // reaches run's catch.
        user.resolveAndSyncWithLocale()
        count++
        if ((count % batchSize) == 0) {
          logger.info("$count users out of $total synced with Hub")

          // A failed flush is reverted and logged, and the loop continues with the following
          // users.
          try {
            flush()
          } catch (e: Exception) {
            revert()
            persistentLog.warn("Can't sync user with Hub: ${e.message}", e)
          }
          status = "$count users synced"
        }
      }
      // Flushes whatever remains after the last full batch. For example, with 2501 users and
      // batchSize 2, the last batch flush happens at 2500, and this flush covers the final user.
      try {
        flush()
      } catch (e: Exception) {
        revert()
        persistentLog.warn("Can't sync user with Hub: ${e.message}", e)
      }
      status = "$total users synced"
    }
  }
}
