package jetbrains.charisma.customfields.simple.date

import jetbrains.charisma.customfields.complex.common.parser.CategorizedCustomField
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype

/**
 * Query-language field of a date or date-time custom field; the date field types install it.
 */
abstract class ParserDateField(field: XdCustomFieldPrototype) : CategorizedCustomField(field)
