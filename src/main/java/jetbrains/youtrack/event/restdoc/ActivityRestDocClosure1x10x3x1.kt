/*
 * Returns the IssueComment class on every call, giving a deferred type reference.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.charisma.persistent.IssueComment
import kotlin.reflect.KClass

internal object ActivityRestDocClosure1x10x3x1 : Function0<KClass<*>> {
    override fun invoke(): KClass<*> {
        return IssueComment::class
    }
}
