/*
 * Exposes an optional name, board and filter field as an attribute value that anyone may access,
 * with presentation taken from the AttributeValue default.
 */
package jetbrains.youtrack.agile.settings

import jetbrains.gap.resource.Entity
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.api.parser.IField

open class AvailableAttributeValue(override val name : String? = null,
                              private val agile : Agile? = null,
                              private val filterField: IField? = null) : Entity(), AttributeValue {
    /**
     * This getter and the next two throw NullPointerException if the matching constructor argument
     * was left null.
     */
    override val id : String get() = name!!
    override val agileEntity: XdAgile get() = agile!!.xdEntity
    override val field: IField get() = filterField!!

    override fun canAccess(): Boolean = true

    override val presentation: String?
        get() = super<AttributeValue>.presentation

}
