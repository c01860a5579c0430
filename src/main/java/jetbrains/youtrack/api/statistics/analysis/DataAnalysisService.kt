/*
 * Declares storing a data string under a type name for analysis.
 */
package jetbrains.youtrack.api.statistics.analysis

interface DataAnalysisService {
  fun saveItem(type: String, data: String)
}
