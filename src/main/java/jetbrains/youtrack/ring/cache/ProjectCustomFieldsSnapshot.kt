/*
 * Reads all project custom fields once, at construction, with the user groups that may see or
 * update them, so permission code can use these values without querying each field again. The
 * properties are set top to bottom, and fieldGroupIds reads groupToUsers, so that order must stay.
 */
package jetbrains.youtrack.ring.cache

import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.charisma.customfields.persistence.fields.XdUsersBundle
import jetbrains.exodus.entitystore.iterate.EntityIdSet
import jetbrains.youtrack.core.persistent.toIdSet
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.gaprest.db.util.asIterable
import jetbrains.youtrack.ring.hubUuid
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.query
import kotlinx.dnq.query.union

class ProjectCustomFieldsSnapshot {
    val projectCustomFields: List<Field> = XdProjectCustomField.all().asIterable().map { Field(it) }
    val allUserBundleIds = XdUsersBundle.query(XdUsersBundle::containsAllUsersGroup eq true).toIdSet()
    /**
     * Each group named as updatableBy or visibleTo on any field appears once as a key, mapped to
     * the id set of its users.
     */
    val groupToUsers: Map<XdUserGroup, EntityIdSet> = XdProjectCustomField.all().mapDistinct(XdProjectCustomField::updatableBy)
        .union(XdProjectCustomField.all().mapDistinct(XdProjectCustomField::visibleTo))
        .asIterable().map { it to it.users.toIdSet() }.toMap()
    /**
     * Groups whose hubUuid is null are left out.
     */
    val fieldGroupIds = groupToUsers.keys.mapNotNull { it.hubUuid }.toSet()

    inner class Field(val projectCustomField: XdProjectCustomField) {
        val prototype = projectCustomField.prototype
        var isPrivate = projectCustomField.isPrivate()

        val bundleId = projectCustomField.bundle?.entityId
        val project = projectCustomField.project
        val visibleGroup = projectCustomField.visibleTo
        val updatableGroup = projectCustomField.updatableBy

    }
}
