/*
 * Configures a base-user suggest builder by calling only its withUserIcon setting, nothing else.
 */
package jetbrains.jetpass.dao.dnq.query.value

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser

internal object QValueUserLoginClosure2 : ((SuggestBuilder<XdBaseUser>) -> Unit) {
    override fun invoke(pattern: SuggestBuilder<XdBaseUser>) = pattern.withUserIcon()
}
