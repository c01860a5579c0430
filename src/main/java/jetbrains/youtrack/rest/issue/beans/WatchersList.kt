/*
 * A JAXB bean that is marshalled as a "watchers" XML element carrying a count and a wrapped list
 * of "watcher" entries. The second constructor fills both fields from a WatchersCalculator.
 * Entries are built from the calculator's direct watchers first, then from its duplicate watchers.
 * Users for whom the anonymization service says to anonymize are dropped from both groups.
 */
package jetbrains.youtrack.rest.issue.beans

import jetbrains.charisma.persistent.issue.WatchersCalculator
import jetbrains.youtrack.api.user.userAnonymizationService
import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlElementWrapper
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

@XmlRootElement(name = "watchers")
@XmlType(name = "WatchersList")
@XmlAccessorType(value = XmlAccessType.FIELD)
class WatchersList {

    /**
     * Copied from the calculator's own size rather than counted from the list, so it can differ
     * from the number of watcher entries.
     */
    @XmlElement(name = "size")
    var size: Int = 0

    /**
     * Left unset by the no-arg constructor; reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    @XmlElementWrapper(name = "watchers")
    @XmlElement(name = "watcher")
    lateinit var watcher: List<Watcher>

    /**
     * No-argument constructor, as JAXB needs one to create the bean when unmarshalling.
     */
    constructor() {}

    constructor(watchers: WatchersCalculator) {
        this.size = watchers.size
        this.watcher = getWatchers(watchers)
    }

    private fun getWatchers(watchers: WatchersCalculator): List<Watcher> {
        // Every direct watcher that passes the anonymization check is paired with the calculator's
        // issue.
        val result = watchers.watchers
                .filter { user -> !userAnonymizationService.shouldAnonymize(user) }
                .map { user -> Watcher(user, watchers.issue) }
                .toMutableList()

        // Each duplicate entry supplies both Watcher arguments, the key as the user and the value
        // as the second argument, and is appended after all direct watchers.
        watchers.duplicatesWatchers
                .filter { watcher -> !userAnonymizationService.shouldAnonymize(watcher.key) }
                .forEach { result.add(Watcher(it.key, it.value)) }

        return result
    }

}
