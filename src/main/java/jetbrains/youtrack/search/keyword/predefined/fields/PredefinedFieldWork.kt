/*
 * Registers a Spring predefined field, bean predefinedFieldWork, with number 2330, key
 * predefined_field.work, five tree keys and multiValue set, and turns down the remove command
 * type.
 */
package jetbrains.youtrack.search.keyword.predefined.fields

import jetbrains.charisma.customfields.parser.datePeriodTreeKey
import jetbrains.charisma.customfields.parser.dateTimeTreeKey
import jetbrains.charisma.customfields.parser.relativeDateTreeKey
import jetbrains.youtrack.api.commands.PredefinedCommandType
import jetbrains.youtrack.search.keyword.predefined.PredefinedField
import org.springframework.stereotype.Service

@Service("predefinedFieldWork")
class PredefinedFieldWork : PredefinedField(2330, "predefined_field.work",
        workTypesTreeKey, dateTimeTreeKey, datePeriodTreeKey, relativeDateTreeKey, periodTreeKey,
        multiValue = true
) {
    /**
     * Remove never matches; every other type, null included, is decided by the parent class.
     */
    override fun matchesCommandType(commandType: PredefinedCommandType?): Boolean {
        return if (commandType == PredefinedCommandType.remove)
            false
        else
            super.matchesCommandType(commandType)
    }
}
