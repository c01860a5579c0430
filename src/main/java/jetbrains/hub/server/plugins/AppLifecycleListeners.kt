/*
 * Spring bean relaying start and stop to each injected AppLifecycleListener, in list order.
 */
package jetbrains.hub.server.plugins

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component("appLifecycleListeners")
class AppLifecycleListeners {

    /**
     * Optional, so without listener beans the list stays empty.
     */
    @Autowired(required = false)
    var listeners: List<AppLifecycleListener> = emptyList()

    fun start() {
        listeners.forEach { it.start() }
    }

    fun stop() {
        listeners.forEach { it.stop() }
    }
}
