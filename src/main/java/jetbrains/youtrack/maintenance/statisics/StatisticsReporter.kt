/*
 * Sends feature-usage counters to a remote statistics collector as asynchronous form-encoded POST
 * requests. At startup, init builds a Jersey client and points it at the collector URL, which
 * comes from a system property. sendUsersStat sends one payload per user and sendServerStat sends
 * one for the whole server. Both first drain and reset their counters through the
 * countersIncrementer bean, then pass the data to sendData. Every payload carries the instance
 * uuid, a UTC time window, the availability zone and a common string built from all registered
 * providers. The outcome of each request is only logged, inside the web local scope captured when
 * the request was sent.
 */
package jetbrains.youtrack.maintenance.statisics

import javax.annotation.PostConstruct
import javax.ws.rs.client.ClientBuilder
import javax.ws.rs.client.Entity
import javax.ws.rs.client.InvocationCallback
import javax.ws.rs.client.WebTarget
import javax.ws.rs.core.MediaType
import javax.ws.rs.core.Response

import jetbrains.charisma.main.config.ConfigurationUtil
import jetbrains.charisma.persistent.xdApplicationMetaData
import jetbrains.charisma.statistics.StatisticsCommonParamsProvider
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.webr.inLocalScope
import jetbrains.youtrack.core.legacy.transactional

import mu.KLogging

import org.glassfish.jersey.client.ClientProperties
import org.glassfish.jersey.internal.util.collection.MultivaluedStringMap
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

import webr.framework.controller.WebLocalScope

@Service
class StatisticsReporter {
    /**
     * Both system properties are read on every access, so a runtime change applies to the next
     * send; reading uuid opens a transaction each time.
     */
    companion object : KLogging() {
        private const val STAT_URL_PARAMETER = "jetbrains.youtrack.statistics.url"
        private const val ZONE_PARAMETER = "jetbrains.youtrack.hosted.availabilityZone"
        private const val DEFAULT_ZONE = "standalone"
        private const val DEFAULT_STAT_URL = "https://stats-collector.example:8099"

        private val statisticsServiceUrl get() = System.getProperty(STAT_URL_PARAMETER, DEFAULT_STAT_URL)
        private val availabilityZone get() = System.getProperty(ZONE_PARAMETER, DEFAULT_ZONE)
        private val uuid get() = transactional {
            xdApplicationMetaData.uuid
        }
    }


    /**
     * This is assigned only in init, so any send made before init has run fails on the
     * uninitialized lateinit.
     */
    private lateinit var resource: WebTarget

    @Autowired
    private lateinit var commonParameters: Collection<StatisticsCommonParamsProvider>


    /**
     * A new formatter is built on every access; it prints whole seconds in UTC, with no zone
     * suffix.
     */
    private val dateTimeFormatter: DateTimeFormatter
        get() {
            val pattern = "yyyy-MM-dd'T'HH:mm:ss"
            return DateTimeFormat.forPattern(pattern).withZoneUTC()
        }


    @PostConstruct
    private fun init() {
        // Hosted installations get two async worker threads and standalone ones get one, which
        // caps how many posts run at the same time.
        val webClientCount = when {
            ConfigurationUtil.isYoutrackHosted() -> 2
            else -> 1
        }

        // Connecting and reading each time out after 20,000 ms (20 s), which ends in the failed
        // callback.
        val client = ClientBuilder.newBuilder()
                .property(ClientProperties.CONNECT_TIMEOUT, 20_000)
                .property(ClientProperties.READ_TIMEOUT, 20_000)
                .property(ClientProperties.ASYNC_THREADPOOL_SIZE, webClientCount)
                .build()

        resource = client.target(statisticsServiceUrl)
    }
    /**
     * The bean is looked up by name on each access instead of being injected.
     */
    private val statisticsProvider: IncrementalStatisticsProvider
        get() = ServiceLocator.getBean("countersIncrementer") as IncrementalStatisticsProvider


