/*
 * Closure that always returns Any::class, the most general class reference.
 */
package jetbrains.youtrack.event.restdoc

import kotlin.reflect.KClass

internal object ActivityRestDocClosure1x6x9x3 : () -> KClass<*> {
    override fun invoke(): KClass<*> {
        return Any::class
    }
}
