package jetbrains.hub.server.maintenance.logging

import java.util.concurrent.CopyOnWriteArrayList
import jetbrains.jetpass.dao.dnq.api.settings.LogFileService
import org.apache.logging.log4j.Level
import org.apache.logging.log4j.core.config.Configurator
import org.springframework.jmx.export.annotation.ManagedResource
import org.springframework.stereotype.Component

/**
 * The log categories written at debug level: each is a logger name, written at trace level when it
 * ends with [LogFileService.TRACE_SUFFIX]; a category taken off inherits its parent's level again.
 */
@Component
@ManagedResource(objectName = "logging.Log4j2FileService")
class Log4j2FileService : Log4j2FileServiceMBean {
    private val categories = CopyOnWriteArrayList<String>()

    override var debugCategories: List<String>
        get() = categories.toList()
        set(value) {
            clear()
            value.forEach { addCategory(it) }
        }

    override fun addCategory(category: String) {
        val trace = category.endsWith(LogFileService.TRACE_SUFFIX)
        Configurator.setLevel(category.removeSuffix(LogFileService.TRACE_SUFFIX), if (trace) Level.TRACE else Level.DEBUG)
        if (category !in categories) categories.add(category)
    }

    override fun removeCategory(category: String) {
        if (categories.remove(category)) {
            Configurator.setLevel(category.removeSuffix(LogFileService.TRACE_SUFFIX), null as Level?)
        }
    }

    override fun clear() {
        categories.toList().forEach { removeCategory(it) }
    }
}
