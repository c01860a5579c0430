/*
 * Registers named text extractors for a single entity type and serves their names as an array. The
 * array is built lazily and discarded whenever an extractor is added or removed.
 */
package jetbrains.youtrack.textindex;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import jetbrains.youtrack.api.textindex.FieldTextExtractor;
import jetbrains.youtrack.api.textindex.TextIndexEntityMetaData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TextIndexEntityMetaDataImpl implements TextIndexEntityMetaData {

    @NotNull
    private final String entityType;

    @NotNull
    private final Map<String, FieldTextExtractor> textExtractors = new ConcurrentSkipListMap<String, FieldTextExtractor>();
    /**
     * Null means the array must be rebuilt from the map keys on the next getFieldNames call.
     */
    private String[] fieldNames = null;

    public TextIndexEntityMetaDataImpl(@NotNull String entityType) {
        this.entityType = entityType;
    }

    @NotNull
    @Override
    public String getEntityType() {
        return entityType;
    }

    @NotNull
    @Override
    public synchronized String[] getFieldNames() {
        // The check and the build run under the instance lock, so an extractor added meanwhile
        // cannot be left out of the stored array.
        if (fieldNames == null) {
            fieldNames = textExtractors.keySet().toArray(new String[0]);
        }
        return fieldNames;
    }

    @Nullable
    @Override
    public FieldTextExtractor getFieldTextExtractor(@NotNull String name) {
        return textExtractors.get(name);
    }

    public synchronized void addTextExtractor(@NotNull String name, @NotNull FieldTextExtractor extractor) {
        // The first extractor registered under a name wins, and a later one with the same name is
        // ignored without invalidating the cached array.
        if (!textExtractors.containsKey(name)) {
            textExtractors.put(name, extractor);
            fieldNames = null;
        }
    }

    public synchronized void removeTextExtractor(@NotNull String name) {
        // Removing an unknown name leaves the cached array as it is.
        if (textExtractors.containsKey(name)) {
            textExtractors.remove(name);
            fieldNames = null;
        }
    }
}
