/*
 * Turns a tag name from a script into a tag entity that the logged-in user can see. Without a
 * logged-in user it resolves nothing.
 */
package jetbrains.youtrack.scripts.wrappers

import jetbrains.charisma.persistent.issueFolders.XdStarService
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.security.xdLoggedInUserOrNull
import jetbrains.youtrack.persistent.findVisibleTags
import kotlinx.dnq.query.firstOrNull
import jetbrains.youtrack.persistent.security.basicSecurityCache
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component
class IssueTagReferenceResolver : EnumReferenceResolver<Entity> {

    @Autowired
    @SuppressWarnings("LateinitUsage")
    private lateinit var starService: XdStarService

    override val typeName: String
        get() = "IssueTag"

    override fun resolve(enumReference: String?) = enumReference?.let {
        xdLoggedInUserOrNull?.let { user ->
            if (enumReference == starService.starName) {
                starService.findStar(user)?.entity
            } else {
                findVisibleTags(user, enumReference, basicSecurityCache).firstOrNull()?.entity
            }
        }
    }
}
