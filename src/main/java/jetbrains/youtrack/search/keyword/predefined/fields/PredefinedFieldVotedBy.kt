/*
 * Defines the "voted by" search field, whose values are the users who voted for an issue. Both
 * value methods collect voters and pass them, with the current user and two flags, to
 * UserFieldService.findUserFieldValues, which builds the returned values. The base class gets a
 * values limit of 100.
 */
package jetbrains.youtrack.search.keyword.predefined.fields

import jetbrains.charisma.keyword.UserFieldService
import jetbrains.exodus.query.LinkEqual
import jetbrains.youtrack.api.parser.DateGrouping
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.voters
import jetbrains.youtrack.search.keyword.predefined.PredefinedField
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.flatMapDistinct
import kotlinx.dnq.query.isEmpty
import kotlinx.dnq.query.query
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service("predefinedFieldVotedBy")
class PredefinedFieldVotedBy : PredefinedField(2100, "predefined_field.voted_by", valuesLimit = 100) {
    /**
     * Injected by Spring after construction, so it is not yet set while the constructor runs.
     */
    @Autowired
    lateinit var userFieldService: UserFieldService

    override fun getUsedValues(issues: XdQuery<XdIssue>, project: XdProject?, me: XdUser, useMeValue: Boolean): Iterable<IFieldValue<*>>? {
        // True when at least one issue in the query has no voters link; it is passed on as the
        // no-owner flag.
        val containsNoOwner = !issues.query(LinkEqual("voters", null)).isEmpty
        // flatMapDistinct lists a user once even if that user voted for many of the issues.
        val notMyValues = issues.flatMapDistinct(XdIssue::voters)
        return userFieldService.findUserFieldValues(me, useMeValue, containsNoOwner, notMyValues)
    }

    override fun getValues(issue: XdIssue, me: XdUser, group: DateGrouping?): Iterable<IFieldValue<*>>? {
        // here we always get me value
        return userFieldService.findUserFieldValues(me, true, false, issue.voters)
    }
}
