package jetbrains.charisma.parser.filter

import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.query.XdQuery

/**
 * A value of a predefined field, which itself knows which fields take it and how it filters and
 * matches issues (the predefined field hands these over to it).
 */
interface PredefinedFieldValue {
    fun acceptsPredefinedField(context: IContext, activity: IContext.Activity?, projects: Iterable<XdProject>?, field: IField): Boolean

    /**
     * Null when the value does not filter by that field.
     */
    fun filter(filterGroup: IField, context: IContext, me: XdUser): XdQuery<XdIssue>?

    /**
     * Null when the value cannot tell for that field.
     */
    fun matchesIssue(issue: XdIssue, filterGroup: IField, context: IContext, me: XdUser): Boolean?

    /**
     * The warning for a query that is slow to run with this value, or null.
     */
    fun getHeavyRequestMessage(filterGroup: IField): String? = null
}
