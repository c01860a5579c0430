package jetbrains.youtrack.agile.settings

import jetbrains.charisma.customfields.complex.common.XdBundleProjectCustomField
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.XdUserProjectCustomField
import jetbrains.charisma.keyword.predefinedFieldProject
import jetbrains.charisma.keyword.predefinedFieldTag
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.sprint.row.BoardRow
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.XdIssueTag
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.toXd

/**
 * The value named so of the field in the projects of the board: an element of the field's bundle,
 * or a user of a user field; null when no project of the board has such a value.
 */
fun XdAgile.getFieldValueByName(prototype: XdCustomFieldPrototype, name: String): Any? =
    projects.asSequence().mapNotNull { project ->
        when (val field = prototype.getProjectCustomField(project)) {
            is XdBundleProjectCustomField -> field.bundle.findElement(name)
            is XdUserProjectCustomField -> field.bundle.users.query(XdUser::login eq name).firstOrNull()
            else -> null
        }
    }.firstOrNull()

/**
 * The value named so of a field of the board: a tag of the current user, a project, or a value of
 * a custom field.
 */
fun getFieldValueByName(agile: XdAgile, field: IField, name: String): Any? = when (field) {
    predefinedFieldTag -> XdIssueTag.find(xdLoggedInUser, name)
    predefinedFieldProject -> agile.projects.asSequence().firstOrNull { it.shortName == name }
    else -> field.customFieldPrototype?.toXd<XdCustomFieldPrototype>()?.let { agile.getFieldValueByName(it, name) }
}

/**
 * How the value named so is written in a query on the field: a user by login, anything else by
 * its name.
 */
fun getValuePresentation(agile: XdAgile, field: IField, name: String): String =
    when (val value = getFieldValueByName(agile, field, name)) {
        is XdUser -> value.login
        else -> name
    }

/**
 * A board without swimlanes has no rows besides the row of the issues that no swimlane takes.
 */
val rowsForDisabledSwimlanes: Collection<BoardRow>
    get() = emptyList()
