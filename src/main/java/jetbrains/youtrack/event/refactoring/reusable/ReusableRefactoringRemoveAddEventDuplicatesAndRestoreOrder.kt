/*
 * Recreates real events through RestoreEventsHistoryItemQueueBuilder, labelled with a description,
 * and returns that builder's Boolean result as this refactoring's outcome.
 */
package jetbrains.youtrack.event.refactoring.reusable

import jetbrains.youtrack.event.refactoring.dto.RestoreEventsHistoryItemQueueBuilder
import org.springframework.stereotype.Component

@Component
class ReusableRefactoringRemoveAddEventDuplicatesAndRestoreOrder : ReusableEventRefactoring() {
    init {
        ordinal = 10
    }

    override val optionKey = "jetbrains.youtrack.restoreEvents"

    override fun doApply(): Boolean {
        return RestoreEventsHistoryItemQueueBuilder("Delete duplicate events and restore order").recreateRealEvents()
    }
}
