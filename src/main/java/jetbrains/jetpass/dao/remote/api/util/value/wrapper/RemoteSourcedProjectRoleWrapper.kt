/*
 * Converts SourcedProjectRole values to and from a packed form that holds only IDs. Encode keeps
 * the role ID and marks each source as Own, Team or Group. Decode looks the role up in the store
 * container and rebuilds each source. Group and team lookups are deferred until the rebuilt source
 * is asked for them.
 */
package jetbrains.jetpass.dao.remote.api.util.value.wrapper

import jetbrains.jetpass.api.authority.ProjectTeam
import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.api.security.ProjectRole
import jetbrains.jetpass.api.security.access.GroupRoleSource
import jetbrains.jetpass.api.security.access.OwnRoleSource
import jetbrains.jetpass.api.security.access.RoleSource
import jetbrains.jetpass.api.security.access.SourcedProjectRole
import jetbrains.jetpass.api.security.access.TeamRoleSource
import jetbrains.jetpass.dao.remote.api.RemoteItemStoreContainer
import jetbrains.jetpass.dao.remote.api.util.packed.PackedID

class RemoteSourcedProjectRoleWrapper(private val storeContainer: RemoteItemStoreContainer) : RemoteValueWrapper<SourcedProjectRole> {
	override fun decode(value: Any?): SourcedProjectRole? {
		val packed = value as? PackedSourcedProjectRole ?: return null

		// A missing role store or an unknown role ID makes the whole value decode to null,
		// whatever its sources.
		val role = storeContainer.getRemoteDataStore(ProjectRole::class.java)?.get(packed.projectRoleID.toString()) ?: return null
		// This resolves to the private PackedSource overload, so each packed entry yields exactly
		// one source.
		val sources = packed.sources.map { decode(it) }

		return DecodedSourcedProjectRole(role, sources)
	}

	override fun encode(value: SourcedProjectRole?): Any? =
		value?.run {
			// Sources of an unknown kind, or without a group or team ID, are dropped. A null
			// source list packs as an empty array.
			val list = sources?.mapNotNull { encode(it) } ?: emptyList()
			PackedSourcedProjectRole(PackedID(id), list.toTypedArray())
		}

	private fun encode(source: RoleSource): PackedSource? =
		when (source) {
			is OwnRoleSource -> PackedSource.Own
			is GroupRoleSource -> source.group?.id?.let { PackedSource.Group(PackedID(it)) }
			is TeamRoleSource -> source.team?.id?.let { PackedSource.Team(PackedID(it)) }

			else -> null
		}

	private fun decode(source: PackedSource): RoleSource =
		when (source) {
			is PackedSource.Own -> object : OwnRoleSource {}

			is PackedSource.Group -> GroupRoleSource {
				// Runs on each request, so a deleted group yields null rather than failing decode.
				storeContainer.getRemoteDataStore(UserGroup::class.java)?.get(source.groupID.toString())
			}

			is PackedSource.Team -> TeamRoleSource {
				storeContainer.getRemoteDataStore(ProjectTeam::class.java)?.get(source.teamID.toString())
			}
		}

	sealed class PackedSource {
		object Own : PackedSource()
		class Team(val teamID: PackedID) : PackedSource()
		class Group(val groupID: PackedID) : PackedSource()
	}

	class PackedSourcedProjectRole(val projectRoleID: PackedID, val sources: Array<PackedSource>)

	/**
	 * Every ProjectRole call is forwarded to the looked-up role; only the sources come from the
	 * packed form.
	 */
	class DecodedSourcedProjectRole(projectRole: ProjectRole, private val sources: List<RoleSource>) : ProjectRole by projectRole, SourcedProjectRole {
		override fun getSources(): List<RoleSource> = sources
	}
}
