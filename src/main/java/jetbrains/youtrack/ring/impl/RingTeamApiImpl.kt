/*
 * Answers team questions for YouTrack projects using Hub project teams and the local user groups
 * that mirror them. Membership is checked live against Hub through ringApi. Team lookups by uuid
 * try the local group first and fall back to Hub only when Hub is enabled. The query helpers
 * select or exclude groups by their $$teamForProject$$ property, keyed by the project id from
 * hubUuidCache.
 */
package jetbrains.youtrack.ring.impl

import jetbrains.exodus.query.PropertyEqual
import jetbrains.exodus.query.PropertyNotNull
import jetbrains.exodus.query.UnaryNot
import jetbrains.jetpass.api.authority.ProjectTeam
import jetbrains.charisma.ring.ringDataStore
import jetbrains.youtrack.api.ring.RingTeamApi
import jetbrains.youtrack.config.ringConfig
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.ring.client.ringApi
import jetbrains.youtrack.ring.hubUuid
import jetbrains.youtrack.ring.teamGroup
import jetbrains.youtrack.ring.teamHubProject
import jetbrains.youtrack.ring.sync.RingTeam
import jetbrains.youtrack.ring.sync.hubUuidCache

import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query

import mu.KLogging

import org.springframework.stereotype.Component

@Component("ringTeamApi")
class RingTeamApiImpl : RingTeamApi {
    companion object: KLogging()

    override fun isTeamMember(user: XdUser, project: XdProject): Boolean {
        val hubUserId = user.hubUuid
        /**
         * A user without a Hub id is never a member. Otherwise false also covers a project or team
         * that Hub does not return, and membership is tested by comparing the team's users with
         * the Hub user fetched by id.
         */
        return if (hubUserId != null) {
            ringApi.projectDAO[ringDataStore.getProjectRingId(project)]?.getTeam()
                ?.users?.contains(ringApi.userDAO[hubUserId]) ?: false
        } else {
            logger.warn("User $user is not exported to Hub")
            false
        }
    }

    override fun resolveTeam(uuid: String): XdUserGroup? {
        // The local lookup goes by the $$hubId$$ property. When Hub is disabled, an unknown uuid
        // simply yields null.
        var group = query(XdUserGroup, PropertyEqual("\$\$hubId\$\$", uuid)).firstOrNull()
        // если подключен хаб и в ютрек еще нет такой группы
        if (ringConfig.isEnabled && group == null) {
            // ищем команду на хабе и патчим группу
            val team: ProjectTeam? = ringApi.projectTeamDAO[uuid]
            // A team missing on Hub also yields null; otherwise the result is whatever
            // RingTeam.resolveAndSync returns.
            group = team?.let { RingTeam(it).resolveAndSync() }
        }
        return group
    }

    override fun getTeamProject(group: XdUserGroup): XdProject? = group.teamHubProject

    override fun getProjectTeam(project: XdProject): XdUserGroup? = project.teamGroup

    override fun getProjectTeamAsQuery(project: XdProject): XdQuery<XdUserGroup> =
            hubUuidCache
                .getProjectId(project)
                ?.takeIf { it.isNotEmpty() }
                ?.let { query(XdUserGroup, PropertyEqual("\$\$teamForProject\$\$", it)) }
            ?: XdUserGroup.emptyQuery()

    override fun excludeTeamGroups(groups: XdQuery<XdUserGroup>): XdQuery<XdUserGroup> =
            query(groups, UnaryNot(PropertyNotNull("\$\$teamForProject\$\$")))
}
