package jetbrains.charisma.persistent

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.persistent.XdIssueLinkPrototype
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.toList
import org.springframework.stereotype.Component

val issueLinkPrototypeService: IssueLinkPrototypeService
    get() = ServiceLocator.getBean("issueLinkPrototypeService") as IssueLinkPrototypeService

/**
 * Works on the links of issues across all link types.
 */
@Component("issueLinkPrototypeService")
class IssueLinkPrototypeService {
    /**
     * Links the target issue to every issue that the source issue is linked to, by the same type and in the same direction.
     */
    fun copyIssueLinksTo(from: XdIssue, to: XdIssue) {
        for (prototype in XdIssueLinkPrototype.all().toList()) {
            from.entity.getLinks(prototype.getAssociationName(true)).asQuery(XdIssue).toList().forEach { prototype.link(to, it) }
            from.entity.getLinks(prototype.getAssociationName(false)).asQuery(XdIssue).toList().forEach { prototype.link(it, to) }
        }
    }
}
