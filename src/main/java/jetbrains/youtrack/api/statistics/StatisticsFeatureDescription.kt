/*
 * Names a statistics feature by category and name, printed as "category:featureName".
 */
package jetbrains.youtrack.api.statistics

data class StatisticsFeatureDescription(
    var category: String,
    var featureName: String
) {
  override fun toString(): String {
    return "$category:$featureName"
  }
}
