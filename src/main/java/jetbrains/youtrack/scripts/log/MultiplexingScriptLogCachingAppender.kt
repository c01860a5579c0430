/*
 * Log4j appender plugin that passes each event it receives to the shared script log cache. Log4j
 * builds it through the static factory from the configured name and optional filter, and the
 * factory fixes a UTF-8 pattern layout. Each append looks up the cache bean again and delegates to
 * it.
 */
package jetbrains.youtrack.scripts.log

import java.nio.charset.StandardCharsets

import org.apache.logging.log4j.core.Filter
import org.apache.logging.log4j.core.LogEvent
import org.apache.logging.log4j.core.appender.AbstractAppender
import org.apache.logging.log4j.core.config.plugins.Plugin
import org.apache.logging.log4j.core.config.plugins.PluginAttribute
import org.apache.logging.log4j.core.config.plugins.PluginElement
import org.apache.logging.log4j.core.config.plugins.PluginFactory
import org.apache.logging.log4j.core.layout.PatternLayout

@Plugin(name = "MultiplexingScriptLogCachingAppender", category = "Core", elementType = "appender")
class MultiplexingScriptLogCachingAppender(name: String, filter: Filter?, layout: PatternLayout) : AbstractAppender(name, filter, layout) {

    override fun append(event: LogEvent) {
        scriptLogCache.append(event)
    }

    companion object {
        @PluginFactory
        @JvmStatic
        fun create(@PluginAttribute("name") name: String,
                   @PluginElement("filter") filter: Filter?): MultiplexingScriptLogCachingAppender {
            // The pattern gives the date, the level padded to five, the last logger name segment
            // and the thread fitted to 20 and 15 characters, the MDC username, then the message.
            val layout = PatternLayout.newBuilder()
                    .withCharset(StandardCharsets.UTF_8)
                    .withPattern("%d{DATE} %-5p [%-20.20c{1}] [%-15.15t] [%X{username}] %m%n")
                    .build()
            return MultiplexingScriptLogCachingAppender(name, filter, layout)
        }
    }
}
