// Stand-in written for this program: the log an environment is opened on; this program keeps the
// data in memory, so the log holds its settings only.
package jetbrains.exodus.log

class Log(val config: LogConfig) {
    val location: String get() = config.location.path
}
