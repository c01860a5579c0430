/*
 * Declares the resolved date search field as a Spring service; each issue's value is its nullable
 * resolved timestamp.
 */
package jetbrains.youtrack.search.keyword.predefined.fields

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.search.keyword.predefined.DateIssuePropertyPredefinedField
import org.springframework.stereotype.Service
import kotlin.reflect.KMutableProperty1

@Service("predefinedFieldResolved")
class PredefinedFieldResolved : DateIssuePropertyPredefinedField(700, "predefined_field.resolved", 70) {

    override val valueProperty: KMutableProperty1<XdIssue, Long?>
        get() = XdIssue::resolved

    /**
     * Reads the same property that valueProperty references, so the two must stay in step; null
     * means the issue has no resolved value.
     */
    override fun getValue(issue: XdIssue): Long? {
        return issue.resolved
    }
}
