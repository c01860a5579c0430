/*
 * Fills a descriptor builder for XdProjectTeam. It calls mapUUIDObject first, then pairs project
 * roles, organization roles and two member sets each with a ProjectTeam accessor.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.authority.ProjectTeam
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectTeam

internal object EventMappingConfigProjectTeamEventMappingClosure : (TypeDescriptorBuilder<XdProjectTeam, out ProjectTeam>) -> Unit {
    override fun invoke(builder: TypeDescriptorBuilder<XdProjectTeam, out ProjectTeam>) {
        with(builder) {
            mapUUIDObject()

            map(XdProjectTeam::projectRoles, ProjectTeam::getProjectRoles)

            map(XdProjectTeam::organizationRoles, ProjectTeam::getOrganizationRoles)

            // Stored team members are compared with the team's own users only
            map(XdProjectTeam::users, ProjectTeam::ownUsers)

            // Transitive users on the stored side pair with the API's full users list, unlike the
            // own-users mapping above.
            map(XdProjectTeam::transitiveUsers, ProjectTeam::users)
        }
    }
}
