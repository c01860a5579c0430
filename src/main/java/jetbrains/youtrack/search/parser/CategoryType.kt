/*
 * Sorts a resolved field into one of three category kinds.
 */
package jetbrains.youtrack.search.parser

import jetbrains.charisma.keyword.predefinedFieldHas
import jetbrains.charisma.keyword.predefinedFieldSortBy
import jetbrains.youtrack.api.parser.IField

enum class CategoryType {
    HAS, SEARCH, SORT;

    companion object {
        /**
         * Compares by reference to the predefined has and sort-by fields, so any other instance,
         * even an equal one, yields SEARCH.
         */
        fun fromField(field: IField): CategoryType {
            return when {
                field === predefinedFieldHas -> HAS
                field === predefinedFieldSortBy -> SORT
                else -> SEARCH
            }
        }
    }
}
