/*
 * Builds angle-bracketed mail message IDs that end in the mail sender's host, and recognises IDs
 * of these shapes.
 */
package jetbrains.youtrack.notifications.sending

import java.util.regex.Pattern
import jetbrains.youtrack.api.notifications.MessageIdUtils
import jetbrains.youtrack.core.persistent.issue.XdIssue
import org.springframework.stereotype.Service

@Service("messageIdUtils")
open class MessageIdUtilsImpl : MessageIdUtils {

    /**
     * Throws if the mail sender has no host configured.
     */
    private val hostName: String
        get() = mailSender.host!!

    override fun generateSystemId() = "<System${System.currentTimeMillis()}@$hostName>"

    override fun generateIssueId() = "<Issue${System.currentTimeMillis()}@$hostName>"

    override fun generateRootId(nonHistoricalIssue: XdIssue) = "<${nonHistoricalIssue.idReadable}@$hostName>"

    override fun isYoutrackGeneratedMessageId(id: String): Boolean {
        // Accepts `System` or `Issue` followed by digits, digits-digits, or word-digits, then `@`
        // and the host, followed by anything; for example `Issue42@host>` matches.
        val p = Pattern.compile("((System|Issue)(\\d+)|(\\d+)-(\\d+)|(\\w+)-(\\d+))@$hostName.*")
        val m = p.matcher(id)
        return m.matches()
    }
}
