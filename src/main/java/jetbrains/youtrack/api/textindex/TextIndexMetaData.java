package jetbrains.youtrack.api.textindex;

import jetbrains.exodus.entitystore.Entity;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the text index holds: the indexed entity types with their fields, and how wiki markup is removed from texts.
 */
public interface TextIndexMetaData {
  @NotNull
  String[] getIndexedEntityTypes();

  @Nullable
  TextIndexEntityMetaData getEntityMetaData(@NotNull String entityType);

  RemoveWikiFunction getRemoveWikiFunction();

  void setRemoveWikiFunction(RemoveWikiFunction rwf);

  /**
   * Part of the index version: a change of it rebuilds the index.
   */
  String getVersionLabel();

  /**
   * Turns the markup of a field's text into plain text.
   */
  interface RemoveWikiFunction {
    String removeWiki(Entity entity, String fieldName, String source);
  }
}
