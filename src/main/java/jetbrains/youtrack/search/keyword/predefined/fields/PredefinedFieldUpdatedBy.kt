/*
 * Supplies the updated-by user field, which the user-field base class handles through the issue's
 * updatedBy user.
 */
package jetbrains.youtrack.search.keyword.predefined.fields

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.search.keyword.predefined.UserPredefinedField
import kotlin.reflect.KProperty1
import org.springframework.stereotype.Service

@Service("predefinedFieldUpdatedBy")
class PredefinedFieldUpdatedBy : UserPredefinedField(300, "predefined_field.updated_by", 60) {

    /**
     * Both this property and getUser point to updatedBy, so query-based and per-issue handling use
     * the same user.
     */
    override val issueProperty: KProperty1<XdIssue, XdUser>
        get() =  XdIssue::updatedBy

    override fun getUser(issue: XdIssue): XdUser {
        return issue.updatedBy
    }
}
