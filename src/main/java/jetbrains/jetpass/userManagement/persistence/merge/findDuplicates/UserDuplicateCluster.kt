package jetbrains.jetpass.userManagement.persistence.merge.findDuplicates

import jetbrains.jetpass.userManagement.persistence.dnq.XdUser

/**
 * Users found by the search algorithms under a key (a login, a name, an email): the users that
 * share one normalized key are duplicate candidates.
 */
abstract class UserDuplicateCluster {

    val usersByKey: MutableMap<String, MutableSet<XdUser>> = LinkedHashMap()

    /**
     * The form under which keys count as equal.
     */
    abstract fun normalize(key: String): String

    fun addValue(key: String, user: XdUser) {
        usersByKey.getOrPut(normalize(key)) { LinkedHashSet() }.add(user)
    }
}
