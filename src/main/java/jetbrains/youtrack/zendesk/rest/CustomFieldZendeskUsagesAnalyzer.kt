/*
 * Reports each Zendesk agreement whose status field comes from the given custom field's prototype,
 * so those agreements appear among the field's usages.
 */
package jetbrains.youtrack.zendesk.rest

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.rest.CustomField
import jetbrains.charisma.customfields.rest.CustomFieldUsage
import jetbrains.charisma.customfields.rest.CustomFieldUsagesAnalyzer
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.util.asIterable
import jetbrains.youtrack.zendesk.persistent.XdAgreement
import org.springframework.stereotype.Service

@Service
class CustomFieldZendeskUsagesAnalyzer : CustomFieldUsagesAnalyzer {
    override fun getUsages(field: CustomField): Collection<CustomFieldUsage> {
        val element: XdCustomFieldPrototype = field.xdEntity
        // Scans every agreement in memory, skipping those with no status field, and wraps each
        // match as an Agreement for the usage record.
        return XdAgreement.all().asIterable()
                .filter { it.statusField?.prototype == element }
                .map { ZendeskCustomFieldUsage(field, XodusDatabase.wrap(Agreement::class.java, it.entity)) }
    }
}
