/*
 * A contact that holds a jabber address along with its verified flag.
 */
package jetbrains.jetpass.api.authority.profile

interface JabberContact : Contact {
    val jabber: String?
}
