/*
 * Applies withUserIcon to the given base-user suggest builder; no other configuration happens
 * here.
 */
package jetbrains.jetpass.dao.dnq.query.value

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser

internal object QValueUserUsernameClosure2 : ((SuggestBuilder<XdBaseUser>) -> Unit) {
    override fun invoke(pattern: SuggestBuilder<XdBaseUser>) = pattern.withUserIcon()
}
