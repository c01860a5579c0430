/*
 * Spring service defining a predefined search field for an issue's project, matched by the project
 * and project short-name tree keys. Sorting orders issues by their project's name, and both value
 * methods turn projects into keywords through ProjectFieldValue.findKeyWord over prefixTrees.
 * getUsedValues collects the distinct projects of a set of issues, while getValues gives the
 * single project of one issue.
 */
package jetbrains.youtrack.search.keyword.predefined.fields

import jetbrains.charisma.keyword.prefixTrees
import jetbrains.charisma.persistent.project.ProjectFieldValue
import jetbrains.charisma.persistent.project.ProjectShortNameTreeKey
import jetbrains.charisma.persistent.project.ProjectTreeKey
import jetbrains.youtrack.api.parser.DateGrouping
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.search.keyword.predefined.PredefinedField
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.sortedBy
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service("predefinedFieldProject")
class PredefinedFieldProject(
    @Autowired projectTreeKey: ProjectTreeKey,
    @Autowired projectShortNameTreeKey: ProjectShortNameTreeKey
) : PredefinedField(
    1100,
    "predefined_field.project",
    arrayOf(projectTreeKey, projectShortNameTreeKey),
    awesomeSugarKoefficient = 10
) {
    override val valueType: String? = PROJECT_FIELD_TYPE
    /**
     * Sorts by the linked project's name rather than by the link itself; asc chooses the
     * direction.
     */
    override fun doSort(issues: XdQuery<XdIssue>, asc: Boolean): XdQuery<XdIssue> {
        return issues.sortedBy(XdIssue::project, XdProject::name, asc)
    }

    /**
     * Distinct projects sorted by name; the !! throws if a project has no keyword in prefixTrees.
     */
    override fun getUsedValues(issues: XdQuery<XdIssue>, project: XdProject?, me: XdUser, useMeValue: Boolean): Iterable<IFieldValue<*>>? {
        return issues
            .mapDistinct(XdIssue::project)
            .sortedBy(XdProject::name)
            .asIterable()
            .map { ProjectFieldValue.findKeyWord(prefixTrees, it)!! }
    }

    /**
     * Returns an empty list rather than null when no keyword is found for the issue's project.
     */
    override fun getValues(issue: XdIssue, me: XdUser, group: DateGrouping?): Iterable<IFieldValue<*>>? {
        return ProjectFieldValue.findKeyWord(prefixTrees, issue.project)?.let { listOf(it) } ?: listOf()
    }

    override val valueRenderer: ProjectFieldValueRenderer
        get() = RENDERER

    companion object {
        private val RENDERER = ProjectFieldValueRenderer()
        private const val PROJECT_FIELD_TYPE = "project"
    }
}
