/*
 * Scores an entity for the text index, reading properties from the persistent entity behind a
 * transient one. Null, deleted or draft-owned entities score 0. Others score 1, or 3 when dynamic
 * boost is on and resolved is null.
 */
package jetbrains.youtrack.textindex.boost

import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.textindex.DocumentBooster
import org.springframework.stereotype.Service

@Service("issueScoreBooster")
class IssueScoreBooster : DocumentBooster {
    override fun getBoost(entity: Entity?): Float {
        if (entity == null) return 0.0f
        val issue = (entity as? TransientEntity)?.persistentEntity ?: entity
        // A null deleted property counts as not deleted, because only the value true excludes the
        // entity.
        if (issue.getProperty("deleted") != true && issue.getLink("draftOwner") == null) {
            return when (USE_DYNAMIC_BOOST) {
                true -> when (issue.getProperty("resolved")) {
                    null -> 3.0f
                    else -> 1.0f
                }
                false -> 1.0f
            }
        }
        return 0.0f
    }
}
