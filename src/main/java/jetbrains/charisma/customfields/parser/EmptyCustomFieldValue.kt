package jetbrains.charisma.customfields.parser

import jetbrains.charisma.parser.filter.BaseEmptyFieldValue

/**
 * The "no value" of a custom field, under the name the field gives its empty value.
 */
open class EmptyCustomFieldValue(name: String, description: String?) : BaseEmptyFieldValue<Any>(name, description)
