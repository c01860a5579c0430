// Stand-in written for this program: the Lucene directory of an environment. This program's
// environments keep their data in memory, so the index files are kept in memory too; opening
// an input checks the file system's cancelling policy.
package jetbrains.exodus.lucene

import jetbrains.exodus.env.Environment
import jetbrains.exodus.env.StoreConfig
import jetbrains.exodus.vfs.VfsConfig
import jetbrains.exodus.vfs.VirtualFileSystem
import org.apache.lucene.store.IOContext
import org.apache.lucene.store.IndexInput
import org.apache.lucene.store.RAMDirectory

open class ExodusDirectory(
    val environment: Environment,
    vfsConfig: VfsConfig,
    @Suppress("UNUSED_PARAMETER") contentsStoreConfig: StoreConfig,
    val config: ExodusDirectoryConfig
) : RAMDirectory() {

    private val vfs = VirtualFileSystem(environment, vfsConfig)

    fun getVfs(): VirtualFileSystem = vfs

    override fun openInput(name: String, context: IOContext): IndexInput {
        vfs.checkCancelled()
        return super.openInput(name, context)
    }
}
