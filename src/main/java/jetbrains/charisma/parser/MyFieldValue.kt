/*
 * Binds "me" to one user. The value holds that user, is typed as "me" and is described by the
 * user's full name. It hands field acceptance, query filtering and per-issue matching to the
 * predefined user helpers acceptsUser, filterByUser and matchesUser.
 */
package jetbrains.charisma.parser

import jetbrains.charisma.parser.filter.EntityFieldValue
import jetbrains.charisma.parser.filter.PredefinedFieldValue
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.IMyFieldValue
import jetbrains.youtrack.commands.impl.executor.FieldValueCommandExecutorFactory
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.search.keyword.predefined.acceptsUser
import jetbrains.youtrack.search.keyword.predefined.filterByUser
import jetbrains.youtrack.search.keyword.predefined.matchesUser

/**
 * The word "me" as a value of the user fields: it stands for [user], the one who asks.
 */
class MyFieldValue(override val user: XdUser) :
        EntityFieldValue<XdUser>(user, "me", user.fullName), IMyFieldValue<XdUser>, IUserFieldValue, PredefinedFieldValue, FieldValueCommandExecutorFactory {

    /**
     * A field takes this value only when acceptsUser(field) says so; the context, activity and
     * projects play no part.
     */
    override fun acceptsPredefinedField(context: IContext, activity: IContext.Activity?, projects: Iterable<XdProject>?, field: IField) = acceptsUser(field)

    /**
     * The issues of [me], the one who asks.
     */
    override fun filter(filterGroup: IField, context: IContext, me: XdUser) = filterByUser(filterGroup, me)

    /**
     * Like filter, this checks against the me passed in rather than the held user, so the result
     * follows whoever runs the query.
     */
    override fun matchesIssue(issue: XdIssue, filterGroup: IField, context: IContext, me: XdUser) = matchesUser(issue, filterGroup, me)
}
