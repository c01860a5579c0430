/*
 * Base entity for a displayed number; its id defaults to the number's text and access is always
 * granted.
 */
package jetbrains.youtrack.reports.impl

import jetbrains.gap.resource.Entity

abstract class ValuePresentation: Entity() {
    abstract val presentation: String
    abstract val value: Number
    open override val id : String
        get() = value.toString()
    open override fun canAccess(): Boolean = true
}
