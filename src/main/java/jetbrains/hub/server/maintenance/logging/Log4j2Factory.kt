package jetbrains.hub.server.maintenance.logging

import java.io.File
import org.apache.logging.log4j.core.appender.rolling.CompositeTriggeringPolicy
import org.apache.logging.log4j.core.appender.rolling.DefaultRolloverStrategy
import org.apache.logging.log4j.core.appender.rolling.RolloverStrategy
import org.apache.logging.log4j.core.appender.rolling.SizeBasedTriggeringPolicy
import org.apache.logging.log4j.core.appender.rolling.TimeBasedTriggeringPolicy
import org.apache.logging.log4j.core.appender.rolling.TriggeringPolicy
import org.apache.logging.log4j.core.config.Configuration

/**
 * Where and how the hub's rolling log files are kept. The folder is the one the "jetbrains.hub.logDir"
 * start-up parameter names, else the tracker's ("jetbrains.youtrack.logDir"), else "logs" under the working directory; a "{domain}" in it stands for the
 * instance's domain. Files roll daily and at 10 MB, ten of a day are kept.
 */
object Log4j2Factory {
    @JvmField
    val LOG_FOLDER: String = System.getProperty("jetbrains.hub.logDir") ?: System.getProperty("jetbrains.youtrack.logDir") ?: File("logs").absolutePath

    fun filePattern(filePath: String): String = "$filePath.%d{yyyy-MM-dd}.%i"

    fun triggeringPolicy(): TriggeringPolicy = CompositeTriggeringPolicy.createPolicy(
            TimeBasedTriggeringPolicy.newBuilder().build(),
            SizeBasedTriggeringPolicy.createPolicy("10 MB"))

    fun rolloverStrategy(folder: String, config: Configuration): RolloverStrategy =
            DefaultRolloverStrategy.newBuilder().withMax("10").withConfig(config).build()
}
