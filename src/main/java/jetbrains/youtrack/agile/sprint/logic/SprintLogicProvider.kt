/*
 * Picks the SprintLogic implementation for a board from its isExplicit, disableSprints and
 * sprintSyncField settings.
 */
package jetbrains.youtrack.agile.sprint.logic

import jetbrains.youtrack.agile.persistence.XdAgile
import org.springframework.stereotype.Component

@Component("sprintLogicProvider")
class SprintLogicProvider {
    fun getSprintLogic(agile: XdAgile): SprintLogic {
        // A non-explicit board with sprints enabled and no sync field does not return here and
        // falls through to ExplicitSprintLogicImpl.
        if (!agile.isExplicit) {
            if (agile.disableSprints) {
                return QueryNoSprintsLogicImpl(agile)
            }
            val sprintSyncField = agile.sprintSyncField
            if (sprintSyncField != null) {
                return FieldSprintLogicImpl(agile, sprintSyncField)
            }
        }
        // This is reached by explicit boards, and by non-explicit boards with sprints enabled but
        // no sync field.
        if (agile.disableSprints) {
            return ExplicitNoSprintsLogicImpl(agile)
        }
        return ExplicitSprintLogicImpl(agile)
    }
}
