/*
 * Persisted choice of the field that a report aggregates on, checked before each flush. A field
 * must be set, a predefined field may only be votes, and a custom field must have an int, float or
 * period value type.
 */
package jetbrains.youtrack.reports.impl

import java.util.Locale
import jetbrains.charisma.keyword.predefinedFieldVotes
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.persistent.userFriendlyFail
import jetbrains.youtrack.reports.Localization
import jetbrains.youtrack.reports.XdFieldProvider
import kotlinx.dnq.XdNaturalEntityType

class XdAggregationPolicy(entity: Entity): XdFieldProvider(entity) {

    override fun beforeFlush() {
        super.beforeFlush()

        if (predefinedFieldPresentation == null && customFieldPrototype == null)
            userFriendlyFail(Localization.aggregationFieldNotSet())

        if (predefinedFieldPresentation != null && predefinedFieldPresentation != predefinedFieldVotes.presentation) {
            userFriendlyFail(Localization.invalidAggregationField())
        }

        customFieldPrototype?.run {
            // The value type is lower-cased with Locale.ROOT, so "Period" matches "period"
            // whatever the default locale's case rules are.
            if (!ALLOWED_VALUE_TYPES.contains(type.valueType.toLowerCase(Locale.ROOT))) {
                userFriendlyFail(Localization.invalidAggregationField())
            }
        }
    }

    companion object: XdNaturalEntityType<XdAggregationPolicy>("AggregationPolicy", LegacyStoreContainer) {
        // Lower-cased value types of custom fields that can be aggregated
        private val ALLOWED_VALUE_TYPES = setOf("int", "float", "period")
    }
}
