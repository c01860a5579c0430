/*
 * Base for event categories: the id is the runtime subclass's simple name, and by default there is
 * no field and no group head.
 */
package jetbrains.youtrack.api.events

import jetbrains.youtrack.api.parser.IField

abstract class AbstractEventCategory(private val _name: String) : EventCategory {
    override val id: String
        get() = this::class.java.simpleName

    override val name: String
        get() = _name

    override fun getField(e: Event): IField? {
        return null
    }

    override fun isGroupHead(): Boolean {
        return false
    }
}
