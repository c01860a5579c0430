/*
 * Builds Lucene writer configs: the regular one merges with factor 2, while the RAM one uses
 * factor 20 and no compound files.
 */
package jetbrains.youtrack.textindex

import jetbrains.exodus.lucene.codecs.Lucene70CodecWithNoFieldCompression
import org.apache.lucene.analysis.Analyzer
import org.apache.lucene.index.IndexWriterConfig
import org.apache.lucene.index.LogByteSizeMergePolicy
import org.apache.lucene.index.SerialMergeScheduler

object IndexWriterConfiguration {
    @JvmStatic
    fun getIndexWriterConfig(analyzer: Analyzer): IndexWriterConfig = getIndexWriterConfig(analyzer, 2)

    @JvmStatic
    fun getRAMIndexWriterConfig(analyzer: Analyzer): IndexWriterConfig {
        // A merge factor of 20 instead of 2 lets more segments of similar size pile up before they
        // are merged.
        val config = getIndexWriterConfig(analyzer, 20)
        config.setUseCompoundFile(false)
        return config
    }

    private fun getIndexWriterConfig(analyzer: Analyzer, mergeFactor: Int): IndexWriterConfig {
        val config = IndexWriterConfig(analyzer)
        // Closing the writer commits pending changes, so callers need not commit before close.
        config.setCommitOnClose(true)
        // A document count of Int.MAX_VALUE is never reached and -1 disables the RAM trigger, so
        // automatic flushing is effectively off.
        config.setMaxBufferedDocs(Int.MAX_VALUE)
        config.setRAMBufferSizeMB(-1.0)
        // Merges run one at a time on the thread that triggers them.
        config.setMergeScheduler(SerialMergeScheduler())

        val policy = LogByteSizeMergePolicy()
        policy.mergeFactor = mergeFactor

        config.setMergePolicy(policy)
        config.setCodec(Lucene70CodecWithNoFieldCompression())
        return config
    }
}
