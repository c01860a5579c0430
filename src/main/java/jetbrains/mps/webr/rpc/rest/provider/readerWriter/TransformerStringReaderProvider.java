/*
 * Gives Jersey a parameter converter for parameters marked @Transformer, reading them with the
 * TransformerStringReader registered under the annotation's value. Readers must be supplied
 * through setTransformerStringReaders before a matching converter can be found. When nothing
 * matches, getConverter returns null and Jersey falls back to other providers.
 */
package jetbrains.mps.webr.rpc.rest.provider.readerWriter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Priority;
import javax.ws.rs.ext.ParamConverter;

import jetbrains.mps.internal.collections.runtime.ListSequence;
import jetbrains.mps.webr.rpc.rest.runtime.Transformer;
import jetbrains.mps.webr.rpc.rest.runtime.TransformerStringReader;

/**
 * Ranked above TypeConverterStringReaderProvider, which offers a converter for every type: Jersey asks the
 * higher ranked first, so a parameter marked @Transformer is read by its transformer whatever the order of registration.
 */
@Priority(1)
public class TransformerStringReaderProvider<T> extends BaseStringReaderProvider<T> {
  /**
   * Readers keyed by getName(); filled only by setTransformerStringReaders.
   */
  private Map<String, TransformerStringReader> stringReaders = new HashMap<String, TransformerStringReader>();

  /**
   * Adds to the map without clearing it; a reader whose name is already present replaces the
   * earlier one.
   */
  public void setTransformerStringReaders(List<TransformerStringReader> transformerStringReaders) {
    for (TransformerStringReader transformerStringReader : ListSequence.fromList(transformerStringReaders)) {
      stringReaders.put(transformerStringReader.getName(), transformerStringReader);
    }
  }

  @Override
  public <T> ParamConverter<T> getConverter(Class<T> rawType, Type genericType, Annotation[] annotations) {
    String id = null;
    //noinspection ForLoopReplaceableByForEach
    for (int i = 0; i < annotations.length; i++) {
      Annotation annotation = annotations[i];
      if (annotation instanceof Transformer) {
        if (id != null) {
          throw new RuntimeException("Duplicate Transformer annotation for " + rawType.toString());
        }
        Transformer tdbAnn = castTo(annotation, Transformer.class);
        id = tdbAnn.value();
      }
    }

    // With no @Transformer the id stays null, and the HashMap lookup misses unless a reader was
    // registered under a null name.
    final TransformerStringReader stringReader = stringReaders.get(id);
    if (stringReader == null) {
      return null;
    }
    return new ParamConverter<T>() {
      @Override
      public T fromString(String value) {
        //noinspection unchecked
        return (T) stringReader.fromString(value);
      }

      @Override
      public String toString(T value) {
        // Writing back does not use the reader; it relies on the value's own toString.
        return value.toString();
      }
    };
  }

  @SuppressWarnings("unchecked")
  private static <T> T castTo(Object object, Class<T> c) {
    if (c.isInstance(object)) {
      return (T) object;
    }

    return null;
  }
}
