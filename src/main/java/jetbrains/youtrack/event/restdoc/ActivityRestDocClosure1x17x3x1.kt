/*
 * Supplies the Issue KClass on each call, with no arguments and no state.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.charisma.persistent.Issue
import kotlin.reflect.KClass

object ActivityRestDocClosure1x17x3x1 : () -> KClass<Issue> {
  override fun invoke(): KClass<Issue> = Issue::class
}
