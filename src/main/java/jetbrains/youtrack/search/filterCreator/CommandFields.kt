package jetbrains.youtrack.search.filterCreator

import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.IFieldValue

/**
 * The field a command sets this value in: the field the command names, else the value's own field.
 */
internal fun IFieldValue<*>.getCommandField(field: IField?): IField? = field ?: aloneField
