/*
 * Defines a persistent "IssueKey" entity in the legacy store, pairing a required project link with
 * a required number within that project.
 */
package jetbrains.youtrack.core.persistent.issue

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer

import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdRequiredLongProp

class XdIssueKey(entity: Entity) : XdEntity(entity) {
    /**
     * With the CASCADE policy, deleting the project also deletes this key.
     */
    var project: XdProject by xdLink1(XdProject, onDelete = OnDeletePolicy.CASCADE)
    var numberInProject: Long by xdRequiredLongProp()

    companion object : XdNaturalEntityType<XdIssueKey>("IssueKey", LegacyStoreContainer)
}
