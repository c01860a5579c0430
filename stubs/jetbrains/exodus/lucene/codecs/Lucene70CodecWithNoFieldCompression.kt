// Stand-in written for this program: the Lucene 7 codec whose stored fields favour speed over
// compression.
package jetbrains.exodus.lucene.codecs

import org.apache.lucene.codecs.FilterCodec
import org.apache.lucene.codecs.StoredFieldsFormat
import org.apache.lucene.codecs.lucene50.Lucene50StoredFieldsFormat
import org.apache.lucene.codecs.lucene70.Lucene70Codec

class Lucene70CodecWithNoFieldCompression : FilterCodec("Lucene70CodecWithNoFieldCompression", Lucene70Codec()) {
    private val storedFields = Lucene50StoredFieldsFormat(Lucene50StoredFieldsFormat.Mode.BEST_SPEED)

    override fun storedFieldsFormat(): StoredFieldsFormat = storedFields
}
