/*
 * Persists a work schedule whose start and due dates come from two optional custom fields. Before
 * each flush, each field that is set is checked to have the date type, and a mismatch fails the
 * flush with a user-facing message.
 */
package jetbrains.youtrack.reports.impl.gantt

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.simple.common.dateFieldType
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.persistent.userFriendlyFail
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdLink0_1

/**
 * Work schedule configuration that takes start and due dates from custom fields.
 */
class XdFieldsBasedWorkScheduleConfig(entity: Entity) : XdWorkScheduleConfig(entity) {
    companion object : XdNaturalEntityType<XdFieldsBasedWorkScheduleConfig>("FieldsBasedWorkScheduleConfig", LegacyStoreContainer)

    var startDateField by xdLink0_1(XdCustomFieldPrototype)
    var dueDateField by xdLink0_1(XdCustomFieldPrototype)

    override fun beforeFlush() {
        super.beforeFlush()
        assertDateField(startDateField, localizer.localizedMsg("FieldsBasedWorkScheduleConfig.Start_date_field_should_have_type_date"))
        /**
         * Unlike the start date check, this message is passed as plain text and is not looked up
         * through the localizer.
         */
        assertDateField(dueDateField, "Due date field should have type date")
    }

    private fun assertDateField(prototype: XdCustomFieldPrototype?, badTypeMessge: String) {
        prototype?.let {
            // An unset prototype passes, and only a set field of a non-date type fails.
            if (it.type != dateFieldType) {
                // a removed entity is not passed to the failure
                if (isRemoved) userFriendlyFail(badTypeMessge)
                else userFriendlyFail(badTypeMessge, this)
            }
        }
    }
}
