/*
 * REST endpoint at "analytics" that takes client-side usage entries and counts, for the logged-in
 * user, those whose category and action are in the feature dictionary. It carries the AuthIgnored
 * marker.
 */
package jetbrains.youtrack.maintenance.statisics

import javax.ws.rs.POST
import javax.ws.rs.Path
import javax.ws.rs.Produces
import javax.ws.rs.core.Response

import jetbrains.gap.resource.Resource
import jetbrains.youtrack.api.statistics.statisticsService
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.loggedInUserOrNull
import jetbrains.youtrack.gaprest.filters.AuthIgnored

import kotlinx.dnq.toXd

import mu.KLogging

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service
@Path("analytics")
@Produces("application/json")
@AuthIgnored
open class StatisticsResourceKT : Resource<StatisticsEntry> {
    companion object : KLogging()
    @Autowired
    private lateinit var clientFeaturesDictionary: ClientSideFeaturesDictionary

    @POST
    fun saveStatistics(entries: Collection<StatisticsEntry>?): Response {
        // Anonymous requests and banned users record nothing but still get 200.
        loggedInUserOrNull?.let {
            try {
                val user = it.toXd<XdUser>()
                if (!user.banned) {
                    entries?.forEach {
                        // Entries whose category and action pair has no descriptor are skipped,
                        // and a missing feedback flag counts as false.
                        val descriptor = clientFeaturesDictionary.getDescriptor(it.category, it.action)

                        if (descriptor != null) {
                            statisticsService.incForUser(descriptor, it.feedback ?: false)
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception is logged and swallowed, so the client always receives 200.
                logger.warn("Unable to save client-side statistics, dropping", e)
            }
        }

        return Response.status(200).build()
    }
}
