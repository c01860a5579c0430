package jetbrains.charisma.customfields.complex.user.parser

import jetbrains.charisma.parser.IUserFieldValue
import jetbrains.charisma.parser.filter.PredefinedFieldValue
import jetbrains.charisma.parser.filter.XdEntityFieldValue
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.commands.impl.executor.FieldValueCommandExecutorFactory
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.search.keyword.predefined.acceptsUser
import jetbrains.youtrack.search.keyword.predefined.filterByUser
import jetbrains.youtrack.search.keyword.predefined.matchesUser

/**
 * A user as a value of the query's user fields, typed by its login or its full name.
 */
class UserFieldValue(user: XdUser, name: String = user.login, matchingStart: Int = 0) :
        XdEntityFieldValue<XdUser>(user, name, user.fullName, matchingStart), IUserFieldValue, PredefinedFieldValue, FieldValueCommandExecutorFactory {

    override fun acceptsPredefinedField(context: IContext, activity: IContext.Activity?, projects: Iterable<XdProject>?, field: IField) = acceptsUser(field)

    override fun filter(filterGroup: IField, context: IContext, me: XdUser) = filterByUser(filterGroup, value)

    override fun matchesIssue(issue: XdIssue, filterGroup: IField, context: IContext, me: XdUser) = matchesUser(issue, filterGroup, value)

    companion object {
        /**
         * The keys of the user in the user tree, each with the value that stands under it: the login and, when it
         * differs, the full name.
         */
        fun getUserKey(user: XdUser): List<Pair<String, UserFieldValue>> =
                listOf(user.login, user.fullName).filter { it.isNotEmpty() }.distinct().map { it to UserFieldValue(user, it) }
    }
}
