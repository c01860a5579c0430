/*
 * Declares counter increments for the current user or the instance, each returning a Long; the
 * overloads differ in whether they take a count or a feedback flag, and a settable flag marks
 * whether collecting statistics is allowed.
 */
package jetbrains.youtrack.api.statistics

interface StatisticsService {
  fun incForUser(feature: StatisticsFeatureDescription, count: Long): Long
  fun incForUser(feature: StatisticsFeatureDescription): Long
  fun incForUser(feature: StatisticsFeatureDescription, count: Long, feedback: Boolean): Long
  fun incForUser(feature: StatisticsFeatureDescription, feedback: Boolean): Long
  fun incForInstance(feature: StatisticsFeatureDescription, count: Long): Long
  fun incForInstance(feature: StatisticsFeatureDescription): Long
  var isAllowedToCollectStat: Boolean
}
