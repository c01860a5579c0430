/*
 * Turns a parsed search field into a sort property. The field is wrapped through
 * filterFieldAwareCollection as sortField, and both the id and the display name are read from that
 * wrapped value on each access.
 */
package jetbrains.youtrack.search.rest

import jetbrains.charisma.keyword.FilterField
import jetbrains.charisma.keyword.filterFieldAwareCollection
import jetbrains.gap.resource.metadata.boolean
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.gap.resource.pojo.CustomTypeId
import jetbrains.youtrack.api.parser.IField

@CustomTypeId(id = "IssueFieldSortProperty")
open class FieldSortProperty(
    private val _field: IField? = null
) : SortProperty() {
    /**
     * Stored by the boolean delegate and set from outside; nothing here derives it from the field.
     */
    var asc : Boolean by boolean()

    open val sortField : FilterField? by readOnlyDelegate ( getter = {
        val field = _field!!
        filterFieldAwareCollection.wrap(field)
    })

    override val id: String
        get() = sortField!!.id
    override var readOnly : Boolean by boolean()

    /**
     * Uses the wrapped field's own presentation text rather than a localized message.
     */
    override val localizedName: String by readOnlyDelegate ( getter = {
        val sort = sortField!!
        val presentation = sort.getPresentation()

        presentation
    })
}
