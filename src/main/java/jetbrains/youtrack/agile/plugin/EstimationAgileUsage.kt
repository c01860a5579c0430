/*
 * Usage entry for a board that estimates with the custom field; both arguments may be omitted and
 * default to null.
 */
package jetbrains.youtrack.agile.plugin

import jetbrains.charisma.customfields.rest.CustomField
import jetbrains.youtrack.agile.settings.Agile

open class EstimationAgileUsage(customField: CustomField? = null, agile: Agile? = null) : CustomFieldAgileUsage(customField, agile)
