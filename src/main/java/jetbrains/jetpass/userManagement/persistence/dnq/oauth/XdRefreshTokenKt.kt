/*
 * Holds the AccessLogSaver bean obtained through SpringUtils.bean() for this file.
 */
package jetbrains.jetpass.userManagement.persistence.dnq.oauth

import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.accessLog.AccessLogSaver

private val accessLogSaver: AccessLogSaver by SpringUtils.bean()
