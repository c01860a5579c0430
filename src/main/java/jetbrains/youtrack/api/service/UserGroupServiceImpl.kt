package jetbrains.youtrack.api.service

import jetbrains.youtrack.api.ring.RingTeamApi
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.intersect
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

/**
 * The group shown beside a user: the team of the project if the user is in it, else the first of the user's other
 * groups that is no project team (the group of all users is none of them).
 */
@Service("userGroupService")
class UserGroupServiceImpl : UserGroupService {
    @Autowired
    lateinit var ringTeamApi: RingTeamApi

    override fun filterGroupsInPrefixTrees(query: String): Sequence<XdUserGroup> =
            XdUserGroup.filter { it.name startsWith query }.asSequence()

    override fun getMostRelatedGroup(project: XdProject?, user: XdUser): XdUserGroup? {
        val groups = user.userGroupsExcludingAllUserGroups
        return project?.let { (groups intersect ringTeamApi.getProjectTeamAsQuery(it)).firstOrNull() }
                ?: ringTeamApi.excludeTeamGroups(groups).firstOrNull()
    }
}
