// Stand-in written for this program: buffer sizes of a directory's inputs.
package jetbrains.exodus.lucene

class ExodusDirectoryConfig {
    private var inputBufferSize = 1024
    private var inputMergeBufferSize = 4096

    fun getInputBufferSize(): Int = inputBufferSize

    fun setInputBufferSize(size: Int): ExodusDirectoryConfig = apply { inputBufferSize = size }

    fun getInputMergeBufferSize(): Int = inputMergeBufferSize

    fun setInputMergeBufferSize(size: Int): ExodusDirectoryConfig = apply { inputMergeBufferSize = size }
}