    fun sendUsersStat() {
        // This call returns the window start together with the counters and resets them, so the
        // data leaves the provider whether or not the post later succeeds.
        val (startTime, usersToCounters) = statisticsProvider.dropAndGetUserCounters()
        var start = applyDateFormat(startTime)
        val close = applyDateFormat(System.currentTimeMillis())
        val common = collectCommonData()

        // A start time of -1 means nothing was recorded yet, so the window falls
        // back to 300 minutes before now (300 * 60 * 1000 = 18,000,000 ms).
        if (startTime == -1L) {
            start = applyDateFormat(System.currentTimeMillis() - 300 * 60 * 1000)
        }

        // Each user gets a separate request, but all of them share the window and the common
        // string computed once above.
        for ((user, counter) in usersToCounters) {
            sendUserStat(user ,
                counter,
                start,
                close,
                common)
        }
    }

    /**
     * The user id is sent in the ytsa-UserUUID field.
     */
    private fun sendUserStat(ringUserId: String, counter: FeatureUsagesCounter, start: String, close: String, common: String) {
        val inArguments = counter.toFormUrlEncodedData()
        sendData(ringUserId, inArguments, common, start, close)
    }


    fun sendServerStat() {
        val (startTime, counter) = statisticsProvider.dropAndGetServerCounters()
        val inArguments = counter.toFormUrlEncodedData()

        var start = applyDateFormat(startTime)
        val close = applyDateFormat(System.currentTimeMillis())
        val common = collectCommonData()

        // With no recorded start, the server window falls back to 12 hours before now (12 * 60 *
        // 60 * 1000 = 43,200,000 ms).
        if (startTime == -1L) {
            start = applyDateFormat(System.currentTimeMillis() - 12 * 60 * 60 * 1000)
        }

        // For the server payload, the instance uuid fills both the user and the instance fields.
        sendData(uuid, inArguments, common, start, close)
    }


    private fun sendData(userId : String, content: String, common: String, start: String, close: String) {
        val requestEntity = MultivaluedStringMap().apply {
            putSingle("ytsa-UserUUID", userId)
            putSingle("ytsa-InstUUID", uuid)
            putSingle("ytsa-StartDate", start)
            putSingle("ytsa-EndDate", close)
            putSingle("ytsa-Region", availabilityZone)
            putSingle("ytsa-Content", content)
            putSingle("ytsa-Common", common)
        }
        // The callbacks run later on the client's async threads, so the caller's scope container
        // is captured here and re-entered for logging.
        val beanContainer = WebLocalScope.getContainer()
        // This size counts only the characters of content and common, not the other fields.
        val totalSize = content.length + common.length

        resource.request().async().post(Entity.entity(requestEntity, MediaType.APPLICATION_FORM_URLENCODED), object : InvocationCallback<Response?> {
            override fun completed(response: Response?) {
                // Closing the response releases its connection back to the client.
                response?.close()
                beanContainer.inLocalScope {
                    logger.trace("Successful sending statistics. Size: $totalSize. Request payload: ${requestEntity.entries.joinToString(";")}")
                }
            }

            override fun failed(throwable: Throwable?) {
                beanContainer.inLocalScope {
                    // A failure is only logged, and counters that were already dropped are not
                    // restored.
                    logger.error("Unsuccessful sending statistics to $statisticsServiceUrl because of ${throwable?.message}. Size: $totalSize")
                }
            }
        })

    }

    private fun collectCommonData(): String {
        val start = System.currentTimeMillis()

        // Providers are joined with ";" and each provider's pairs with ",". For example, ints a=1
        // and bools b=true give "a=1,b=true", and a second provider with c=x extends it to
        // "a=1,b=true;c=x".
        val common = commonParameters.joinToString(";") { registrar ->

            //aggregate a properties of each registrar in a provider
            val providerData = arrayListOf<String>().also { providerData ->
                providerData.addAll(registrar.getIntParams().asSequence().map { "${it.key}=${it.value}" })
                providerData.addAll(registrar.getBoolParams().asSequence().map { "${it.key}=${it.value}" })
                // Within one provider, int pairs come first, then boolean pairs, then string
                // pairs.
                providerData.addAll(registrar.getStringParams().asSequence().map { "${it.key}=${it.value}" })
            }

            providerData.joinToString(",")
        }

        logger.trace { "Common data collecting took ${System.currentTimeMillis() - start} ms" }
        return common
    }


    /**
     * The time is read as epoch milliseconds.
     */
    private fun applyDateFormat(time: Long): String =
        dateTimeFormatter.print(DateTime(time))

}
