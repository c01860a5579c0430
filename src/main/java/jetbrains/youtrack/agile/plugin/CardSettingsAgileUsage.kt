/*
 * Ties a custom field to a board's card settings, with no behaviour beyond its base class.
 */
package jetbrains.youtrack.agile.plugin

import jetbrains.charisma.customfields.rest.CustomField
import jetbrains.youtrack.agile.settings.Agile

open class CardSettingsAgileUsage(
    customField : CustomField? = null,
    agile: Agile? = null
) : CustomFieldAgileUsage(customField, agile)
