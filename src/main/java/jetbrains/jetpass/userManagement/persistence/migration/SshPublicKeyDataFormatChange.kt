/*
 * Rewrites stored SSH public keys whose data starts with "ssh-" into the base64 form from
 * PublicKeyUtil; keys with null data or another prefix are left unchanged.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.jetpass.ssh.PublicKeyUtil
import jetbrains.jetpass.userManagement.persistence.dnq.XdSshPublicKey
import kotlinx.dnq.query.asSequence
import mu.KLogging
import kotlin.sequences.asIterable

class SshPublicKeyDataFormatChange : MigrationImpl() {

    companion object : KLogging()

    override fun apply() {
        try {
            RefactoringUtil.doUnit(
                    { XdSshPublicKey.all().asSequence().filter { it.data?.startsWith("ssh-") ?: false }.asIterable() },
                    {
                        val key = PublicKeyUtil.load(it.data!!)
                        it.data = key.base64
                    },
                    "Processed %d ssh public keys"
            )
        } catch (e: Exception) {
            // Any failure, including a key that PublicKeyUtil cannot load, is logged and
            // swallowed, so the migration does not throw.
            logger.error("Can't convert SSH public keys", e)
        }
    }

}
