package jetbrains.youtrack.reports.impl.agile.burndown.gap

import jetbrains.charisma.customfields.plugin.CustomFieldType
import jetbrains.charisma.customfields.rest.CustomField

/**
 * The type of the values of the field, which names the axis of a burndown that burns the field.
 */
internal val CustomField.customFieldType: CustomFieldType<*, *>
    get() = xdEntity.type
