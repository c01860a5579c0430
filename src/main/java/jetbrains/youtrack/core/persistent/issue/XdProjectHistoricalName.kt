/*
 * Defines a stored entity that records one name string against a parent XdProject, listed in that
 * project's historicalNames.
 */
package jetbrains.youtrack.core.persistent.issue

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer

import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdParent
import kotlinx.dnq.xdRequiredStringProp

/**
 * Each instance wraps one store entity.
 */
class XdProjectHistoricalName(entity: Entity) : XdEntity(entity) {
    /**
     * Registers the entity under the type name ProjectHistoricalName in LegacyStoreContainer.
     */
    companion object : XdNaturalEntityType<XdProjectHistoricalName>("ProjectHistoricalName", LegacyStoreContainer)

    /**
     * Required parent link, paired with XdProject.historicalNames.
     */
    var project: XdProject by xdParent(XdProject::historicalNames)
    /**
     * Required string, stored trimmed.
     */
    var name: String by xdRequiredStringProp(trimmed = true)
}
