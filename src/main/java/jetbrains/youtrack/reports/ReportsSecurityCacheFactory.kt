package jetbrains.youtrack.reports

import org.springframework.stereotype.Service

/**
 * Gives each calculation its own security cache, so answers cached for one report owner are never
 * used for another.
 */
@Service("reportsSecurityCacheFactory")
class ReportsSecurityCacheFactory {
    fun newCache(): ReportsSecurityCache = ReportsSecurityCache()
}
