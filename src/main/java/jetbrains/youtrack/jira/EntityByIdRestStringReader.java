/*
 * Turns a REST string parameter into an Entity through the application's type convert manager. An
 * id that resolves to no entity ends the request with a localized not-found error instead of
 * handing null to the resource method.
 */
package jetbrains.youtrack.jira;

import com.jetbrains.teamsys.dnq.database.EntityOperations;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.mps.webr.rpc.rest.provider.exception.RESTNotFoundException;
import jetbrains.mps.webr.rpc.rest.runtime.TransformerStringReader;
import jetbrains.mps.webr.runtime.converter.TypeConvertManager;
import jetbrains.springframework.configuration.runtime.ServiceLocator;
import jetbrains.youtrack.core.l10n.ILocalizer;

import org.springframework.stereotype.Component;

@Component
public class EntityByIdRestStringReader extends TransformerStringReader<Entity> {
  public EntityByIdRestStringReader() {
    // The name under which this reader is known to its transformer base class.
    super("entityById");
  }

  @Override
  public Entity fromString(String source) {
    // The conversion itself is delegated to the typeConvertManager bean, with the Entity class
    // name as the target type.
    Entity result = (Entity) ((TypeConvertManager) ServiceLocator.getBean("typeConvertManager")).fromString(source, Entity.class.getName());
    if (EntityOperations.equals(result, null)) {
      // The original source string goes into the localized message, so the client sees which id
      // failed.
      throw new RESTNotFoundException(((ILocalizer) ServiceLocator.getBean("localizer")).localizedMsg("entityById.Entity_with_id", new Object[]{source}));
    }
    return result;
  }
}
