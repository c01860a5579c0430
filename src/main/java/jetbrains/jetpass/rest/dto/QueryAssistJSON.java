/*
 * Carries a query string, a caret position, style ranges and suggestion items for JSON and XML
 * exchange. Unlike the other classes here, it implements no API interface and has neither a copy
 * constructor nor wrap, so instances are filled through the setters or by the binder.
 */
package jetbrains.jetpass.rest.dto;

import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import jetbrains.jetpass.rest.dto.utils.JsonUtils;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "queryAssist")
@XmlAccessorType(XmlAccessType.FIELD)
public class QueryAssistJSON {
    @XmlElement(name = "query")
    private String query;

    /**
     * The caret is an Integer with no range check. Nothing ties it to the length of query, so a
     * value past the end of the string, or a negative value, is stored as given.
     */
    @XmlElement(name = "caret")
    private Integer caret;

    @XmlElement(name = "styleRanges")
    private List<QueryStyleRangeJSON> styleRanges;

    @XmlElement(name = "suggestions")
    private List<QuerySuggestItemJSON> suggestions;

    public QueryAssistJSON() {
    }

    @Nullable
    public String getQuery() {
        return query;
    }

    @Nullable
    public Integer getCaret() {
        return caret;
    }

    @Nullable
    public Iterable<QueryStyleRangeJSON> getStyleRanges() {
        return styleRanges;
    }

    @Nullable
    public Iterable<QuerySuggestItemJSON> getSuggestions() {
        return suggestions;
    }

    @XmlTransient
    public void setQuery(@Nullable final String query) {
        this.query = query;
    }

    @XmlTransient
    public void setCaret(@Nullable final Integer caret) {
        this.caret = caret;
    }

    /**
     * Both list setters accept any Iterable and store the result of JsonUtils.iterableToList,
     * because the bound fields must be declared as List.
     */
    @XmlTransient
    public void setStyleRanges(@Nullable final Iterable<QueryStyleRangeJSON> styleRanges) {
        this.styleRanges = JsonUtils.iterableToList(styleRanges);
    }

    @XmlTransient
    public void setSuggestions(@Nullable final Iterable<QuerySuggestItemJSON> suggestions) {
        this.suggestions = JsonUtils.iterableToList(suggestions);
    }
}
