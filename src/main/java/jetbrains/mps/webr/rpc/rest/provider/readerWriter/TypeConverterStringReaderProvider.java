/*
 * Fallback Jersey parameter converter provider that turns request strings into objects through the
 * typeConvertManager bean, fetched from ServiceLocator on each conversion. Entity types are
 * converted inside _Txn.eval and all other types directly; collection types get no converter.
 */
package jetbrains.mps.webr.rpc.rest.provider.readerWriter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collection;

import javax.ws.rs.ext.ParamConverter;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.mps.baseLanguage.closures.runtime._FunctionTypes;
import jetbrains.mps.webr.runtime.converter.TypeConvertManager;
import jetbrains.springframework.configuration.runtime.ServiceLocator;
import jetbrains.teamsys.dnq.runtime.txn._Txn;

public class TypeConverterStringReaderProvider<T> extends BaseStringReaderProvider<T> {
  /**
   * Returns a converter for every type but the collections, whose elements Jersey converts one by one;
   * the conversion itself is left to the typeConvertManager bean, keyed by rawType.toString().
   */
  @Override
  public <T> ParamConverter<T> getConverter(final Class<T> rawType, Type genericType, Annotation[] annotations) {
    if (Collection.class.isAssignableFrom(rawType)) {
      return null;
    }
    // Class.toString gives the lookup key, e.g. "class java.lang.Integer" for Integer, "interface
    // ..." for an interface and plain "int" for int.class.
    final String typeName = rawType.toString();
    return new ParamConverter<T>() {
      @Override
      public T fromString(final String value) {
        // Entity subtypes go through _Txn.eval, which returns what invoke produces; every other
        // type skips it.
        if (Entity.class.isAssignableFrom(rawType)) {
          return _Txn.eval(new _FunctionTypes._return_P0_E0<T>() {
            @SuppressWarnings("unchecked")
            @Override
            public T invoke() {
              // The bean is looked up again on every call rather than held by the converter.
              return (T) ((TypeConvertManager) ServiceLocator.getBean("typeConvertManager")).fromString(value, typeName);
            }
          });
        }
        @SuppressWarnings("unchecked")
        T result = (T) ((TypeConvertManager) ServiceLocator.getBean("typeConvertManager")).fromString(value, typeName);
        return result;
      }

      @Override
      public String toString(T value) {
        // Converting back to text uses the value's toString, not typeConvertManager.
        return value.toString();
      }
    };
  }
}
