/*
 * Registers a Spring service for a date field bound to an issue's creation time. It gives the base
 * class both a mutable property reference and a reader for the value.
 */
package jetbrains.youtrack.search.keyword.predefined.fields

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.search.keyword.predefined.DateIssuePropertyPredefinedField
import kotlin.reflect.KMutableProperty1
import org.springframework.stereotype.Service

@Service("predefinedFieldCreated")
class PredefinedFieldCreated : DateIssuePropertyPredefinedField(600, "predefined_field.created", 40) {

    override val valueProperty: KMutableProperty1<XdIssue, Long> get() = XdIssue::created
    override fun getValue(issue: XdIssue): Long? = issue.created
}
