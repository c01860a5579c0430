package jetbrains.mps.webr.runtime.converter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jetbrains.exodus.database.TransientStoreSession;
import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.entitystore.EntityRemovedInDatabaseException;
import jetbrains.teamsys.dnq.runtime.util.DnqUtils;

/**
 * Converts values to text and back with the converter registered for their class (by class name);
 * entities are written as their id and read back by id in the current session.
 */
public class TypeConvertManager {
  private final Map<String, FixedClassConverter> converters = new HashMap<String, FixedClassConverter>();

  public TypeConvertManager() {
    register(new IntConverter());
    register(new LongConverter());
    register(new ShortConverter());
    register(new ByteConverter());
    register(new FloatConverter());
    register(new DoubleConverter());
    register(new Java_lang_IntegerConverter());
    register(new Java_lang_LongConverter());
    register(new Java_lang_ShortConverter());
    register(new Java_lang_ByteConverter());
    register(new Java_lang_FloatConverter());
    register(new Java_lang_DoubleConverter());
  }

  /**
   * Adds converters; one registered for a class already known replaces the earlier one.
   */
  public void setConverters(List<FixedClassConverter> converters) {
    for (FixedClassConverter converter : converters) {
      register(converter);
    }
  }

  private void register(FixedClassConverter converter) {
    converters.put(converter.getConvertedClass().getName(), converter);
  }

  /**
   * Null gives null; an entity gives its id; a value of a class without a converter gives its own
   * toString.
   */
  public String toString(Object value) {
    if (value == null) {
      return null;
    }
    if (value instanceof Entity) {
      return ((Entity) value).toIdString();
    }
    FixedClassConverter converter = converters.get(value.getClass().getName());
    return converter != null ? converter.toString(value) : value.toString();
  }

  /**
   * Reads valueAsString as a value of the named type. For an entity type the text is an entity id,
   * and an id that names no entity in the current session gives null. A String type gives the text
   * itself, a boolean type true for "true" in any case and false otherwise (a missing Boolean null);
   * any other type without a converter is refused.
   */
  public Object fromString(String valueAsString, String typeName) {
    String className = typeName.startsWith("class ") || typeName.startsWith("interface ") ? typeName.substring(typeName.indexOf(' ') + 1) : typeName;
    FixedClassConverter converter = converters.get(className);
    if (converter != null) {
      return converter.fromString(className, valueAsString);
    }
    if (String.class.getName().equals(className)) {
      return valueAsString;
    }
    if (Boolean.class.getName().equals(className) || boolean.class.getName().equals(className)) {
      return valueAsString == null && Boolean.class.getName().equals(className) ? null : Boolean.valueOf(valueAsString);
    }
    if (isEntityType(className)) {
      if (valueAsString == null || valueAsString.isEmpty()) {
        return null;
      }
      TransientStoreSession session = DnqUtils.getCurrentTransientSession();
      try {
        return session.getEntity(session.toEntityId(valueAsString));
      } catch (IllegalArgumentException | EntityRemovedInDatabaseException e) {
        return null;
      }
    }
    String message = "No converter for type " + className;
    throw new ConvertException(message, message, null, className, valueAsString);
  }

  private static boolean isEntityType(String className) {
    try {
      return Entity.class.isAssignableFrom(Class.forName(className, false, TypeConvertManager.class.getClassLoader()));
    } catch (ClassNotFoundException e) {
      return false;
    }
  }
}
