/*
 * Builds the swimlane form of an available value, whose presentation accounts for predefined
 * fields using the board entity and the original FilterField.
 */
package jetbrains.youtrack.agile.settings

import jetbrains.charisma.keyword.FilterField

open class AvailableSwimlaneAttributeValue(name : String? = null,
                                           agile : Agile? = null,
                                           private val filterField: FilterField? = null
) : AvailableAttributeValue(name, agile, filterField!!.baseField) {

    override val presentation: String?
        get() = (this as AttributeValue).predefinedFieldAwarePresentation(agileEntity, filterField!!)

}
