package jetbrains.youtrack.textindex;

import org.apache.lucene.document.FieldType;
import org.apache.lucene.index.IndexOptions;

/**
 * Field types of the index documents: the entity id is stored and matched whole; texts are
 * analyzed with positions for phrase queries; the exact match filters need only the documents.
 */
final class Fields {

    static final FieldType ID_FIELD_TYPE = fieldType(true, false, IndexOptions.DOCS, true);
    static final FieldType TEXT_FIELD_TYPE = fieldType(false, true, IndexOptions.DOCS_AND_FREQS_AND_POSITIONS, false);
    static final FieldType EXTRA_TEXT_FIELD_TYPE = fieldType(false, true, IndexOptions.DOCS_AND_FREQS_AND_POSITIONS, true);
    static final FieldType EXACT_MATCH_PHRASE_FIELD_TYPE = fieldType(false, true, IndexOptions.DOCS_AND_FREQS_AND_POSITIONS, true);
    static final FieldType EXACT_MATCH_FILTER_FIELD_TYPE = fieldType(false, true, IndexOptions.DOCS, true);

    private Fields() {
    }

    private static FieldType fieldType(final boolean stored, final boolean tokenized,
                                       final IndexOptions indexOptions, final boolean omitNorms) {
        final FieldType result = new FieldType();
        result.setStored(stored);
        result.setTokenized(tokenized);
        result.setIndexOptions(indexOptions);
        result.setOmitNorms(omitNorms);
        result.freeze();
        return result;
    }
}
