/*
 * Exposes a stored SSH public key of a user. Each getter opens its own legacyTransactional block
 * to read one property of the entity, so a getter can be called outside any transaction.
 */
package jetbrains.jetpass.dao.dnq.api.authority

import jetbrains.jetpass.api.authority.SshPublicKey
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.XdSshPublicKey

/**
 * A stored public key of a user, read through its entity.
 */
class JetPassSshPublicKey(val xd: XdSshPublicKey) : SshPublicKey {
    override fun getFingerPrint(): String = legacyTransactional { xd.fingerPrint }

    override fun getData(): String? = legacyTransactional { xd.data }

    override fun getOpenSshKey(): String = legacyTransactional { xd.getOpenSshKey() }

    override fun getComment(): String? = legacyTransactional { xd.comment }
}
