/*
 * Returns the Issue class as a KClass on every call.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.charisma.persistent.Issue
import kotlin.reflect.KClass

object ActivityRestDocClosure1x27x3x1 : () -> KClass<*> by({ Issue::class })
