/*
 * Stateless singleton function that assigns a nullable ProjectTeamJSON to the team property of a
 * TeamRoleSourceJSON, usable as a two-argument setter.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.ProjectTeamJSON
import jetbrains.jetpass.rest.dto.TeamRoleSourceJSON

// TeamRoleSourceJSON.team
internal object SerializersTeamRoleSourceSerializerClosure1x1 : Function2<TeamRoleSourceJSON, ProjectTeamJSON?, Unit> {
  override fun invoke(teamRoleSource: TeamRoleSourceJSON, team: ProjectTeamJSON?) {
    teamRoleSource.team = team
  }
}
