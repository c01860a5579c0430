/*
 * Returns the IssueComment class reference on every call, taking no input.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.charisma.persistent.IssueComment
import kotlin.reflect.KClass

internal object ActivityRestDocClosure1x19x3x1: () -> KClass<*> {
    override fun invoke(): KClass<*> {
        return IssueComment::class
    }
}
