/*
 * Returns the IssueAttachment class whenever invoked; the function takes no arguments.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.charisma.persistent.issue.IssueAttachment

import kotlin.reflect.KClass

object ActivityRestDocClosure1x9x3x1 : () -> KClass<*>{
    override fun invoke(): KClass<IssueAttachment> = IssueAttachment::class
}
