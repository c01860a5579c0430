package jetbrains.youtrack.timetracking.parser

import jetbrains.charisma.keyword.BaseField
import jetbrains.charisma.keyword.FilterField
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.core.l10n.localizer

/**
 * The work item field ("has: work") as a search field of the REST API.
 */
open class WorkItemFilterField(field: IField) : FilterField(field)

/**
 * The work item field in the tree of field names, found by its name in the server locale; null
 * when it is not installed.
 */
fun findWorkItemFilterField(): IField? = BaseField.findCategoryField(
        localizer.getMsgInLocale("TimeTracking.work", localizer.serverLocale),
        WorkItemFilterFieldFindWorkItemFilterFieldClosure)
