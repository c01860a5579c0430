/*
 * Defines the "by" user search field over an issue's reporter. issueProperty gives the reporter as
 * a property reference, and getUser reads it from one issue, so both must name the same property.
 */
package jetbrains.youtrack.search.keyword.predefined.fields

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.search.keyword.predefined.UserPredefinedField
import kotlin.reflect.KProperty1
import org.springframework.stereotype.Service

@Service("predefinedFieldBy")
class PredefinedFieldBy : UserPredefinedField(1800, "predefined_field.by", 90) {

  override val issueProperty: KProperty1<XdIssue, XdUser> get() = XdIssue::reporter

  override fun getUser(issue: XdIssue): XdUser = issue.reporter

}
