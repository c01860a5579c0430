package jetbrains.charisma.persistent.link

import jetbrains.youtrack.persistent.XdIssueLinkPrototype
import kotlinx.dnq.query.asSequence
import org.springframework.stereotype.Component

/**
 * The issue associations that the link types make, read from the link types of the database.
 */
@Component("linkAssociationsCache")
class LinkAssociationsCache {
    /**
     * The association names of the link types in the direction, each with the end of the type it
     * stands for.
     */
    fun getAssociations(direction: LinkDirection): Map<String, DirectedLinkPrototype> {
        val result = LinkedHashMap<String, DirectedLinkPrototype>()
        for (prototype in XdIssueLinkPrototype.all().asSequence()) {
            if (direction != LinkDirection.INWARD) {
                result[prototype.getAssociationName(true)] = DirectedLinkPrototype(prototype, true)
            }
            if (direction != LinkDirection.OUTWARD) {
                result[prototype.getAssociationName(false)] = DirectedLinkPrototype(prototype, false)
            }
        }
        return result
    }

    /**
     * Both ends of every directed link type, and every undirected type once.
     */
    val allDirectedLinks: List<DirectedLink>
        get() = XdIssueLinkPrototype.all().asSequence().flatMap { prototype ->
            if (prototype.directed) {
                sequenceOf(prototype.getDirectedLink(LinkDirection.OUTWARD), prototype.getDirectedLink(LinkDirection.INWARD))
            } else {
                sequenceOf(prototype.getDirectedLink(LinkDirection.BOTH))
            }
        }.toList()
}
