/*
 * Implements the star service by looking up the user's tag named STAR_NAME. starService fetches
 * this bean by the name "starService".
 */
package jetbrains.charisma.persistent.issueFolders

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.XdIssueTag
import org.springframework.stereotype.Service

@Service("starService")
class XdStarServiceImpl : XdStarService {
    override fun getStarName(): String = STAR_NAME

    override fun findStar(user: XdUser): XdIssueTag? = XdIssueTag.find(user, STAR_NAME)

    override fun findOrCreateStar(user: XdUser): XdIssueTag? = XdIssueTag.findOrCreate(user, STAR_NAME)

    /**
     * Compares names only and exactly, so any tag named "Star" counts as a star, whoever owns it.
     */
    override fun isStar(tag: XdIssueTag): Boolean = tag.name == STAR_NAME

    companion object {
        const val STAR_NAME = "Star"
    }
}

val starService: XdStarService
    get() = ServiceLocator.getBean("starService") as XdStarService
