/*
 * The getter fetches the "statService" bean on every access and casts it to StatisticsService.
 */
package jetbrains.youtrack.api.statistics

import jetbrains.springframework.configuration.runtime.ServiceLocator

val statisticsService get() = ServiceLocator.getBean("statService") as StatisticsService
