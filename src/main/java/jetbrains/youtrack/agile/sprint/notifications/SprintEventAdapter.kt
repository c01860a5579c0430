/*
 * Presents sprint association changes in notifications, naming each sprint by its name. When the
 * sprint's board has sprints disabled, additions and removals are reported as board changes, both
 * in the text and in the smart presentation, which then returns fixed strings. Otherwise each
 * presentation falls back to the inherited behavior, and the notification always carries a fixed
 * title.
 */
package jetbrains.youtrack.agile.sprint.notifications

import jetbrains.youtrack.agile.Localization
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.notifications.EntityAssociationEventAdapter

class SprintEventAdapter(event: Event): EntityAssociationEventAdapter<XdSprint>(event, XdSprint) {
    override fun getEntityPresentation(entity: XdSprint) = entity.name

    override fun getMinusEntityPresentation(entity: XdSprint): String =
            if (sprintsDisabled(entity)) Localization.removedFromBoard() else super.getMinusEntityPresentation(entity)
    override fun getPlusEntityPresentation(entity: XdSprint): String =
            if (sprintsDisabled(entity)) Localization.addedToBoard() else super.getPlusEntityPresentation(entity)

    /**
     * Read from the sprint's board on each call, so every presentation reflects the board's
     * current setting.
     */
    private fun sprintsDisabled(sprint: XdSprint) = sprint.agile.disableSprints

    override fun getMinusEntitySmartPresentation(entity: XdSprint): String =
            if (sprintsDisabled(entity)) "/board" else super.getMinusEntitySmartPresentation(entity)
    override fun getPlusEntitySmartPresentation(entity: XdSprint): String =
            if (sprintsDisabled(entity)) "*board" else super.getPlusEntitySmartPresentation(entity)
    override val name get() = TITLE

    companion object {
        private const val TITLE = "Sprints"
    }

    /**
     * Delegates to AgileToSprints with this adapter's event.
     */
    fun getAgilesToSprints(): Iterable<AgileToSprints> = AgileToSprints.getAgilesToSprints(event)
}
