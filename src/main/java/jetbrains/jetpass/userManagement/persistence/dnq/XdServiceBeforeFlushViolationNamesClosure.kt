/*
 * Function object that maps each XdAuthorityHolder to its name.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

internal object XdServiceBeforeFlushViolationNamesClosure : (XdAuthorityHolder) -> String {
    override fun invoke(authorityHolder: XdAuthorityHolder) = authorityHolder.name
}
