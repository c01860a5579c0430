/*
 * Jersey parameter converter provider that only answers for parameter types implementing Iterable.
 * For any other raw type getConverter returns null, and Jersey then asks its other providers.
 */
package jetbrains.mps.webr.rpc.rest.provider.readerWriter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.ws.rs.ext.ParamConverter;

public class FilesStringReaderProvider<T> extends BaseStringReaderProvider<T> {

  @Override
  public <T> ParamConverter<T> getConverter(Class<T> rawType, Type genericType, Annotation[] annotations) {
    if (!Iterable.class.isAssignableFrom(rawType)) {
      return null;
    }
    return new ParamConverter<T>() {
      @Override
      public T fromString(String value) {
        return null;
      }

      @Override
      public String toString(Object value) {
        return null;
      }
    };
  }
}
