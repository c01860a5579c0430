/*
 * Builds the Lucene token pipeline used for text indexing and picks its filters by field name.
 * Each reader is wrapped by ExtraDelimiterReader and BufferedReplacingReader, then tokenized by
 * StandardTokenizer. For most fields the tokens are then ASCII-folded, lowercased, stripped of
 * stopwords, run through any stemmers added with addLanguage, and Porter-stemmed. The reuse
 * strategy never caches components, so changes to stopwords or languages apply to the next token
 * stream. The companion holds the shared language-to-filter map and an accent-stripping helper.
 */
package jetbrains.youtrack.textindex.analysis

import java.io.IOException
import java.io.Reader
import java.util.Arrays
import jetbrains.exodus.core.dataStructures.hash.HashMap
import jetbrains.exodus.core.dataStructures.hash.HashSet
import jetbrains.exodus.core.dataStructures.hash.LinkedHashSet
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import jetbrains.youtrack.textindex.analysis.ru.RussianStemFilter
import org.apache.lucene.analysis.Analyzer
import org.apache.lucene.analysis.CharArraySet
import org.apache.lucene.analysis.LowerCaseFilter
import org.apache.lucene.analysis.StopFilter
import org.apache.lucene.analysis.TokenStream
import org.apache.lucene.analysis.en.PorterStemFilter
import org.apache.lucene.analysis.miscellaneous.ASCIIFoldingFilter
import org.apache.lucene.analysis.pl.PolishAnalyzer
import org.apache.lucene.analysis.snowball.SnowballFilter
import org.apache.lucene.analysis.standard.ClassicAnalyzer
import org.apache.lucene.analysis.standard.StandardTokenizer
import org.apache.lucene.analysis.stempel.StempelFilter
import org.apache.lucene.analysis.stempel.StempelStemmer
import org.apache.lucene.analysis.cz.CzechStemFilter
import org.apache.lucene.analysis.el.GreekLowerCaseFilter
import org.apache.lucene.analysis.el.GreekStemFilter
import org.egothor.stemmer.Trie

class GenericAnalyzer @JvmOverloads constructor(private val replaceColon:Boolean = false) : Analyzer(TrivialReuseStrategy()) {
    /**
     * Ignores what Lucene offers to cache and always reports nothing cached, so createComponents
     * runs on every tokenStream call and never reuses a pipeline built with older stopwords or
     * languages.
     */
    private class TrivialReuseStrategy : Analyzer.ReuseStrategy() {
        public override fun setReusableComponents(analyzer: Analyzer, fieldName: String, components: Analyzer.TokenStreamComponents) {
        }

        public override fun getReusableComponents(analyzer: Analyzer?, fieldName: String?): Analyzer.TokenStreamComponents? {
            return null
        }
    }

    /**
     * Holds language keys in insertion order and ignores duplicates. The order here is the order
     * in which the stem filters are chained.
     */
    private val customStemFilters = LinkedHashSet<String>()
    /**
     * Starts as ClassicAnalyzer's default stopword set and is replaced by setStopWordExceptions.
     */
    var stopwordSet = ClassicAnalyzer().stopwordSet;

    fun isStopword(word: String): Boolean {
        return stopwordSet.contains(word);
    }

    /**
     * Rebuilds the set from the current one, so repeated calls remove words cumulatively and a
     * word dropped earlier cannot come back. Words are matched to exceptions by exact string, so
     * "The" does not remove "the". Exceptions that are not in the set have no effect.
     */
    fun setStopWordExceptions(stopWordExceptions: Array<String>){
        val stopWordExceptionSet = HashSet<String>();
        stopWordExceptionSet.addAll(Arrays.asList(*stopWordExceptions))
        val stopwordSet = CharArraySet(1, false);
        for (word in this.stopwordSet) {
            if(!stopWordExceptionSet.contains(String(word as CharArray))) {
                stopwordSet.add(word);
            }
        }
        this.stopwordSet = stopwordSet;
    }

    protected override fun createComponents(fieldName: String): TokenStreamComponents {
        val src = StandardTokenizer()
        src.maxTokenLength = 255


        var tok:TokenStream = src;
        // Fields whose names start with entire_doc_exact_match keep the raw tokenizer output, with
        // case and accents intact.
        if (!(fieldName.startsWith("entire_doc_exact_match")) && !(fieldName.startsWith("entire_doc_exact_match_filter"))) {
            tok = ASCIIFoldingFilter(tok);
            tok = LowerCaseFilter(tok)
            // The reversed field is folded and lowercased but keeps its stopwords and unstemmed
            // forms.
            if (!("entire_doc_reversed" == fieldName)) {
                tok = StopFilter(tok, this.stopwordSet)
                if (customStemFilters.isNotEmpty()) {
                    for (lang in customStemFilters) {
                        // A key with no registered filter leaves the stream unchanged. Each
                        // stemmer wraps the previous one, so if German is added before French,
                        // tokens pass through the German filter first.
                        tok = stemFilters.get(lang)?.invoke(tok) ?: tok;
                    }
                }
                // Porter stemming runs last, after every language stemmer.
                tok = PorterStemFilter(tok)
            }
        }

        return TokenStreamComponents(src, tok)
    }

