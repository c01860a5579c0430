/*
 * Resolves query field names to the predefined fields Spring injects, and lists those fields for
 * filter panels. Every method reads through the predefinedFields getter, which checks the store
 * for organizations on each read, so the visible set can change once an organization is created.
 * Name matching ignores case throughout.
 */
package jetbrains.youtrack.search.keyword.predefined

import java.util.Locale

import jetbrains.charisma.keyword.predefinedFieldCreated
import jetbrains.charisma.keyword.predefinedFieldOrganization
import jetbrains.charisma.keyword.predefinedFieldResolved
import jetbrains.charisma.keyword.predefinedFieldUpdated
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.PredefinedFieldService
import jetbrains.youtrack.core.persistent.XdOrganization
import jetbrains.youtrack.core.persistent.user.XdUser

import kotlinx.dnq.query.isNotEmpty

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service("predefinedFieldService")
class PredefinedFieldServiceImpl : PredefinedFieldService {
    // The organization field is hidden while no organization exists
    @Autowired
    var predefinedFields: List<PredefinedField> = emptyList()
        get() {
            // This query runs on every read of the property, and findPredefinedField reads it
            // twice.
            return if (XdOrganization.all().isNotEmpty()) {
                field
            } else {
                field.filter { it != predefinedFieldOrganization }
            }
        }

    override fun isPredefinedFieldName(name: String): Boolean {
        // Locale.ROOT keeps lowercasing independent of the server locale. Only aliases are checked
        // here, not uniqueId or presentation.
        val lowerCaseName = name.toLowerCase(Locale.ROOT)
        return predefinedFields.flatMap {
            it.aliases
        }.any {
            it.alias.toLowerCase(Locale.ROOT) == lowerCaseName
        }
    }

    override val allPredefinedFieldNames: Iterable<String> get() {
        return predefinedFields.flatMap {
            it.aliases
        }.map {
            // Aliases shared by several fields appear once per field, so duplicates are possible.
            it.alias.toLowerCase(Locale.ROOT)
        }
    }

    override fun findPredefinedField(presentation: String): IField? {
        // A uniqueId or presentation match wins over any alias match. If field B's presentation
        // equals field A's alias, B is returned even when A comes first in the list.
        val field = predefinedFields.firstOrNull { it.uniqueId.equals(presentation, true) || it.presentation.equals(presentation, true) }
        if (field != null) {
            return field
        }
        return predefinedFields.firstOrNull() { it.aliases.any { it.alias.equals(presentation, true) } }
    }

    override fun getAccessibleFilterFields(user: XdUser?, valueType: String?, includeNonFilterFields: Boolean): Iterable<IField> =
            if ("instant" == valueType) instantFields else filterFields

    private val filterFields: Iterable<PredefinedField>
        get() = predefinedFields.filter { it.visualFilterPosition >= 0 }.sortedBy { it.visualFilterPosition }

    override fun getFilterFields(types: Set<String>?, includeNonFilterFields: Boolean): Iterable<IField> {
        // This path keeps injection order, unsorted.
        var result = if (includeNonFilterFields) predefinedFields.asIterable() else filterFields
        // A null or empty set means no type restriction.
        if (types != null && types.isNotEmpty()) {
            result = result.filter {
                types.contains(it.valueType)
            }
        }
        return result
    }

    /**
     * Builds a new list on each read, and it bypasses the organization filter.
     */
    override val instantFields: Iterable<IField> get() = listOf(predefinedFieldCreated, predefinedFieldUpdated, predefinedFieldResolved)
}
