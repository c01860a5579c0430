/*
 * Groups a list of duplicate-search algorithms under one name.
 */
package jetbrains.jetpass.userManagement.persistence.merge.findDuplicates

abstract class FindUserDuplicatesPlugin {
    abstract val name: String
    abstract val algorithms: List<FindUserDuplicatesAlgorithm>
}
