// Stand-in written for this program: creates environments and their logs.
package jetbrains.exodus.env

import jetbrains.exodus.log.Log
import jetbrains.exodus.log.LogConfig
import java.io.File

object Environments {
    @JvmStatic
    fun <T : EnvironmentImpl> newInstance(envCreator: () -> T): T = envCreator()

    @JvmStatic
    fun newLogInstance(dir: File, ec: EnvironmentConfig): Log = newLogInstance(LogConfig(dir), ec)

    @JvmStatic
    fun newLogInstance(config: LogConfig, ec: EnvironmentConfig): Log {
        if (!ec.envIsReadonly) config.location.mkdirs()
        // Only a Log holding the config is made; Xodus here opens the directory's log files and
        // takes its lock file.
        return Log(config)
    }
}
