package jetbrains.youtrack.maintenance.statisics

import jetbrains.youtrack.api.statistics.CountersIncrementer
import jetbrains.youtrack.api.statistics.StatisticsFeatureDescription
import jetbrains.youtrack.api.statistics.StatisticsService
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.security.xdLoggedInUserOrNull
import jetbrains.youtrack.ring.hubUuid

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

/**
 * Counts feature usages in the counters of [CountersIncrementer]; the statistics schedulings send
 * them only while [isAllowedToCollectStat] holds, which is off until switched on.
 */
@Service("statService")
@LocalScoped
class StatisticsServiceImpl : StatisticsService {
    @Autowired
    private lateinit var countersIncrementer: CountersIncrementer

    @Volatile
    override var isAllowedToCollectStat: Boolean = false

    override fun incForUser(feature: StatisticsFeatureDescription, count: Long, feedback: Boolean): Long {
        // Counters are kept per hub user; a user without a hub id has none.
        val hubUserId = xdLoggedInUserOrNull?.hubUuid ?: return 0
        return countersIncrementer.incForUser(feature, count, hubUserId)
    }

    override fun incForUser(feature: StatisticsFeatureDescription, count: Long) = incForUser(feature, count, false)

    override fun incForUser(feature: StatisticsFeatureDescription) = incForUser(feature, 1, false)

    override fun incForUser(feature: StatisticsFeatureDescription, feedback: Boolean) = incForUser(feature, 1, feedback)

    override fun incForInstance(feature: StatisticsFeatureDescription, count: Long) = countersIncrementer.incForServer(feature, count)

    override fun incForInstance(feature: StatisticsFeatureDescription) = incForInstance(feature, 1)
}
