/*
 * Supplies the updated date field, which the date-field base class handles through the issue's
 * updated timestamp.
 */
package jetbrains.youtrack.search.keyword.predefined.fields

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.search.keyword.predefined.DateIssuePropertyPredefinedField
import kotlin.reflect.KMutableProperty1
import org.springframework.stereotype.Service

@Service("predefinedFieldUpdated")
class PredefinedFieldUpdated : DateIssuePropertyPredefinedField(200, "predefined_field.updated", 50) {

    /**
     * The base class works with this mutable property, while getValue below reads the same
     * timestamp directly.
     */
    override val valueProperty: KMutableProperty1<XdIssue, Long> = XdIssue::updated

    override fun getValue(issue: XdIssue): Long? {
        return issue.updated
    }

}
