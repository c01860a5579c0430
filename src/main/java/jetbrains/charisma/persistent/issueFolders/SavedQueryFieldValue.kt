package jetbrains.charisma.persistent.issueFolders

import jetbrains.charisma.parser.filter.PredefinedFieldValue
import jetbrains.charisma.parser.search.IssueFolderFieldValue
import jetbrains.charisma.persistent.parser
import jetbrains.youtrack.agile.query.predefinedFieldSavedQuery
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.XdSavedQuery

/**
 * A saved search as a value of the query's "saved search" field, typed by its name: the issues its own query finds.
 */
class SavedQueryFieldValue(savedQuery: XdSavedQuery, name: String = savedQuery.name, matchingStart: Int = 0) :
        IssueFolderFieldValue<XdSavedQuery>(savedQuery, name, predefinedFieldSavedQuery.presentation, matchingStart), PredefinedFieldValue {

    override val aloneField: IField?
        get() = predefinedFieldSavedQuery

    /**
     * Only saved searches the asking user may see are values of the "saved search" field.
     */
    override fun acceptsPredefinedField(context: IContext, activity: IContext.Activity?, projects: Iterable<XdProject>?, field: IField) =
            field == predefinedFieldSavedQuery && value.isVisible()

    override fun filter(filterGroup: IField, context: IContext, me: XdUser) = parser.parse(null, value.query ?: "", context).getIssues(context, me)

    override fun matchesIssue(issue: XdIssue, filterGroup: IField, context: IContext, me: XdUser): Boolean? =
            parser.parse(null, value.query ?: "", context).matchesIssue(issue, context, me)
}
