/*
 * Returns the Issue class reference on every call; it takes no input.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.charisma.persistent.Issue
import kotlin.reflect.KClass

object ActivityRestDocClosure1x20x3x1 : () -> KClass<*> {
    override fun invoke(): KClass<*> {
        return Issue::class
    }
}
