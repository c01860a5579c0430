// Stand-in written for this program: the directory used when the text index is debugged; it
// logs each file it opens, creates and deletes.
package jetbrains.exodus.lucene

import jetbrains.exodus.env.Environment
import jetbrains.exodus.env.StoreConfig
import jetbrains.exodus.vfs.VfsConfig
import mu.KLogging
import org.apache.lucene.store.IOContext
import org.apache.lucene.store.IndexInput
import org.apache.lucene.store.IndexOutput

class DebugExodusDirectory(environment: Environment, contentsStoreConfig: StoreConfig, config: ExodusDirectoryConfig) :
    ExodusDirectory(environment, VfsConfig(), contentsStoreConfig, config) {

    override fun openInput(name: String, context: IOContext): IndexInput {
        logger.debug { "Open input $name" }
        return super.openInput(name, context)
    }

    override fun createOutput(name: String, context: IOContext): IndexOutput {
        logger.debug { "Create output $name" }
        return super.createOutput(name, context)
    }

    override fun deleteFile(name: String) {
        logger.debug { "Delete $name" }
        super.deleteFile(name)
    }

    companion object : KLogging()
}
