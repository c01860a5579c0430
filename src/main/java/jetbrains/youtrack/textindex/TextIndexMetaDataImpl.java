/*
 * Registers metadata for each indexed entity type and exposes the registered type names through a
 * cached array, all under the instance lock. It also holds a replaceable function for stripping
 * wiki markup, which by default returns the source text unchanged.
 */
package jetbrains.youtrack.textindex;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.youtrack.api.textindex.TextIndexEntityMetaData;
import jetbrains.youtrack.api.textindex.TextIndexMetaData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class TextIndexMetaDataImpl implements TextIndexMetaData {
    private static final @NotNull
    String[] EMPTY_STRING_ARRAY = new String[0];

    private final Map<String, TextIndexEntityMetaData> _entityMetaDatas = new HashMap<String, TextIndexEntityMetaData>();
    private @Nullable
    String[] _cachedEntityTypes = null;
    /**
     * The default passes text through unchanged until setRemoveWikiFunction installs another.
     */
    private RemoveWikiFunction rwf = new RemoveWikiFunction() {
        @Override
        public String removeWiki(Entity entity, String fieldName, String source) {
            return source;
        }
    };

    @Override
    public @NotNull
    synchronized String[] getIndexedEntityTypes() {
        // With no registrations a shared empty array is returned and the cache stays null.
        if (_entityMetaDatas.size() == 0) {
            return EMPTY_STRING_ARRAY;
        }
        if (_cachedEntityTypes == null) {
            final @NotNull Set<String> entityTypes = _entityMetaDatas.keySet();
            // The order follows HashMap iteration and is unspecified. The same array is returned
            // until the next addEntityMetaData call.
            _cachedEntityTypes = entityTypes.toArray(new String[entityTypes.size()]);
        }

        return _cachedEntityTypes;
    }

    @Override
    public @Nullable
    synchronized TextIndexEntityMetaData getEntityMetaData(@NotNull String entityType) {
        return _entityMetaDatas.get(entityType);
    }

    public synchronized void addEntityMetaData(@NotNull String entityType, @NotNull TextIndexEntityMetaData metaData) {
        // Replaces any metadata already registered for the type, unlike addTextExtractor, which
        // keeps the first. The cache is then cleared so the type list is rebuilt.
        _entityMetaDatas.put(entityType, metaData);
        _cachedEntityTypes = null;
    }

    @Override
    public RemoveWikiFunction getRemoveWikiFunction() {
        return rwf;
    }

    @Override
    public void setRemoveWikiFunction(RemoveWikiFunction rwf) {
        this.rwf = rwf;
    }

    @Override
    public String getVersionLabel() {
        return "";
    }
}
