/*
 * Stateless singleton function that passes a nullable usersTotal count to TeamJSON.setUsersTotal.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.TeamJSON

// TeamJSON.usersTotal
internal object SerializersTeamSerializerClosure1x1 : Function2<TeamJSON, Int?, Unit> {
  override fun invoke(team: TeamJSON, usersTotal: Int?) {
    team.setUsersTotal(usersTotal)
  }
}
