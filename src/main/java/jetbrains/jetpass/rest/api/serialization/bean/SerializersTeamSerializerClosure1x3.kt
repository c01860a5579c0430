/*
 * Stateless singleton function that passes a nullable groupsTotal count to
 * TeamJSON.setGroupsTotal.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.TeamJSON

// TeamJSON.groupsTotal
internal object SerializersTeamSerializerClosure1x3 : Function2<TeamJSON, Int?, Unit> {
  override fun invoke(team: TeamJSON, groupsTotal: Int?) {
    team.setGroupsTotal(groupsTotal)
  }
}
