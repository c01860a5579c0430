/*
 * A property delegate that captures the creating thread's container and computes the value inside
 * a transaction in that scope.
 */
package jetbrains.youtrack.api.webr

import webr.framework.controller.BeanContainer
import webr.framework.controller.WebLocalScope
import kotlin.reflect.KProperty

class LocalScopedDelegate<T>(private val initializer: () -> T) : ContainerAware {

    override val container: BeanContainer

    init {
        this.container = WebLocalScope.getContainer()
    }

    /**
     * Nothing is cached, so the initializer runs again on every read.
     */
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = transactionalInScope { initializer() }
}
