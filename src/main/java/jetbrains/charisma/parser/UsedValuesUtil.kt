package jetbrains.charisma.parser

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.api.parser.IParseResult

/**
 * Tells which fields, values and text a parsed query uses.
 */
interface UsedValuesUtil {
    /**
     * The values the query gives each field after its name ("field: value").
     */
    fun getFieldValues(parseResult: IParseResult): Map<IField, List<IFieldValue<*>>>

    /**
     * The values the query gives without a field name.
     */
    fun getAloneFieldValues(parseResult: IParseResult): List<IFieldValue<*>>

    /**
     * The fields the query asks to have a value ("has: field").
     */
    fun getHasFields(parseResult: IParseResult): List<IField>

    /**
     * Whether the query searches text.
     */
    fun hasTextSearch(parseResult: IParseResult): Boolean
}

val usedValuesUtil: UsedValuesUtil
    get() = ServiceLocator.getBean("usedValuesUtil") as UsedValuesUtil
