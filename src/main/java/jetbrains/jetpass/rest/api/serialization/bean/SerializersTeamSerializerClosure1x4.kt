/*
 * Stateless singleton function that reads the groupsTotal count from a Team and returns it as a
 * nullable Int.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.api.security.Team
import jetbrains.mps.webr.rpc.rest.json.runtime.fieldQuery.FieldQuery

// Team.groupsTotal
internal object SerializersTeamSerializerClosure1x4 : Function2<Team, FieldQuery, Int?> {
  override fun invoke(team: Team, groupsTotalQuery: FieldQuery): Int? = team.groupsTotal
}
