/*
 * Routes incoming Bitbucket webhook payloads into shared change processing: pushes go to a commit
 * consumer for each change that has a new side, and pull requests go to a pull-request consumer.
 * Bulk import uses a REST client plus the same two consumer types. A helper swaps @{id} mentions
 * for nicknames fetched over REST. Another checks a caller's IP against allow-lists that the
 * companion builds once, at class initialization, from fixed values plus system properties.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.cloud

import com.github.jgonian.ipmath.Ipv4
import com.github.jgonian.ipmath.Ipv4Range
import com.github.jgonian.ipmath.Ipv6
import jetbrains.youtrack.integration.persistence.vcs.XdVcsChange
import jetbrains.youtrack.integration.service.vcs.CommonChangeDTO
import jetbrains.youtrack.integration.vcs.impl.VcsDataImporter
import jetbrains.youtrack.integration.vcs.impl.VcsHostingService
import jetbrains.youtrack.integration.vcs.impl.bitbucket.cloud.api.BitBucket20HookPayload
import jetbrains.youtrack.integration.vcs.impl.bitbucket.cloud.api.BitBucketRest
import jetbrains.youtrack.integration.vcs.impl.bitbucket.cloud.api.Bitbucket20ChangesWithRepo
import jetbrains.youtrack.integration.vcs.persistence.XdBitBucketChangesProcessor
import org.springframework.stereotype.Service

@Service("bitBucketService")
class BitBucketService : VcsHostingService<XdBitBucketChangesProcessor, BitBucketRest>() {

    override val integrationType = "BitBucket"

    override val urlProvider = BitbucketUrlProvider

    override val entityType = XdBitBucketChangesProcessor.Companion

    /**
     * Builds a new consumer for each lookup, so no state carries over between calls.
     */
    override fun tryFindChange(processor: XdBitBucketChangesProcessor, hash: String): CommonChangeDTO? =
        BitbucketVcsChangesConsumer(this, processor).findCommit(hash)

    override fun consume(processor: XdBitBucketChangesProcessor, payload: Any) {
        // Any other payload type throws ClassCastException here, so callers must pass a parsed
        // BitBucket20HookPayload.
        val requestBody = payload as BitBucket20HookPayload
        // The push and pullRequest sections are handled independently, push first. A payload may
        // carry either one, both or neither.
        requestBody.push?.let { push ->
            val consumer = BitbucketVcsChangesConsumer(this, processor)
            // One consumer is shared by all changes in a push. The repository must be present
            // whenever at least one change passes the filter, or the !! throws.
            push.changes.filter { it.new != null }
                .forEach { consumer.consume(Bitbucket20ChangesWithRepo(it, requestBody.repository!!)) }
        }
        requestBody.pullRequest?.let {
            // The envelope's actor is written onto the pull-request object before it is consumed,
            // so the consumer sees it on the pull request itself.
            BitBucket20PullRequestConsumer(this, processor).consume(it.also { pr -> pr.actor = requestBody.actor })
        }
    }

    /**
     * The id is assigned after tweakChangeDto, so the change's version wins over anything the
     * shared mapping put there.
     */
    override fun mapChange(change: XdVcsChange) = BitBucketChangeDTO().also {
        tweakChangeDto(change, it)
        it.id = change.version
    }

    /**
     * Each call creates a new REST client bound to the given processor.
     */
    override fun rest(processor: XdBitBucketChangesProcessor) = BitBucketRest(processor)

    override fun newImporter(processor: XdBitBucketChangesProcessor): VcsDataImporter {
        return BitBucketImporter(
            processor,
            rest(processor),
            BitbucketVcsChangesConsumer(this, processor),
            BitBucket20PullRequestConsumer(this, processor)
        )
    }

    // Replaces @{accountId} mentions with @nickname; keeps the original mention if the lookup fails
    fun replaceUserMention(text: String?, processor: XdBitBucketChangesProcessor): String? = text?.replace(MENTION_PATTERN) {
        // Group 1 is the text between the braces, so "@{abc}" gives "abc" and becomes "@" plus
        // that user's nickname. Every match makes its own REST call.
        it.groupValues[1].let { atlId ->
            try {
                "@" + rest(processor).getUserNickname(atlId)
            } catch (e: Throwable) {
                // Any Throwable, including lookup failures, leaves the whole match unchanged, so
                // "@{abc}" stays as written.
                it.value
            }
        }
    }


    // A missing address is accepted; otherwise it must be in a known IPv4 range or IPv6 address list
    fun verifyIncomingIpAddress(ipAddress: String?): Boolean {
        // A missing address skips the check entirely.
        if (ipAddress == null) {
            return true
        }
        try {
            val parsedIp = Ipv4.parse(ipAddress)
            return bitbucketIP4Masks.any { it.contains(parsedIp) }
        } catch (e: Throwable) {
            try {
                val parsedIp = Ipv6.parse(ipAddress)
                // IPv6 is matched against exact addresses only, not ranges.
                return bitbucketIpV6Addresses.contains(parsedIp)
            } catch (e: Throwable) {
                // A string that parses as neither form is rejected.
                return false
            }
        }
    }


    companion object {

        /**
         * Matches up to the first closing brace, so "@{}" also matches, with an empty id.
         */
        val MENTION_PATTERN = "@\\{([^}]*)}".toRegex()

        /**
         * The property is split on ";". Each entry must be accepted by Ipv4Range.parse below,
         * since a parse error there fails companion initialization.
         */
        private val additionalIps = System.getProperty("jetbrains.youtrack.bitbucket.ip4addresses")?.split(";") ?: emptyList()
        private val predefinedIps = listOf(
            "13.52.5.96/28",
            "13.236.8.224/28",
            "18.136.214.96/28",
            "18.184.99.224/28",
            "18.234.32.224/28",
            "18.246.31.224/28",
            "52.215.192.224/28",
            "104.192.137.240/28",
            "104.192.138.240/28",
            "104.192.140.240/28",
            "104.192.142.240/28",
            "104.192.143.240/28",
            "185.166.143.240/28",
            "185.166.142.240/28"
        )

        /**
         * Parsed once when the companion is initialized, so later changes to the system property
         * have no effect.
         */
        val bitbucketIP4Masks = (predefinedIps + additionalIps).map(Ipv4Range::parse)
        private val additionalIpV6s = System.getProperty("jetbrains.youtrack.bitbucket.ip6addresses")?.split(";") ?: emptyList()
        private val predefinedIp6 = listOf(
            "2406:da00:ff00::22cd:e0db",
            "2406:da00:ff00::6b17:d1f5",
            "2406:da00:ff00::3403:4be7",
            "2406:da00:ff00::22c3:9b0a",
            "2406:da00:ff00::22c5:2ef4",
            "2406:da00:ff00::22c2:0513",
            "2406:da00:ff00::34cc:ea4a",
            "2406:da00:ff00::22e9:9f55",
            "2406:da00:ff00::22c0:3470",
            "2406:da00:ff00::34c8:9c5c",
            "2406:da00:ff00::12d0:47c8",
            "2406:da00:ff00::22ed:a9a3",
            "2406:da00:ff00::23a8:5071",
            "2406:da00:ff00::36ec:9434",
            "2406:da00:ff00::3416:7161",
            "2406:da00:ff00::36ec:bea6",
            "2406:da00:ff00::12cd:ae3d",
            "2406:da00:ff00::12cc:b432",
            "2406:da00:ff00::1714:aa06",
            "2406:da00:ff00::342d:4312",
            "2406:da00:ff00::22ee:e721",
            "2406:da00:ff00::34cf:03c4",
            "2406:da00:ff00::3657:a859",
            "2406:da00:ff00::1716:0c22",
            "2406:da00:ff00::36ec:507a",
            "2406:da00:ff00::3448:67ee",
            "2406:da00:ff00::36ad:fb4d",
            "2406:da00:ff00::22ce:9394",
            "2406:da00:ff00::12d0:5d6e",
            "2406:da00:ff00::3402:732e",
            "2406:da00:ff00::36d1:8b98",
            "2406:da00:ff00::3414:6492",
            "2406:da00:ff00::3437:b4cb",
            "2406:da00:ff00::22e2:3a76",
            "2406:da00:ff00::34c9:c443",
            "2406:da00:ff00::3405:6cad",
            "2406:da00:ff00::12ea:0a19",
            "2406:da00:ff00::23a8:6621",
            "2406:da00:ff00::3401:9341",
            "2406:da00:ff00::3654:c786",
            "2406:da00:ff00::3448:4e57",
            "2406:da00:ff00::36a4:e08c",
            "2406:da00:ff00::36a4:f8a6",
            "2406:da00:ff00::22c8:ada3",
            "2406:da00:ff00::34cd:a4b9",
            "2406:da00:ff00::23a8:b9b1",
            "2406:da00:ff00::3402:affc",
            "2406:da00:ff00::12cd:d438",
            "2406:da00:ff00::34ce:b43b",
            "2406:da00:ff00::342d:1804",
            "2406:da00:ff00::36ae:07e7",
            "2406:da00:ff00::3456:314c",
            "2406:da00:ff00::36af:42a0",
            "2406:da00:ff00::3414:0248"
        )

        /**
         * Same one-time parsing for the IPv6 list. Entries from the property must be acceptable to
         * Ipv6.parse.
         */
        val bitbucketIpV6Addresses = (predefinedIp6 + additionalIpV6s).map { Ipv6.parse(it) }
    }

}
