package jetbrains.charisma.parser.search

import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.SortProperty
import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlinx.dnq.query.XdQuery

/**
 * "sort by: field asc|desc". With no direction given ([sortDirection] is null) the field's default direction
 * is used. A read-only sort comes from a saved search and is not offered for editing.
 */
class FieldSort(val field: IField, val sortDirection: Boolean?, val isReadOnly: Boolean = false) : SortProperty {
    override fun sort(issues: XdQuery<XdIssue>, context: IContext): XdQuery<XdIssue> =
            field.sort(issues, sortDirection ?: field.isDefaultAscSorting)

    override fun equals(other: Any?): Boolean =
            other is FieldSort && other.field == field && other.sortDirection == sortDirection && other.isReadOnly == isReadOnly

    override fun hashCode(): Int = (field.hashCode() * 31 + (sortDirection?.hashCode() ?: 0)) * 31 + isReadOnly.hashCode()

    override fun toString(): String = "FieldSort(${field.presentation}, asc=$sortDirection)"
}
