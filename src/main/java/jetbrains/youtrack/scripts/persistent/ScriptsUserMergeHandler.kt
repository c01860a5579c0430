/*
 * Reassigns the updatedBy reference on script packages and scripts when a user account is merged
 * or deleted. Registered as a Spring component implementing UserMergeHandler, each hook queries
 * both entity types for records pointing at the departing user and rewrites that reference in
 * place.
 */
package jetbrains.youtrack.scripts.persistent

import jetbrains.youtrack.api.user.UserMergeHandler
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.XdDeletedUser
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import org.springframework.stereotype.Component

@Component
class ScriptsUserMergeHandler : UserMergeHandler {
    override val priority: Int
        get() = 10000

    override fun userMerged(from: XdUser, into: XdUser) {
        XdScriptPackage.query(XdScriptPackage::updatedBy eq from).asIterable().forEach {
            it.updatedBy = into
        }

        XdScript.query(XdScript::updatedBy eq from).asIterable().forEach {
            it.updatedBy = into
        }
    }

    /**
     * The successor argument is ignored here: matching records are pointed at the entity returned
     * by XdDeletedUser.get() rather than at the successor.
     */
    override fun userDeleted(deleted: XdUser, successor: XdUser) {
        val packageReplacement = XdDeletedUser.get()
        XdScriptPackage.query(XdScriptPackage::updatedBy eq deleted).asIterable().forEach {
            it.updatedBy = packageReplacement
        }

        val scriptReplacement = XdDeletedUser.get()
        XdScript.query(XdScript::updatedBy eq deleted).asIterable().forEach {
            it.updatedBy = scriptReplacement
        }
    }
}
