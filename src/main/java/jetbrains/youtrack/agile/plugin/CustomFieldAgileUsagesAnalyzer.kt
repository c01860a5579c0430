/*
 * Collects the agile boards that use a custom field, for the custom-field usage list. getUsages
 * turns the field's entity into its persistent prototype and runs four board queries on it: state,
 * swimlane settings, estimation and card settings. wrap converts each matching XdAgile into a REST
 * Agile, and each board is tagged with the usage subclass for that kind of use.
 */
package jetbrains.youtrack.agile.plugin

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.rest.CustomField
import jetbrains.charisma.customfields.rest.CustomFieldUsage
import jetbrains.charisma.customfields.rest.CustomFieldUsagesAnalyzer
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.getAgileEstimationUsages
import jetbrains.youtrack.agile.persistence.getAgileStateUsages
import jetbrains.youtrack.agile.persistence.getCardSettingsUsage
import jetbrains.youtrack.agile.persistence.getSwimlaneSettingsUsages
import jetbrains.youtrack.agile.settings.Agile
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.toXd
import jetbrains.youtrack.gaprest.db.XodusDatabase
import kotlin.sequences.Sequence

class CustomFieldAgileUsagesAnalyzer : CustomFieldUsagesAnalyzer{

    override fun getUsages(field: CustomField): Collection<CustomFieldUsage> {
        val prototype = field.entity.toXd<XdCustomFieldPrototype>()
        val result = arrayListOf<CustomFieldUsage>()
        result += prototype.getAgileStateUsages().wrap().map { StateAgileUsage(field, it) }
        result += prototype.getSwimlaneSettingsUsages().wrap().map { SwimlaneSettingsAgileUsage(field, it) }
        result += prototype.getAgileEstimationUsages().wrap().map { EstimationAgileUsage(field, it) }
        result += prototype.getCardSettingsUsage().wrap().map { CardSettingsAgileUsage(field, it) }
        // The four lists are appended without merging, so a board that uses the field in two roles
        // appears twice, once per role.
        return result
    }

    private fun XdQuery<XdAgile>.wrap(): Sequence<Agile> {
        return asSequence().map { XodusDatabase.wrap(Agile::class.java, it.entity) }
    }
}
