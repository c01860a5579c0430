package jetbrains.youtrack.agile.settings

import jetbrains.charisma.customfields.rest.CustomField
import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.boolean
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.sprint.Sprint
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.gaprest.db.util.applyLink

/**
 * The REST view of how a board uses sprints; xdEntity is the board itself.
 */
@RestPublic
open class SprintsSettings : DatabaseEntity() {
    override val xdEntity: XdAgile by entityDelegate()

    var isExplicit: Boolean by boolean()

    var cardOnSeveralSprints: Boolean by boolean()

    var defaultSprint: Sprint? by directed(Sprint::class.java)

    var disableSprints: Boolean by boolean()

    var explicitQuery: String? by string()

    var sprintSyncField: CustomField? by directed(CustomField::class.java)

    var hideSubtasksOfCards: Boolean by boolean()

    override fun canAccess(): Boolean = xdEntity.isAccessible(Operation.READ)

    override fun canUpdate(): Boolean = xdEntity.isAccessible(Operation.UPDATE)

    override fun updateFrom(that: Entity) {
        super.updateFrom(that)
        // The logic of the old settings moves the sprints and their issues to the new scheme, so
        // it is taken before any setting changes.
        val oldLogic = xdEntity.sprintLogic
        apply(that, SprintsSettings::isExplicit)
        apply(that, SprintsSettings::cardOnSeveralSprints)
        applyLink(that, SprintsSettings::defaultSprint)
        apply(that, SprintsSettings::disableSprints)
        apply(that, SprintsSettings::explicitQuery)
        applyLink(that, SprintsSettings::sprintSyncField)
        apply(that, SprintsSettings::hideSubtasksOfCards)
        oldLogic.migrate(xdEntity)
    }
}
