/*
 * Callback notified with the XdUserGroup after a team is created.
 */
package jetbrains.youtrack.api.ring

import jetbrains.youtrack.core.persistent.user.XdUserGroup

interface HubProjectTeamListener {
    fun hubTeamCreated(hubTeam: XdUserGroup)
}
