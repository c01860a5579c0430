/*
 * Handles converting a period custom field prototype to a number type. assertCanConvert rejects
 * the change while any enabled time tracking settings use the prototype as the estimate or spent
 * time field. unsafeConvert then detaches the prototype from every settings entity, enabled or
 * not, flushes, and hands over to the base conversion.
 */
package jetbrains.youtrack.timetracking.periodField

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.simple.common.SimpleTypeConverter
import jetbrains.youtrack.core.l10n.LocalizationObject
import jetbrains.youtrack.core.l10n.LocalizedLogicException
import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.timetracking.persistence.XdTimeTrackingSettings
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.iterator
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.query
import kotlinx.dnq.query.union

abstract class PeriodToNumberTypeConverter : SimpleTypeConverter() {
    protected override fun assertCanConvert(prototype: XdCustomFieldPrototype) {
        super.assertCanConvert(prototype)

        val enabledSettings = XdTimeTrackingSettings.query(XdTimeTrackingSettings::enabled eq true)
        // Collects the project fields used for estimate and spent time, then maps them to
        // prototypes; a prototype used for both collapses to one entry.
        val prototypesUsedForTimeTracking = enabledSettings.mapDistinct(XdTimeTrackingSettings::estimate)
            .union(
                enabledSettings.mapDistinct(XdTimeTrackingSettings::spentTime)
            ).mapDistinct { it.prototype }

        if (prototypesUsedForTimeTracking.contains(prototype)) {
            throw LocalizedLogicException(
                LocalizationObject("PeriodToNumberTypeConverter.Can_t_change_type_for_prototype_as_it_is_used_in_time_tracking")
            )
        }
    }

    protected override fun unsafeConvert(prototype: XdCustomFieldPrototype): XdCustomFieldPrototype {
        // Scans all settings, including disabled ones that the check above let through.
        for (tts in XdTimeTrackingSettings.all()) {
            if (tts.estimate?.prototype == prototype) tts.estimate = null
        }
        for (tts in XdTimeTrackingSettings.all()) {
            if (tts.spentTime?.prototype == prototype) tts.spentTime = null
        }
        // Flushes the cleared references before the base class converts the prototype.
        flush()

        return super.unsafeConvert(prototype)
    }
}