    protected override fun initReader(fieldName: String, reader: Reader): Reader {
        // Indexing and normalization wrap the reader the same way, so query text is preprocessed
        // like indexed text.
        return BufferedReplacingReader(ExtraDelimiterReader(reader, replaceColon))
    }

    protected override fun initReaderForNormalization(fieldName: String, reader: Reader): Reader {
        return BufferedReplacingReader(ExtraDelimiterReader(reader, replaceColon))
    }

    fun addLanguage(lang: String) {
        customStemFilters.add(lang);
    }

    fun removeLanguage(lang: String) {
        customStemFilters.remove(lang);
    }

    companion object {
        const val RUSSIAN = "Russian"
        const val GERMAN = "German"
        const val FRENCH = "French"
        const val SPANISH = "Spanish"
        const val PORTUGUESE = "Portuguese"
        const val ITALIAN = "Italian"
        const val DUTCH = "Dutch"
        const val FINNISH = "Finnish"
        const val SWEDISH = "Swedish"
        const val NORWEGIAN = "Norwegian"
        const val DANISH = "Danish"
        const val POLISH = "Polish"
        const val CZECH = "Czech"
        const val GREEK = "Greek"
        const val LATVIAN = "Latvian"
        const val ARABIC = "Arabic"
        const val TURKISH = "Turkish"
        const val CHINESE = "Chinese"
        const val JAPANESE = "Japanese"
        const val KOREAN = "Korean"

        /**
         * Shared by all instances, filled once in init and only read afterwards.
         */
        private val stemFilters = HashMap<String, (TokenStream) -> TokenStream>();

        init {
            stemFilters.put(RUSSIAN) { tok: TokenStream -> RussianStemFilter(tok) };
            stemFilters.put(GERMAN, GenericAnalyzerCompanionStemFiltersClosure1x2);
            stemFilters.put(FRENCH, GenericAnalyzerCompanionStemFiltersClosure1x3);
            stemFilters.put(SPANISH, GenericAnalyzerCompanionStemFiltersClosure1x4);
            stemFilters.put(PORTUGUESE, GenericAnalyzerCompanionStemFiltersClosure1x5);
            stemFilters.put(ITALIAN, GenericAnalyzerCompanionStemFiltersClosure1x6);
            stemFilters.put(DUTCH, GenericAnalyzerCompanionStemFiltersClosure1x7);
            stemFilters.put(FINNISH, GenericAnalyzerCompanionStemFiltersClosure1x8);
            stemFilters.put(SWEDISH, GenericAnalyzerCompanionStemFiltersClosure1x9);
            stemFilters.put(NORWEGIAN) { tok: TokenStream -> SnowballFilter(tok, "Norwegian") };
            stemFilters.put(DANISH) { tok: TokenStream -> SnowballFilter(tok, "Danish") };
            // Each filter gets a new stemmer, but all of them share the one table loaded in
            // PolishStemmer's companion.
            stemFilters.put(POLISH) { tok: TokenStream -> StempelFilter(tok, PolishStemmer()) };
            stemFilters.put(CZECH) { tok: TokenStream -> CzechStemFilter(tok) };
            // Greek text is lowercased with Greek rules before it is stemmed.
            stemFilters.put(GREEK) { tok: TokenStream -> GreekStemFilter(GreekLowerCaseFilter(tok)) };
            stemFilters.put(LATVIAN, GenericAnalyzerCompanionStemFiltersClosure1x15);
            stemFilters.put(ARABIC, GenericAnalyzerCompanionStemFiltersClosure1x16);
            stemFilters.put(TURKISH, GenericAnalyzerCompanionStemFiltersClosure1x17);
            // one shared filter for all CJK languages
            val cjkStemFilter: (TokenStream) -> TokenStream = GenericAnalyzerCompanionStemFiltersCjkClosure1x1
            stemFilters.put(CHINESE, cjkStemFilter)
            stemFilters.put(JAPANESE, cjkStemFilter);
            stemFilters.put(KOREAN, cjkStemFilter);
        }

        @JvmStatic
        fun removeAccents(source: String): String {
            // foldToASCII can expand one char into as many as four, so the buffer is sized for the
            // worst case. For example, "Æ" folds to "AE" and the method returns "ae".
            val out = CharArray(source.length * 4)
            val cs = source.toCharArray()
            val outLen = ASCIIFoldingFilter.foldToASCII(cs, 0, out, 0, source.length)
            return String(out, 0, outLen).lowercase()
        }
    }

    private class PolishStemmer : StempelStemmer(DEFAULT_TABLE) {
        companion object {
            /**
             * Loaded once from a resource beside PolishAnalyzer. An IOException during loading is
             * rethrown as a RuntimeException when the class is first initialized.
             */
            private val DEFAULT_TABLE: Trie =
                try {
                    StempelStemmer.load(PolishAnalyzer::class.java.getResourceAsStream("stemmer_20000.tbl"))
                } catch (ex: IOException) {
                    throw RuntimeException("Unable to load default stemming tables", ex)
                }
        }
    }

}
