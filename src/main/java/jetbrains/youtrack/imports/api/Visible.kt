/*
 * Lists the users and groups that may see an item. Either list may be null.
 */
package jetbrains.youtrack.imports.api

interface Visible {
    val visibleToUsers: Iterable<User>?
    val visibleToGroups: Iterable<UserGroup>?
}
