package jetbrains.jetpass.auth.module.ldap.dnq.client.authenticators

import java.io.Closeable
import javax.naming.directory.DirContext

/**
 * A bound directory connection that can be closed with use { }.
 */
class CloseableDirContext(val context: DirContext) : DirContext by context, Closeable {
    override fun close() = context.close()
}
