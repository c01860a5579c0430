/*
 * Log4j2 appender plugin that writes each event to a separate rolling file per "domain" context
 * value. Child RollingFileAppenders are built on first use for a domain and cached in a concurrent
 * map. The static stop(domain) closes the files of one domain, while the instance stop() closes
 * all of them. Events are dropped when the optional enable property is configured but does not
 * resolve to true.
 */
package jetbrains.hub.server.maintenance.logging

import java.io.File
import java.util.concurrent.ConcurrentHashMap

import org.apache.logging.log4j.core.Filter
import org.apache.logging.log4j.core.LogEvent
import org.apache.logging.log4j.core.LoggerContext
import org.apache.logging.log4j.core.appender.AbstractAppender
import org.apache.logging.log4j.core.appender.RollingFileAppender
import org.apache.logging.log4j.core.config.Configuration
import org.apache.logging.log4j.core.config.plugins.Plugin
import org.apache.logging.log4j.core.config.plugins.PluginAttribute
import org.apache.logging.log4j.core.config.plugins.PluginConfiguration
import org.apache.logging.log4j.core.config.plugins.PluginElement
import org.apache.logging.log4j.core.config.plugins.PluginFactory
import org.apache.logging.log4j.core.layout.PatternLayout
import org.apache.logging.log4j.util.ReadOnlyStringMap

/**
 * The plugin name is the element name used to declare this appender in Log4j2 configuration.
 */
@Plugin(name = "MultiplexingFileAppender", category = "Core", elementType = "appender")
class MultiplexingFileAppender(
        name: String,
        val file: String,
        private val enabledProperty: String?,
        filter: Filter?,
        layout: PatternLayout,
        val config: Configuration
) : AbstractAppender(name, filter, layout) {

    /**
     * Maps each domain to its own rolling file appender. Entries are added by append and removed
     * by either stop method.
     */
    private val appenders = ConcurrentHashMap<String, RollingFileAppender>()

    companion object {
        // Log4j2 calls this factory with the attributes and child elements of the appender's
        // configuration element.
        @JvmStatic
        @PluginFactory
        fun create(
                @PluginAttribute("name") name: String,
                @PluginAttribute("file") file: String,
                @PluginAttribute("enabledProperty") enabledProperty: String?,
                @PluginElement("patternLayout") layout: PatternLayout,
                @PluginElement("filter") filter: Filter?,
                @PluginConfiguration configuration: Configuration
        ) = MultiplexingFileAppender(name, file, enabledProperty, filter, layout, configuration)

        /**
         * Stops and forgets the files of one domain in every multiplexing appender, when its web
         * application stops.
         */
        @JvmStatic
        fun stop(domain: String) {
            // Scans every appender in the current configuration, because the same domain can have
            // files in several multiplexing appenders.
            LoggerContext.getContext(false).configuration.appenders.values
                .filterIsInstance<MultiplexingFileAppender>()
                .forEach { it.appenders.remove(domain)?.stop() }
        }
    }

    override fun stop() {
        // After the map is cleared, a later event for a domain builds a new child appender.
        appenders.values.forEach { it.stop() }
        appenders.clear()
    }

    override fun append(event: LogEvent) {
        val contextData = event.contextData

        // A disabled event is dropped before any file is created.
        if (!isEnabled(contextData)) return

        // Events without a "domain" value all go to the "local" file.
        val jetPassId: String = event.contextData.getValue("domain") ?: "local"
        // Only one appender is ever built per domain, even when threads race on the first event.
        val appender = appenders.computeIfAbsent(jetPassId) { createAppender(it) }
        appender.append(event)
    }

    private fun createAppender(domain: String): RollingFileAppender {
        // The domain replaces the placeholder in the log folder, and the configured file name is
        // resolved inside that folder.
        val folder = Log4j2Factory.LOG_FOLDER.replace("{domain}", domain)
        val filePath = File(folder, file).absolutePath

        // The child is named "<appender>.@<domain>". With on-demand creation, no file is created
        // on disk until something is written.
        val appender = RollingFileAppenderBuilder()
            .withName("$name.@$domain")
            .withFileName(filePath)
            .withFilePattern(Log4j2Factory.filePattern(filePath))
            .withLayout(layout)
            .withFilter(filter)
            .withCreateOnDemand(true)
            .withPolicy(Log4j2Factory.triggeringPolicy())
            .withStrategy(Log4j2Factory.rolloverStrategy(folder, config))
            .build()
        return appender
    }

    private fun isEnabled(contextData: ReadOnlyStringMap): Boolean {
        if (enabledProperty == null) return true

        // A system property takes priority over the event's context data. The value is parsed with
        // toBoolean, so only "true" (in any case) enables output, and a missing value disables it.
        val stringValue = System.getProperty(enabledProperty) ?: contextData.getValue<String?>(enabledProperty)

        return stringValue?.toBoolean() ?: false
    }

    /**
     * A concrete subclass that fixes the self-referential generic parameter of
     * RollingFileAppender.Builder, so the builder can be instantiated from Kotlin.
     */
    class RollingFileAppenderBuilder : RollingFileAppender.Builder<RollingFileAppenderBuilder>()
}
