package jetbrains.charisma.persistent.project

import jetbrains.charisma.keyword.ProjectContextual
import jetbrains.charisma.keyword.predefinedFieldContextFolder
import jetbrains.charisma.keyword.predefinedFieldProject
import jetbrains.charisma.parser.filter.PredefinedFieldValue
import jetbrains.charisma.parser.filter.XdEntityFieldValue
import jetbrains.charisma.parser.filter.findKeyWord
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.IPrefixTrees
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query

/**
 * A project as a value of the query's "project" field, typed by its name.
 */
class ProjectFieldValue(project: XdProject, name: String = project.name, matchingStart: Int = 0) :
        XdEntityFieldValue<XdProject>(project, name, predefinedFieldProject.presentation, matchingStart), ProjectContextual, PredefinedFieldValue {

    override val fieldValue: XdProject
        get() = value

    /**
     * The project that an issue must be in to match the value.
     */
    override val matchingProject: XdProject
        get() = value

    override val aloneField: IField?
        get() = predefinedFieldProject

    override fun acceptsPredefinedField(context: IContext, activity: IContext.Activity?, projects: Iterable<XdProject>?, field: IField): Boolean =
            field == predefinedFieldProject || field == predefinedFieldContextFolder

    /**
     * The issues of the project.
     */
    override fun filter(filterGroup: IField, context: IContext, me: XdUser): XdQuery<XdIssue>? =
            XdIssue.query(XdIssue::project eq value)

    override fun matchesIssue(issue: XdIssue, filterGroup: IField, context: IContext, me: XdUser): Boolean? = issue.project == value

    companion object {
        private val projectTreeKey: ProjectTreeKey
            get() = ServiceLocator.getBean("projectTreeKey") as ProjectTreeKey

        /**
         * The value of the project in the projects' prefix tree, or null when it has none.
         */
        fun findKeyWord(prefixTrees: IPrefixTrees, project: XdProject): ProjectFieldValue? =
                findKeyWord(prefixTrees, ProjectFieldValue::class.java, project.name, projectTreeKey, project)
    }
}
