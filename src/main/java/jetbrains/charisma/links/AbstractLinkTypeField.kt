package jetbrains.charisma.links

import jetbrains.charisma.keyword.BaseField
import jetbrains.charisma.persistent.link.DirectedLink

/**
 * A field of the query language named by an issue link type read in one direction: its values are
 * the issues linked to an issue that way, and setting a value links the issue to it.
 */
abstract class AbstractLinkTypeField(val link: DirectedLink) : BaseField() {

    override val presentation: String
        get() = link.capitalizedRole
}
