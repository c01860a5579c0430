/*
 * Builds three Spring beans, each registering a JSONSerializer from a domain type to its JSON DTO:
 * the whole query assist result, a highlight range and a suggestion item. Each bean creates the
 * serializer, then registers one mapping per DTO setter, pairing that setter with a reader run
 * against the source object. The query assist bean maps its style ranges and suggestions with
 * vector mappings, while the other two beans use scalar mappings only.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.gap.filter.query.highlight.HighlightRange
import jetbrains.gap.filter.query.suggest.SuggestItem
import jetbrains.jetpass.rest.api.serialization.impl.JSONSerializer
import jetbrains.jetpass.rest.dto.QueryAssistJSON
import jetbrains.jetpass.rest.dto.QueryStyleRangeJSON
import jetbrains.jetpass.rest.dto.QuerySuggestItemJSON
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
class QueryAssistSerializers {

    @Bean
    fun queryAssistSerializer(): JSONSerializer<QueryAssist, QueryAssistJSON> {
        val s = JSONSerializer(QueryAssist::class.java, QueryAssistJSON::class.java)
        // Readers such as { query } are lambdas with the QueryAssist as receiver, so each one
        // reads that property from the object being serialized.
        s.map(QueryAssistJSON::setQuery) { query }
        s.map(QueryAssistJSON::setCaret) { caret }
        s.mapVector(QueryAssistJSON::setStyleRanges) { styleRanges }
        // suggestions is wrapped with asIterable so that mapVector receives an Iterable view,
        // unlike styleRanges, which is passed as it is.
        s.mapVector(QueryAssistJSON::setSuggestions) { suggestions.asIterable() }
        return s
    }

    @Bean
    fun queryStyleRangeSerializer(): JSONSerializer<HighlightRange, QueryStyleRangeJSON> {
        val s = JSONSerializer(HighlightRange::class.java, QueryStyleRangeJSON::class.java)
        // Every mapping in this bean passes true as a second argument; the start offset is read
        // inline, while the other three values come from separate named closure objects.
        s.map(QueryStyleRangeJSON::setStart, true) { startOffset }
        s.map(QueryStyleRangeJSON::setLength, true, QueryAssistSerializersQueryStyleRangeSerializerClosure1x4)
        s.map(QueryStyleRangeJSON::setStyle, true, QueryAssistSerializersQueryStyleRangeSerializerClosure1x6)
        s.map(QueryStyleRangeJSON::setTitle, true, QueryAssistSerializersQueryStyleRangeSerializerClosure1x8)
        return s
    }

    @Bean
    fun querySuggestItemSerializer(): JSONSerializer<SuggestItem, QuerySuggestItemJSON> {
        val s = JSONSerializer(SuggestItem::class.java, QuerySuggestItemJSON::class.java)
        // All eleven fields use the same map form with true and a separate closure object per
        // field, and the calls register their mappings in this order.
        s.map(QuerySuggestItemJSON::setPrefix, true, QueryAssistSerializersQuerySuggestItemSerializerClosure1x2)
        s.map(QuerySuggestItemJSON::setOption, true, QueryAssistSerializersQuerySuggestItemSerializerClosure1x4)
        s.map(QuerySuggestItemJSON::setSuffix, true, QueryAssistSerializersQuerySuggestItemSerializerClosure1x6)
        s.map(QuerySuggestItemJSON::setDescription, true, QueryAssistSerializersQuerySuggestItemSerializerClosure1x8)
        s.map(QuerySuggestItemJSON::setMatchingStart, true, QueryAssistSerializersQuerySuggestItemSerializerClosure1x10)
        s.map(QuerySuggestItemJSON::setMatchingEnd, true, QueryAssistSerializersQuerySuggestItemSerializerClosure1x12)
        s.map(QuerySuggestItemJSON::setCaret, true, QueryAssistSerializersQuerySuggestItemSerializerClosure1x14)
        s.map(QuerySuggestItemJSON::setCompletionStart, true, QueryAssistSerializersQuerySuggestItemSerializerClosure1x16)
        s.map(QuerySuggestItemJSON::setCompletionEnd, true, QueryAssistSerializersQuerySuggestItemSerializerClosure1x18)
        s.map(QuerySuggestItemJSON::setGroup, true, QueryAssistSerializersQuerySuggestItemSerializerClosure1x20)
        s.map(QuerySuggestItemJSON::setIcon, true, QueryAssistSerializersQuerySuggestItemSerializerClosure1x22)
        return s
    }
}
