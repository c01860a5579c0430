/*
 * Zero-argument function object that returns the Issue class reference on every call.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.charisma.persistent.Issue
import kotlin.reflect.KClass

internal object ActivityRestDocClosure1x22x3x1 : () -> KClass<*> by { Issue::class }
