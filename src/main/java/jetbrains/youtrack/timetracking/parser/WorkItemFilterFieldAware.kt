/*
 * Registers work-item fields with the filter-field lookup under the type wildcard "work". A lookup
 * by id can only return the one field that findWorkItemFilterField provides. Any WorkItemField is
 * recognised and wrapped in a WorkItemFilterField. Listing accessible fields yields nothing, and
 * these fields are never read from or stored on entity links.
 */
package jetbrains.youtrack.timetracking.parser

import jetbrains.charisma.keyword.FilterFieldAware
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.core.persistent.user.XdUser
import org.springframework.stereotype.Service

@Service
class WorkItemFilterFieldAware : FilterFieldAware {
    override val typeWildCard: String
        get() = ALL_WORK_FIELDS_TYPE

    override fun find(id: String): IField? {
        val field = findWorkItemFilterField()
        // Returns null when no such field exists or when its uniqueId differs from id.
        return if (id == field?.uniqueId) field else null
    }

    override fun getAccessibleFilterFields(user: XdUser, types: Set<String>, includeNonFilterFields: Boolean): Iterable<IField> {
        return emptyList()
    }

    override fun getFilterField(entity: Entity, linkName: String): IField? {
        return null
    }

    override fun setFilterField(entity: Entity, linkName: String, field: IField?) {
        // Always throws, so a caller must not try to persist this field on an entity link.
        throw UnsupportedOperationException("Could save link type field as a filter field")
    }

    override fun matches(field: IField): Boolean = field is WorkItemField

    override fun wrap(field: IField): WorkItemFilterField = WorkItemFilterField(field)

    companion object {
        private const val ALL_WORK_FIELDS_TYPE = "work"
    }
}
