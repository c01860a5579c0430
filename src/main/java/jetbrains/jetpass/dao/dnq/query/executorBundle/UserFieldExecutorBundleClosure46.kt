/*
 * Passes the string to the shared HubTextProcessor's find over XdBaseUser with a true flag, and
 * returns the resulting user query unchanged.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.text.processor.HubTextProcessor

import kotlinx.dnq.query.XdQuery

internal object UserFieldExecutorBundleClosure46 : Function1<kotlin.String, XdQuery<XdBaseUser>> {
    operator override fun invoke(it: kotlin.String): XdQuery<XdBaseUser> = HubTextProcessor.get().find(XdBaseUser, it, true)
}
