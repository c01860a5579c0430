package jetbrains.youtrack.api.statistics

/**
 * The statistics service bean, read through a function.
 */
fun getStatisticsService(): StatisticsService = statisticsService
