// Stand-in written for this program: log levels of the garbage-free logger.
package org.gflogger

enum class LogLevel { TRACE, DEBUG, INFO, WARN, ERROR, FATAL }
