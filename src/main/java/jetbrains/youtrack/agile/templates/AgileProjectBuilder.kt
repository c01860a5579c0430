/*
 * Turns the generic project builder into one for agile templates. After the base project is
 * created, it adds the boards the subclass defines, ensures a user-typed assignee field and a
 * single-enum priority field, and attaches named workflow packages. It then counts one template
 * use in the statistics service under the concrete class name. Subclasses get helpers for three
 * jobs: reusing an unowned board by name, making prototypes with names unique to the project, and
 * attaching bundle fields with a default value.
 */
package jetbrains.youtrack.agile.templates

import java.util.UUID

import jetbrains.charisma.customfields.complex.common.XdBundleProjectCustomField
import jetbrains.charisma.customfields.complex.enumeration.singleEnumFieldType
import jetbrains.charisma.customfields.complex.user.UserFieldType
import jetbrains.charisma.customfields.complex.user.multiUserFieldType
import jetbrains.charisma.customfields.complex.user.singleUserFieldType
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.charisma.customfields.persistence.getPrototypes
import jetbrains.charisma.customfields.plugin.CustomFieldType
import jetbrains.charisma.customfields.predefined.issueAssignee
import jetbrains.charisma.customfields.predefined.issuePriority
import jetbrains.charisma.persistent.project.ProjectBuilder
import jetbrains.charisma.service.UniqueNameUtil
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.XdAgileColumnFieldValue
import jetbrains.youtrack.agile.persistence.XdWipLimit
import jetbrains.youtrack.agile.persistence.builder.BuilderColumn
import jetbrains.youtrack.api.statistics.StatisticsFeatureDescription
import jetbrains.youtrack.api.statistics.statisticsService
import jetbrains.youtrack.api.workflow.WorkflowNamesConverter
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.scripts.persistent.XdScriptPackage
import jetbrains.youtrack.scripts.persistent.attach

import kotlinx.dnq.query.and
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.isEmpty
import kotlinx.dnq.query.query

abstract class AgileProjectBuilder(protected val workflowNamesConverter: WorkflowNamesConverter) : ProjectBuilder() {

    /**
     * The base project must exist first, because every later step attaches boards, fields or
     * workflows to it.
     */
    override fun buildProject(): XdProject {
        val result = super.buildProject()
        createAgileBoards(result)
        attachAssigneeField(result)
        // Only the side effect of finding or creating the priority field is wanted here; the
        // returned field is ignored.
        getPriorityField(result)
        attachWorkflows(result)
        statisticsService.incForInstance(StatisticsFeatureDescription("project-template", this.javaClass.name))
        return result
    }

    protected abstract fun createAgileBoards(project: XdProject)

    open protected fun getWorkflowNames(): Iterable<String> =
            listOf("clone-issue", "one-vote-comment", "assignee-visibility-group")

    protected fun getPriorityField(project: XdProject): XdProjectCustomField? {
        // The project gets no priority field when the predefined priority prototype is missing or
        // is not a single-enum type.
        val prototype = issuePriority.prototypeNullable ?: return null
        if (prototype.type != singleEnumFieldType) {
            return null
        }
        return prototype.findOrCreateProjectCustomField(project)
    }

    // Reuses a board with this name that has no projects yet: attaches it and sets up its columns
    protected fun getExistingBoard(name: String, project: XdProject, columns: List<BuilderColumn>): XdAgile? {
        val agiles = XdAgile.all()
        // Only boards that share the name and have no projects can match; if several match, the
        // first one the query returns is used.
        val existingBoard = agiles.query(XdAgile::name eq name and XdAgile::projects.isEmpty()).firstOrNull()
        if (existingBoard == null) return null

        existingBoard.projects.add(project)
        // The ordinal counts only columns that have names, so columns [A], [], [B, C] give A
        // ordinal 0 and B ordinal 1, with C added to B as a merged value.
        var order = 0
        columns.filter { it.names.isNotEmpty() }
                .forEach {
                    val builderColumn = existingBoard.getOrCreateColumn(it.names.first())
                    it.names.drop(1).forEach { mergedColumnName ->
                        builderColumn.fieldValues.add(XdAgileColumnFieldValue.new { this.name = mergedColumnName })
                    }
                    builderColumn.ordinal = order
                    order++
                    if (it.min != null || it.max != null) {
                        builderColumn.wipLimit = XdWipLimit.new {
                            max = it.max
                            min = it.min
                        }
                    }
                }

        return existingBoard
    }

