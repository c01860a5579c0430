/*
 * Links YouTrack entities, permissions, groups and projects to their Hub counterparts through
 * hidden primitive properties. Entity Hub ids live in a property named by HUB_ID. Permission ids
 * are stored on the single ringSettings entity, one property per permission name. A user group
 * counts as a project team when its TEAM_FOR_PROJECT property holds a Hub project uuid, and
 * hubUuidCache maps between projects and those uuids in both directions.
 */
package jetbrains.youtrack.ring

import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics

import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.query.PropertyEqual
import jetbrains.teamsys.dnq.runtime.queries.QueryOperations
import jetbrains.teamsys.dnq.runtime.util.DnqUtils
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.ring.persistence.ringSettings
import jetbrains.youtrack.ring.sync.hubUuidCache

import kotlinx.dnq.XdEntity
import kotlinx.dnq.toXd
import kotlinx.dnq.xdStringProp

/* Ring/Xodus entity property associations */
const val HUB_ID = "\$\$hubId\$\$"
/**
 * Stored as a plain string property, and null means the entity has never been linked to Hub.
 */
var XdEntity.hubUuid: String? by xdStringProp(dbName = HUB_ID)
/**
 * Use this where a missing link is an error, since the getter throws IllegalArgumentException
 * instead of returning null.
 */
val XdEntity.hubUuidNotNull: String get () = hubUuid ?: throw IllegalArgumentException("${this.entity.type} $entityId is not associated with Hub")
/**
 * Reads the same HUB_ID property from a raw Xodus Entity without wrapping it as an XdEntity.
 */
val Entity.hubUuid: String? get () = PrimitiveAssociationSemantics.get(this, HUB_ID, String::class.java)?.toString()

/* Ring hub permission association */
var Permission.hubUuid: String?
    get() = PrimitiveAssociationSemantics.get(ringSettings.entity, "\$\$permission_${name}\$\$", String::class.java)?.toString()
    set(hubId) = PrimitiveAssociationSemantics.set(ringSettings.entity, "\$\$permission_${name}\$\$", hubId, String::class.java)
/**
 * The underlying property name includes the permission name, so two permissions that share a name
 * would share one Hub id.
 */
val Permission.hubUuidNotNull: String get() = hubUuid ?: throw IllegalArgumentException("Permission $name is not associated with hub")

/**
 * The value is the Hub project uuid, and a null value marks a regular group.
 */
const val TEAM_FOR_PROJECT = "\$\$teamForProject\$\$"
val XdUserGroup.teamHubProjectUuid: String? get() = PrimitiveAssociationSemantics.get(entity, TEAM_FOR_PROJECT, String::class.java, null)
/**
 * Returns the first project that the cache maps to the stored uuid, or null when the group is not
 * a team or no project matches.
 */
val XdUserGroup.teamHubProject: XdProject? get()  = teamHubProjectUuid?.let { hubUuidCache.getProjects(it) }?.firstOrNull()
fun XdUserGroup.markAsTeam(projectUuid: String) = PrimitiveAssociationSemantics.set(entity, TEAM_FOR_PROJECT, projectUuid)
/**
 * Clearing the property to null makes isTeam() return false.
 */
fun XdUserGroup.markAsRegularGroup() = PrimitiveAssociationSemantics.set(entity, TEAM_FOR_PROJECT, null)
fun XdUserGroup.isTeam(): Boolean = PrimitiveAssociationSemantics.get(entity, TEAM_FOR_PROJECT, String::class.java, null) != null
/**
 * Returns null from the getter when the cache has no id or an empty id for this project; otherwise
 * it returns the first UserGroup whose TEAM_FOR_PROJECT equals that id.
 */
val XdProject.teamGroup: XdUserGroup? get() = hubUuidCache.getProjectId(this)?.let { id ->
    if (id.isEmpty()) return null
    val entity: Entity = DnqUtils.cast(QueryOperations.getFirst(
        QueryOperations.query("UserGroup", PropertyEqual(TEAM_FOR_PROJECT, id))
    ), "UserGroup") ?: return null
    entity.toXd()
}

/**
 * Runs the same lookup as teamGroup, but takes the uuid directly and wraps the result with
 * XdUserGroup.wrap.
 */
fun XdUserGroup.Companion.findTeamByProjectUuid(uuid: String): XdUserGroup? = QueryOperations.getFirst(
    QueryOperations.query(null, "UserGroup", PropertyEqual(TEAM_FOR_PROJECT, uuid))
)?.let { XdUserGroup.wrap(it) }
