/*
 * Decodes a compact string of issue ids into Issue entities. The string holds base-64 chunks
 * separated by '-'. Each chunk is a delta added to the previous value, and every resulting number
 * becomes the local id of an Issue entity. The entities are fetched in the current thread's
 * session.
 */
package jetbrains.youtrack.commands.service

import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.PersistentEntityId
import jetbrains.teamsys.dnq.runtime.util.DnqUtils
import jetbrains.youtrack.core.persistent.getPersistentEntityStore
import jetbrains.youtrack.gaprest.getTransientEntityStore
import org.springframework.stereotype.Component

@Component
class IssueIdEncoder {
    fun toIssues(issueIds: String?): Iterable<Entity> {
        if (issueIds == null || issueIds.isEmpty()) {
            return emptyList<Entity>()
        }
        val issueTypeId = getPersistentEntityStore().getEntityTypeId("Issue", false)
        return toLongs(issueIds).map { toIssue(issueTypeId, it) }
    }

    /**
     * Deltas accumulate through prev; for example "1-2" decodes to 1, then 1+2 = 3.
     */
    fun toLongs(issueIds: String): Iterable<Long> {
        var prev = 0L
        return issueIds.split("-").map {
            prev = stringToLong(it, prev)
            prev
        }
    }

    private fun stringToLong(s: String, prev: Long): Long {
        var pow: Int = 1
        var res: Long = 0
        for (i in s.length - 1 downTo 0) {
            // Characters are weighted by powers of 64 from the rightmost one; for example "10" is
            // 1*64 + 0 = 64.
            res += pow * decodeChar(s[i])
            pow *= 64
        }
        return res + prev
    }

    private fun decodeChar(c: Char): Int {
        // Digits map to 0-9, upper-case letters to 10-35 and lower-case letters to 36-61.
        return when {
            c <= '9' -> c - '0'
            c <= 'Z' -> c - 'A' + 10
            else -> c - 'a' + 10 + 26
        }
    }

    private fun toIssue(issueTypeId: Int, issueId: Long): Entity {
        val id = PersistentEntityId(issueTypeId, issueId)
        // A session must be open on this thread; without one the non-null assertion throws.
        val entity = getTransientEntityStore().threadSession!!.getEntity(id)
        return DnqUtils.cast(entity, "Issue")
    }
}
