/*
 * Reads and writes plain-text bodies for the primitive types and their wrappers. A static table
 * maps each wrapper class to a parser. isReadable maps primitives to wrappers and checks that
 * table; readFrom reads the whole body as one string and runs the matching parser. Writing uses
 * the value's String.valueOf form. The Produces and Consumes annotations also accept any media
 * type, so the class checks in isReadable and isWriteable are what limit the provider.
 */
package jetbrains.mps.webr.rpc.rest.provider.readerWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.Provider;

import jetbrains.mps.baseLanguage.closures.runtime._FunctionTypes;
import jetbrains.mps.internal.collections.runtime.MapSequence;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.CharUtils;
import org.apache.commons.lang.ClassUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.glassfish.jersey.message.internal.AbstractMessageReaderWriterProvider;

@Produces({MediaType.TEXT_PLAIN, MediaType.WILDCARD})
@Consumes({MediaType.TEXT_PLAIN, MediaType.WILDCARD})
@Provider
public class PrimititveMessageReaderWriterProvider<T> extends AbstractMessageReaderWriterProvider<T> implements jetbrains.mps.webr.rpc.rest.runtime.Provider {

  // Wrapper class to parser, filled once in the static block; its eight keys are also the only
  // classes isWriteable accepts.
  private final static Map<Class, _FunctionTypes._return_P1_E0<? extends Object, ? super String>> READERS = MapSequence.fromMap(new LinkedHashMap<Class, _FunctionTypes._return_P1_E0<? extends Object, ? super String>>(16, (float) 0.75, false));

  static {
    // readers are keyed by wrapper types; primitive types are mapped to their wrappers before lookup
    MapSequence.fromMap(READERS).put(Byte.class, new _FunctionTypes._return_P1_E0<Byte, String>() {

      public Byte invoke(String string) {
        // NumberUtils.toInt yields 0 for null or unparsable text, and the cast keeps the low eight
        // bits, so "300" becomes 44.
        return (byte) NumberUtils.toInt(string);
      }

    });
    MapSequence.fromMap(READERS).put(Short.class, new _FunctionTypes._return_P1_E0<Short, String>() {

      public Short invoke(String string) {
        // Same path as Byte with sixteen bits kept: "70000" parses to 70000 and becomes 4464.
        return (short) NumberUtils.toInt(string);
      }

    });
    MapSequence.fromMap(READERS).put(Integer.class, new _FunctionTypes._return_P1_E0<Integer, String>() {

      public Integer invoke(String string) {
        return NumberUtils.toInt(string);
      }

    });
    MapSequence.fromMap(READERS).put(Long.class, new _FunctionTypes._return_P1_E0<Long, String>() {

      public Long invoke(String string) {
        return NumberUtils.toLong(string);
      }

    });
    MapSequence.fromMap(READERS).put(Character.class, new _FunctionTypes._return_P1_E0<Character, String>() {

      public Character invoke(String string) {
        // CharUtils.toChar takes the first character, so "abc" reads as 'a'.
        return CharUtils.toChar(string);
      }

    });
    MapSequence.fromMap(READERS).put(Float.class, new _FunctionTypes._return_P1_E0<Float, String>() {

      public Float invoke(String string) {
        return NumberUtils.toFloat(string);
      }

    });
    MapSequence.fromMap(READERS).put(Double.class, new _FunctionTypes._return_P1_E0<Double, String>() {

      public Double invoke(String string) {
        return NumberUtils.toDouble(string);
      }

    });
    MapSequence.fromMap(READERS).put(Boolean.class, new _FunctionTypes._return_P1_E0<Boolean, String>() {

      public Boolean invoke(String string) {
        // BooleanUtils.toBoolean is true for "true", "on" or "yes" in any case, and false for
        // anything else, including null.
        return BooleanUtils.toBoolean(string);
      }

    });
  }

  @Override
  public boolean isReadable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
    // Lets primitives match their wrapper keys, e.g. int.class becomes Integer.class.
    type = ClassUtils.primitiveToWrapper(type);
    return MapSequence.fromMap(READERS).containsKey(type);
  }

  @Override
  public T readFrom(Class<T> type, Type genericType, Annotation[] annotations, MediaType mediaType, MultivaluedMap<String, String> httpHeaders, InputStream entityStream) throws IOException {
    String stringValue = readFromAsString(entityStream, mediaType);

    // A primitive can't be null, so an empty body is still parsed and gets the parser's default,
    // e.g. 0 for int. A wrapper type with an empty or null body returns null instead.
    if ((type.isPrimitive())) {
      type = (Class) ClassUtils.primitiveToWrapper(type);
    } else if (stringValue == null || stringValue.length() == 0) {
      return null;
    }
    //noinspection unchecked
    return (T) MapSequence.fromMap(READERS).get(type).invoke(stringValue);
  }

  @Override
  public boolean isWriteable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
    // Unlike isReadable, this does no primitive-to-wrapper mapping, so only the wrapper classes
    // match.
    return MapSequence.fromMap(READERS).containsKey(type);
  }

  @Override
  public void writeTo(T value, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType, MultivaluedMap<String, Object> httpHeaders, OutputStream entityStream) throws IOException {
    // String.valueOf writes Integer 42 as "42" and a null value as "null".
    String stringValue = String.valueOf(value);
    writeToAsString(stringValue, entityStream, mediaType);
  }
}