    private fun attachAssigneeField(project: XdProject) {
        // The fallback order is the predefined assignee prototype, then the first single-user
        // prototype, then the first multi-user one, and last issueAssignee.prototype.
        val prototype = issueAssignee.prototypeNullable
                ?: getPrototypes(singleUserFieldType).firstOrNull()
                ?: getPrototypes(multiUserFieldType).firstOrNull()
                ?: issueAssignee.prototype
        // The name predicate accepts a candidate only if no prototype with that name is used in
        // the project, or if the one used is already single-user. Otherwise the short-name suffix
        // is applied.
        if (prototype.type !is UserFieldType) {
            val name = UniqueNameUtil.generateUniqueName(issueAssignee.nonLocalizedFieldName, "_${project.shortName}") {
                val p = XdCustomFieldPrototype.findPrototypeUsedInProject(it, project)
                p == null || p.type == singleUserFieldType
            }
            singleUserFieldType.findOrCreatePrototype(name).findOrCreateProjectCustomField(project)
        } else {
            prototype.findOrCreateProjectCustomField(project)
        }
    }

    private fun attachWorkflows(project: XdProject) {

        // The new full name is tried first, then the old one. A name is skipped when the converter
        // has no old name or when neither package exists.
        workflowNames@ for (workflowName in getWorkflowNames()) {
            val xsp =
                    XdScriptPackage.find(workflowNamesConverter.getFullNewName(workflowName))
                            ?: XdScriptPackage.find(workflowNamesConverter.getFullOldName(workflowName) ?: continue@workflowNames)
                            ?: continue
            xsp.attach(project)
        }
    }

    protected fun createPrototypeWithUniqueName(project: XdProject, customFieldName: String, customFieldType: CustomFieldType<*, *>): XdCustomFieldPrototype {
        // This uses the same uniqueness rule as for the assignee, but checked against the
        // requested field type.
        val actualName = UniqueNameUtil.generateUniqueName(customFieldName, "_${project.shortName}") {
            val p = XdCustomFieldPrototype.findPrototypeUsedInProject(it, project)
            p == null || p.type == customFieldType
        }
        return customFieldType.findOrCreatePrototype(actualName)
    }

    protected fun attachField(project: XdProject, field: AgileField<*>): XdBundleProjectCustomField {
        val prototype = createPrototypeWithUniqueName(project, field.fieldName, field.fieldType)
        val existingCustomField = prototype.getProjectCustomField(project)
        // An existing project field is returned as is, so its bundle and defaults are left
        // unchanged.
        if (existingCustomField != null ) {
            return existingCustomField as XdBundleProjectCustomField
        }
        return XdBundleProjectCustomField.new(prototype, project).also {
            // Adding a random UUID to the project and prototype names keeps each new bundle name
            // distinct even across repeated builds.
            it.bundle = field.createBundle(project.name + prototype.name + UUID.randomUUID())
            setDefaultValue(it, field)
        }
    }

    private fun setDefaultValue(it: XdBundleProjectCustomField, field: AgileField<*>) {
        val defaultValue = it.bundle.findElement(field.defaultValueName)
        // If the bundle has no element with the default name, the field's defaults and canBeEmpty
        // stay as they were. Otherwise that element becomes the only default and the field is made
        // mandatory.
        if (defaultValue != null) {
            it.defaultValues.clear()
            it.defaultValues.add(defaultValue)
            it.canBeEmpty = false
        }
    }
}
