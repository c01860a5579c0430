/*
 * A query-tree node that runs a full-text search through the text index service, optionally
 * limited to one field. When the query engine instantiates it, it looks up the index manager and
 * hands it the query and entity type, plus the field when one is set. Two nodes with the same
 * query and field compare equal.
 */
package jetbrains.youtrack.textindex.nodes;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.query.NodeBase;
import jetbrains.exodus.query.QueryEngine;
import jetbrains.exodus.query.metadata.ModelMetaData;
import jetbrains.springframework.configuration.runtime.ServiceLocator;
import jetbrains.youtrack.api.textindex.TextIndexManager;

public class TextSearch extends NodeBase {
    private String query;

    /**
     * Field to text search on.
     */
    private String field;

    public TextSearch(final String query, final String field) {
        this.query = query;
        this.field = field;
    }

    @Override
    public NodeBase getClone() {
        return new TextSearch(query, field);
    }

    @Override
    public Iterable<Entity> instantiate(String source, QueryEngine queryEngine, ModelMetaData modelMetaData, InstantiateContext context) {
        final TextIndexManager index = getTextIndexManager();
        // A null field selects the overload without a field argument, so no field restriction
        // reaches the index.
        if (field == null) {
            return index.searchFor(query, source);
        }
        return index.searchFor(query, source, field);
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) return true;
        if (obj == null) return false;
        checkWildcard(obj);
        if (!(obj instanceof TextSearch)) return false;
        TextSearch textSearch = (TextSearch) obj;
        return equalQueries(query, textSearch.query) && equalFields(field, textSearch.field);
    }

    @Override
    public String toString(String prefix) {
        return super.toString(prefix) + "(" + query + "#" + field + ") ";
    }

    @Override
    public StringBuilder getHandle(StringBuilder sb) {
        sb = super.getHandle(sb).append('(');
        // Parts are appended only when non-null, so query "bug" with field "summary" ends the
        // handle with "(bug#summary)", while a null field gives "(bug#)".
        if (query != null) {
            sb = sb.append(query).append('#');
        }
        if (field != null) {
            sb = sb.append(field);
        }
        return sb.append(')');
    }

    @Override
    public String getSimpleName() {
        return "txt";
    }

    /**
     * The bean is looked up by name on every call and never cached.
     */
    public static TextIndexManager getTextIndexManager() {
        return (TextIndexManager) ServiceLocator.getBean("textIndexManager");
    }

    /**
     * Null-tolerant equality: two nulls match, but null never matches a non-null value.
     */
    private static boolean equalQueries(Object o1, Object o2) {
        return o1 != null ? o1.equals(o2) : o1 == o2;
    }

    private static boolean equalFields(Object o1, Object o2) {
        return o1 != null ? o1.equals(o2) : o1 == o2;
    }
}
