/*
 * Carries the minimum acceptable version and the current version for one freshness check.
 */
package jetbrains.jetpass.dao.api.permissionCache

class CalculationContext(val minVersion: Long, val curVersion: Long)
