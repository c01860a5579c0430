package jetbrains.youtrack.search.keyword

import jetbrains.youtrack.api.parser.IFieldValue

/**
 * A value that the search's prefix trees hold, of whatever field.
 */
typealias FieldFilterValue = IFieldValue<*>
