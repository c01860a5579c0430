/*
 * Swimlane settings whose read and update access follow the board that owns them; the attribute
 * field is left to subclasses.
 */
package jetbrains.youtrack.agile.settings

import jetbrains.charisma.keyword.FilterField
import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.boolean
import jetbrains.youtrack.agile.persistence.swimlane.XdSwimlaneSettings
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.helpers.parent

/**
 * The REST view of how a board splits its cards into swimlanes: by issues or by the values of an
 * attribute.
 */
@RestPublic
abstract class SwimlaneSettings : DatabaseEntity() {
    /**
     * Access checks go through the parent board of this stored settings entity.
     */
    override val xdEntity: XdSwimlaneSettings by entityDelegate()

    /**
     * Links back to the board through Agile::swimlaneSettings.
     */
    var parent: Agile? by parent(Agile::swimlaneSettings)

    var enabled: Boolean by boolean()

    /**
     * Each subclass decides how the field is read and stored.
     */
    abstract var field: FilterField

    override fun canAccess(): Boolean = xdEntity.parent.isAccessible(Operation.READ)

    override fun canUpdate(): Boolean = xdEntity.parent.isAccessible(Operation.UPDATE)

    /**
     * The base update runs first; after it, only enabled is copied from the request, and field is
     * not touched here.
     */
    override fun updateFrom(that: Entity) {
        super.updateFrom(that)
        apply(that, SwimlaneSettings::enabled)
    }
}
