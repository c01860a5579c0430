package jetbrains.charisma.parser

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.api.parser.IParseResult

/**
 * Tells which fields, values and texts a parsed query uses.
 */
interface UsedValuesUtil {
    /**
     * Values given to each field, both after "field:" and alone (under the value's alone field).
     */
    fun getFieldValues(parseResult: IParseResult): Map<IField, List<UsedFieldValue>>

    fun getAloneFieldValues(parseResult: IParseResult): List<IFieldValue<*>>

    /**
     * Fields named after "has:".
     */
    fun getHasFields(parseResult: IParseResult): List<IField>

    fun hasTextSearch(parseResult: IParseResult): Boolean
}

/**
 * One value a query gives to a field.
 */
class UsedFieldValue(val fieldValue: IFieldValue<*>)

val usedValuesUtil: UsedValuesUtil
    get() = ServiceLocator.getBean("usedValuesUtil") as UsedValuesUtil
