/*
 * Singleton function object whose invoke always returns the Issue class reference, typed as a
 * star-projected KClass.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.charisma.persistent.Issue

import kotlin.reflect.KClass

internal object ActivityRestDocClosure1x26x3x1 : () -> KClass<*> {
    override fun invoke(): KClass<*> {
        return Issue::class
    }
}
