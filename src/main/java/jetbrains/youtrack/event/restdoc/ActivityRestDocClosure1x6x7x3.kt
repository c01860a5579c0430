/*
 * Returns Any::class each time, the broadest Kotlin class type.
 */
package jetbrains.youtrack.event.restdoc

import kotlin.reflect.KClass

internal object ActivityRestDocClosure1x6x7x3 : Function0<KClass<*>> {
    override fun invoke(): KClass<*> {
        return Any::class
    }
}
