/*
 * Declares switching organizations on or off for prefix-tree search.
 */
package jetbrains.youtrack.api.search

interface OrganizationsPrefixTreeService {
    fun enableOrganizations()

    fun disableOrganizations()
}
