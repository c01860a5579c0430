/*
 * Log file service management interface with operations to add, remove and clear categories.
 */
package jetbrains.hub.server.maintenance.logging

import jetbrains.jetpass.dao.dnq.api.settings.LogFileService

interface Log4j2FileServiceMBean : LogFileService {
    fun addCategory(category: String)
    fun removeCategory(category: String)
    fun clear()
}
