package jetbrains.charisma.keyword

import jetbrains.youtrack.api.parser.FieldAlias
import jetbrains.youtrack.api.parser.IField
import java.util.Locale

/**
 * Keeps the localized names (aliases) under which the predefined search fields are known.
 */
interface IPredefinedFieldAliasesHolder {
    fun updateAllFieldsToLocale(to: Locale)

    fun getFieldAliasesInLocale(field: IField, locale: Locale): Iterable<FieldAlias>

    /**
     * Reads a comma separated list of aliases.
     */
    fun parse(aliasesString: String): Iterable<FieldAlias>
}
