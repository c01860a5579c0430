package jetbrains.charisma.keyword.issue

import jetbrains.charisma.keyword.predefinedFieldIssue
import jetbrains.charisma.keyword.predefinedFieldLinks
import jetbrains.charisma.keyword.predefinedFieldSimilarTo
import jetbrains.charisma.links.getAllLinkedIssues
import jetbrains.charisma.parser.filter.PredefinedFieldValue
import jetbrains.charisma.persistent.textIndexManager
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.parser.api.CharIterable
import jetbrains.youtrack.parser.api.IPredicate
import jetbrains.youtrack.parser.api.PrefixIterable
import jetbrains.youtrack.parser.api.PrefixIterator
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.and
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query

/**
 * An issue typed by its id ("ABC-12") as a value of the "issue" field, of the "links" field, where it finds the
 * issues linked to it, or of the "similar to" field, where it finds the issues of like text.
 */
open class IssueIdFieldValue(override val issue: XdIssue, name: String = "${issue.project.shortName}-${issue.numberInProject}") :
        BaseIssueIdFieldValue(name, issue.summary), PredefinedFieldValue {

    override val aloneField: IField?
        get() = predefinedFieldIssue

    override fun acceptsPredefinedField(context: IContext, activity: IContext.Activity?, projects: Iterable<XdProject>?, field: IField) =
            field == predefinedFieldIssue || field == predefinedFieldLinks || field == predefinedFieldSimilarTo

    override fun filter(filterGroup: IField, context: IContext, me: XdUser): XdQuery<XdIssue>? =
            if (filterGroup == predefinedFieldLinks) getAllLinkedIssues(issue)
            else if (filterGroup == predefinedFieldSimilarTo) textIndexManager.findSimilar(issue.entity).asQuery(XdIssue)
            else XdIssue.query((XdIssue::project eq issue.project) and (XdIssue::numberInProject eq issue.numberInProject))

    override fun matchesIssue(issue: XdIssue, filterGroup: IField, context: IContext, me: XdUser): Boolean? =
            if (filterGroup == predefinedFieldLinks) issue in getAllLinkedIssues(this.issue)
            else if (filterGroup == predefinedFieldSimilarTo) issue.entity in textIndexManager.findSimilar(this.issue.entity)
            else issue == this.issue
}

/**
 * An issue typed by its number alone ("12"): it is taken only where its project is among the projects of the search.
 */
class IssueNumberFieldValue(issue: XdIssue) : IssueIdFieldValue(issue, issue.numberInProject.toString()) {
    override fun acceptsPredefinedField(context: IContext, activity: IContext.Activity?, projects: Iterable<XdProject>?, field: IField) =
            super.acceptsPredefinedField(context, activity, projects, field) && projects?.contains(issue.project) == true
}

/**
 * The numbers typed after the short name of [project] and "-" in the tree of issue ids (or alone, in the tree of
 * issue numbers): each names the issue of that number in the project, when there is one, as [createValue] makes it.
 */
class IssueNumberIterable(val project: XdProject, private val createValue: (XdIssue) -> IssueIdFieldValue = { IssueIdFieldValue(it) }) :
        PrefixIterable<IssueIdFieldValue> {
    override val nodesCount: Int
        get() = 0

    override fun prefixIterator() = object : PrefixIterator<IssueIdFieldValue> {
        private val number = StringBuilder()

        override fun move(step: CharIterable): Boolean {
            for (ch in step) {
                if (!ch.isDigit()) return false
                number.append(ch)
            }
            return true
        }

        override fun getValues(predicate: IPredicate?): Sequence<IssueIdFieldValue> {
            val numberInProject = number.toString().toLongOrNull() ?: return emptySequence()
            val issue = project.issues.query(XdIssue::numberInProject eq numberInProject).firstOrNull() ?: return emptySequence()
            return sequenceOf(createValue(issue)).filter { predicate?.matches(it) ?: true }
        }

        override fun getDescendantValues(predicate: IPredicate?) = getValues(predicate)
    }
}
