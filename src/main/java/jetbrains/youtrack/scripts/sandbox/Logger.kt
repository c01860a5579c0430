package jetbrains.youtrack.scripts.sandbox

import jetbrains.youtrack.core.annotations.PluginSandbox
import jetbrains.youtrack.scripts.persistent.ScriptFullName

import org.apache.logging.log4j.CloseableThreadContext
import org.apache.logging.log4j.Level
import org.apache.logging.log4j.LogManager

/**
 * The logger of one script. Each message carries the script's full name as script_name in the
 * thread context, so the script log cache files it under that script.
 */
class Logger(private val scriptFullName: ScriptFullName, clazz: Class<*>) {
    private val logger = LogManager.getLogger(clazz)

    @PluginSandbox
    fun debug(message: Any?) = log(Level.DEBUG, message)

    @PluginSandbox
    fun info(message: Any?) = log(Level.INFO, message)

    @PluginSandbox
    fun warn(message: Any?) = log(Level.WARN, message)

    @PluginSandbox
    fun error(message: Any?) = log(Level.ERROR, message)

    private fun log(level: Level, message: Any?) {
        CloseableThreadContext.put("script_name", scriptFullName.toString()).use {
            logger.log(level, message?.toString())
        }
    }
}
