/*
 * Adjusts a base-user suggest builder, doing nothing beyond calling withUserIcon on it.
 */
package jetbrains.jetpass.dao.dnq.query.value

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser

internal object QValueUserNameClosure2 : ((SuggestBuilder<XdBaseUser>) -> Unit) {
    override fun invoke(pattern: SuggestBuilder<XdBaseUser>) = pattern.withUserIcon()
}
