/*
 * Private alias exposing periodFieldType as a generic CustomFieldType.
 */
package jetbrains.youtrack.timetracking.periodField

import jetbrains.charisma.customfields.plugin.CustomFieldType
import jetbrains.youtrack.timetracking.periodFieldType

private val periodType: CustomFieldType<*, *>
    get() = periodFieldType
