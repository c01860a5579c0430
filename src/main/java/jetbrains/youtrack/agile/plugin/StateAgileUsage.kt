/*
 * A CustomFieldAgileUsage subtype that adds no behavior and differs from the others only by type.
 */
package jetbrains.youtrack.agile.plugin

import jetbrains.charisma.customfields.rest.CustomField
import jetbrains.youtrack.agile.settings.Agile

class StateAgileUsage(customField: CustomField? = null,
                      agile: Agile? = null) : CustomFieldAgileUsage(customField, agile)
