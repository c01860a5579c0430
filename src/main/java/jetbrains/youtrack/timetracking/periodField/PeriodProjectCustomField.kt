/*
 * Marks a period project field as the project's spent-time field or its estimation field. Each
 * flag is true only when the project's time tracking settings are enabled and name this field.
 * Results are cached per entity in two companion maps that every instance shares.
 */
package jetbrains.youtrack.timetracking.periodField

import jetbrains.charisma.customfields.rest.ProjectCustomField
import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistent.gapContextLazy
import jetbrains.exodus.entitystore.Entity
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.gaprest.RestInternal
import jetbrains.youtrack.timetracking.persistence.XdPeriodProjectCustomField
import jetbrains.youtrack.timetracking.persistence.getTimeTrackingSettings

@RestPublic
open class PeriodProjectCustomField : ProjectCustomField() {

    companion object {
        /**
         * Both maps are keyed by the field's underlying entity and are created lazily through
         * gapContextLazy.
         */
        val cachedIsSpentTime by gapContextLazy { HashMap<Entity, Boolean>() }
        val cachedIsEstimation by gapContextLazy { HashMap<Entity, Boolean>() }
    }

    override val xdEntity: XdPeriodProjectCustomField by entityDelegate()

    @RestInternal
    final val isSpentTime: Boolean by readOnlyDelegate {
        // getOrPut works out the flag once per entity, so later calls read the cached value even
        // if the settings change.
        cachedIsSpentTime.getOrPut(entity) {
            // When tracking is disabled, takeIf gives null, so the comparison is false.
            xdEntity.project.getTimeTrackingSettings().takeIf { it.enabled }?.spentTime == xdEntity
        }
    }

    @RestInternal
    final val isEstimation: Boolean by readOnlyDelegate {
        cachedIsEstimation.getOrPut(entity) {
            xdEntity.project.getTimeTrackingSettings().takeIf { it.enabled }?.estimate == xdEntity
        }
    }
}
