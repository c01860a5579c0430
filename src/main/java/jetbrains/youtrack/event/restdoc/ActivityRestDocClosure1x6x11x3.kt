/*
 * Returns Any::class on every call, the most general Kotlin class.
 */
package jetbrains.youtrack.event.restdoc

import kotlin.reflect.KClass

internal object ActivityRestDocClosure1x6x11x3 : Function0<KClass<*>> {
    override fun invoke(): KClass<*> {
        return Any::class
    }
}
