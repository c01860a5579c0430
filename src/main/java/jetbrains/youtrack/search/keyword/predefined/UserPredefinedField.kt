/*
 * Base for predefined fields whose value is a single user read from one issue property. Subclasses
 * supply that property and getUser. Sorting orders issues by the user's full name inside the
 * query, while values and the comparator go through UserFieldService and compare logins.
 * userFieldService is field-injected, so getValues and getUsedValues only work after injection.
 */
package jetbrains.youtrack.search.keyword.predefined

import java.util.Comparator

import jetbrains.charisma.keyword.UserFieldService
import jetbrains.charisma.parser.IUserFieldValue
import jetbrains.youtrack.api.parser.DateGrouping
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.parser.api.PrefixIterableKey

import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.sortedBy

import org.springframework.beans.factory.annotation.Autowired

import kotlin.reflect.KProperty1

abstract class UserPredefinedField(ordinal: Int, aliasKey: String, visualFilterPosition: Int) :
        PredefinedField(ordinal, aliasKey, emptyArray<PrefixIterableKey<*>>(), visualFilterPosition = visualFilterPosition) {

    @Autowired
    lateinit var userFieldService: UserFieldService

    public override val fieldValuesComparator: Comparator<IFieldValue<*>> get() {
        return USER_COMPARATOR
    }

    abstract val issueProperty: KProperty1<XdIssue, XdUser>

    override fun doSort(issues: XdQuery<XdIssue>, asc: Boolean): XdQuery<XdIssue> {
        // Orders the issues by the fullName of the user held in issueProperty.
        return issues.sortedBy(issueProperty, XdUser::fullName, asc)
    }

    override fun getValues(issue: XdIssue, me: XdUser, group: DateGrouping?): Iterable<IFieldValue<Any>>? {
        // If the service finds no value, the result is an empty list, not null.
        return listOfNotNull(userFieldService.findUserFieldValue(me, getUser(issue)))
    }

    override fun getUsedValues(issues: XdQuery<XdIssue>, project: XdProject?, me: XdUser, useMeValue: Boolean): Iterable<IFieldValue<Any>>? {
        // Each user appears once, however many issues share them.
        val users = issues.mapDistinct(issueProperty)
        return userFieldService.findUserFieldValues(me, useMeValue, false, users)
    }

    abstract fun getUser(issue: XdIssue): XdUser

    companion object {
        /**
         * Non-user values compare as equal to everything. A null user counts as an empty login and
         * sorts first. Logins compare case-sensitively, so "Bob" sorts before "alice".
         */
        val USER_COMPARATOR = Comparator<IFieldValue<*>> { o1, o2 ->
            if (o1 is IUserFieldValue && o2 is IUserFieldValue) {
                val v1 = o1.fieldValue
                val login1 = if (v1 != null) (v1 as XdUser).login else ""
                val v2 = o2.fieldValue
                val login2 = if (v2 != null) (v2 as XdUser).login else ""
                login1.compareTo(login2)

            } else {
                0
            }
        }
    }
}
