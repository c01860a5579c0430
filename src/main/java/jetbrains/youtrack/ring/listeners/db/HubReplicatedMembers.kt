package jetbrains.youtrack.ring.listeners.db

import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.ring.client.hubClient
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdStringProp

/** The user's name as Hub names it: the full name. */
internal val XdUser.name: String get() = fullName

/** The user's given and family names, kept apart from the full name; nothing in this build sets them. */
internal var XdUser.firstName by xdStringProp()
internal var XdUser.lastName by xdStringProp()

/** The group as it is named in messages. */
internal val XdUserGroup.presentation: String get() = name

/** The groups whose members may see the group; nothing in this build sets them. */
internal val XdUserGroup.readSharingSettings by xdLink0_N(XdUserGroup)

/** Whether new issues of the project go to its leader; nothing in this build sets it. */
internal var XdProject.assignToLeader by xdBooleanProp()

internal val teamsClient get() = HubMembers
internal val userGroupsClient get() = HubMembers
internal val modelBuilder get() = HubMembers

/**
 * A user's membership of a Hub team or group: the member is named by the user's Hub URL, and removed from the
 * team's own users or the group's users.
 */
internal object HubMembers {
    fun getTeamMemberJSON(userUrl: String) = Member(userUrl.substringAfterLast('/'))

    fun getGroupMemberJSON(userUrl: String) = getTeamMemberJSON(userUrl)

    fun deleteTeamMember(teamId: String, memberId: String) =
            hubClient.accountsClient.projectTeamClient.getOwnUsersClient(teamId).removeUser(memberId)

    fun deleteGroupMember(groupId: String, memberId: String) =
            hubClient.accountsClient.userGroupClient.getUsersClient(groupId).removeUser(memberId)

    /** A member named by its id, the last part of its URL. */
    class Member(private val id: String) {
        fun getId() = id
    }
}
