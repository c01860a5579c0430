/*
 * Turns exceptions thrown while serving a request into client-side error responses.
 * handleException is the entry point: outside XMLHttpRequest calls it rethrows, and for AJAX calls
 * it picks a handler by exception type. Each handler builds a CommandResponseAction through the
 * JsResponseFactory, most often an error-message list, and adds it to the composite command
 * returned by BaseApplication.getCompositeCommand(). Constraint violations are expanded cause by
 * cause, and getLocalizedDisplayMessage and getHtmlFormattedMessage produce the text for each
 * cause, some of it as HTML markup.
 */
package jetbrains.mps.webr.runtime.templateComponent;

import java.util.ArrayList;
import java.util.Collection;

import jetbrains.exodus.database.exceptions.CantRemoveEntityException;
import jetbrains.exodus.database.exceptions.CardinalityViolationException;
import jetbrains.exodus.database.exceptions.ConstraintsValidationException;
import jetbrains.exodus.database.exceptions.DataIntegrityViolationException;
import jetbrains.exodus.database.exceptions.DatabaseStateIsReadonlyException;
import jetbrains.exodus.database.exceptions.NullPropertyException;
import jetbrains.exodus.database.exceptions.OrphanChildException;
import jetbrains.exodus.database.exceptions.SimplePropertyValidationException;
import jetbrains.exodus.database.exceptions.UniqueIndexViolationException;
import jetbrains.exodus.entitystore.EntityRemovedInDatabaseException;
import jetbrains.exodus.env.ReadonlyTransactionException;
import jetbrains.mps.internal.collections.runtime.ISelector;
import jetbrains.mps.internal.collections.runtime.ListSequence;
import jetbrains.mps.internal.collections.runtime.Sequence;
import jetbrains.mps.webr.runtime.requestProcessor.FieldBindingManager;
import jetbrains.mps.webr.runtime.requestProcessor.JsResponseFactory;
import jetbrains.mps.webr.runtime.requestProcessor.ResponseFactory;
import jetbrains.springframework.configuration.runtime.ServiceLocator;

import webr.framework.controller.BaseApplication;
import webr.framework.controller.ErrorMessageManager;
import webr.framework.controller.ErrorMessageManager.Message;
import webr.framework.controller.exception.LabeledInputException;
import webr.framework.function.HtmlStringUtil;
import webr.framework.runtime.response.CommandResponseAction;

public class ExceptionHandlingUtil {

  /*
    For AJAX requests, adds an error response for known exception types and returns false;
    returns true for any other exception. Outside AJAX requests the exception is rethrown.
   */
  public static boolean handleException(Throwable e) {
    // The request check comes first, so even known exception types are never turned into responses
    // for ordinary page requests.
    if (!ResponseFactory.isXMLHttpRequest()) {
      // handling non-ajax exceptions
      if (e instanceof RuntimeException) {
        throw (RuntimeException) e;
      } else {
        // Checked exceptions and Errors are not RuntimeExceptions, so they are wrapped to be
        // thrown without a throws clause; the original stays reachable as the cause.
        throw new RuntimeException(e);
      }
    }
    // Branches are tested in order and only the first matching type is handled, so an exception
    // matching two checks gets the earlier handler.
    if (e instanceof ConstraintsValidationException) {
      handleConstraintsValidationException((ConstraintsValidationException) e);
      return false;
    } else if (e instanceof LabeledInputException) {
      handleLabeledInputException((LabeledInputException) e);
      return false;
    } else if (e instanceof SecurityException) {
      handleSecurityException((SecurityException) e);
      return false;
    } else if (e instanceof DatabaseStateIsReadonlyException) {
      handleDatabaseStateIsReadonlyException((DatabaseStateIsReadonlyException) e);
      return false;
    } else if (e instanceof LogicException) {
      handleLogicException((LogicException) e);
      return false;
    } else if (e instanceof EntityRemovedInDatabaseException) {
      handleEntityRemovedInDatabaseException((EntityRemovedInDatabaseException) e);
      return false;
    } else if (e instanceof ReadonlyTransactionException) {
      handleReadonlyTransactionalException((ReadonlyTransactionException) e);
      return false;
    } else {
      return true;
    }
  }

  protected static void handleSecurityException(SecurityException e) {
    final JsResponseFactory factory = ResponseFactory.getJsResponseFactory();
    // The exception's localized message becomes the text of a forbidden response rather than an
    // entry in an error-message list.
    final CommandResponseAction commandResponseAction = factory.getForbiddenResponse(e.getLocalizedMessage());
    BaseApplication.getCompositeCommand().addCommand(commandResponseAction);
  }
  
  public static void handleReadonlyTransactionalException(ReadonlyTransactionException e) {
    final JsResponseFactory factory = ResponseFactory.getJsResponseFactory();
    final String message = "Application is in readonly state, operation cannot be performed";
    // A one-element list holds a fixed ERROR message, and the exception's own text is not used;
    // the third Message argument is null here and in the other single-message handlers.
    Iterable<ErrorMessageManager.Message> messages = ListSequence.fromListAndArray(new ArrayList<Message>(), new ErrorMessageManager.Message(message, ErrorMessageManager.Severity.ERROR, null));
    final CommandResponseAction commandResponseAction = factory.getShowErrorMessagesResponse(messages);
    BaseApplication.getCompositeCommand().addCommand(commandResponseAction);
  }
  
  protected static void handleLabeledInputException(LabeledInputException e) {
    // The display text comes from the wrapped conversion exception, so getConvertException() must
    // be non-null or this line throws NullPointerException.
    final Iterable<ErrorMessageManager.Message> messages = ListSequence.fromListAndArray(new ArrayList<Message>(), new Message(e.getConvertException().getDisplayMessage(), ErrorMessageManager.Severity.ERROR, null));
    final JsResponseFactory factory = ResponseFactory.getJsResponseFactory();
    final CommandResponseAction commandResponseAction = factory.getShowErrorMessagesResponse(messages);
    BaseApplication.getCompositeCommand().addCommand(commandResponseAction);
  }

  protected static void handleLogicException(LogicException e) {
    JsResponseFactory factory = ResponseFactory.getJsResponseFactory();
    Iterable<ErrorMessageManager.Message> messages = ListSequence.fromListAndArray(new ArrayList<Message>(), new Message(e.getLocalizedMessage(), ErrorMessageManager.Severity.ERROR, null));
    CommandResponseAction commandResponseAction = factory.getShowErrorMessagesResponse(messages);
    BaseApplication.getCompositeCommand().addCommand(commandResponseAction);
  }

  protected static void handleEntityRemovedInDatabaseException(EntityRemovedInDatabaseException e) {
    JsResponseFactory factory = ResponseFactory.getJsResponseFactory();
    // This fixed text carries a reload link as markup and is sent with INFO severity, unlike the
    // ERROR messages of the other handlers.
    String message = "Database entity was removed. Please <a href=\"javascript:window.location.reload()\">reload</a> the page.";
    Iterable<ErrorMessageManager.Message> messages = ListSequence.fromListAndArray(new ArrayList<Message>(), new Message(message, ErrorMessageManager.Severity.INFO, null));
    CommandResponseAction commandResponseAction = factory.getShowErrorMessagesResponse(messages);
    BaseApplication.getCompositeCommand().addCommand(commandResponseAction);
  }

  protected static void handleDatabaseStateIsReadonlyException(DatabaseStateIsReadonlyException e) {
    JsResponseFactory factory = ResponseFactory.getJsResponseFactory();
    // The factory result is cast, so a response of any other type would fail here with
    // ClassCastException instead of reaching the client.
    CommandResponseAction commandResponseAction = (CommandResponseAction) factory.getInternalServerErrorResponse("Maintenance is in progress. Please repeat your action later.");
    BaseApplication.getCompositeCommand().addCommand(commandResponseAction);
  }

  protected static void handleConstraintsValidationException(ConstraintsValidationException e) {
    // Each DataIntegrityViolationException cause maps to exactly one Message, so the response
    // lists as many messages as there are causes, and no causes gives an empty list.
    final Iterable<DataIntegrityViolationException> causes = e.getCauses();
    final Iterable<Message> messages = Sequence.fromIterable(causes).select(new ISelector<DataIntegrityViolationException, Message>() {
      @Override
      public Message select(DataIntegrityViolationException it) {
        // Message fields: text from getLocalizedDisplayMessage, ERROR severity, the input name the
        // fieldBindingManager bean reports for the cause's field handler, and a property name only
        // for a SimplePropertyValidationException (null otherwise). The bean is looked up again
        // for every cause.
        return new Message(getLocalizedDisplayMessage(it), ErrorMessageManager.Severity.ERROR, ((FieldBindingManager) ServiceLocator.getBean("fieldBindingManager")).getInputName(it.getEntityFieldHandler()), (it instanceof SimplePropertyValidationException ? ((SimplePropertyValidationException) it).getPropertyName() : null));
      }
    });
    JsResponseFactory factory = ResponseFactory.getJsResponseFactory();
    CommandResponseAction commandResponseAction = factory.getShowErrorMessagesResponse(messages);
    BaseApplication.getCompositeCommand().addCommand(commandResponseAction);
  }

  /**
   * Known violation types get fixed English texts, and NullPropertyException and
   * CardinalityViolationException share the same one. Any other type falls through to its own
   * display message, which is HTML-escaped and returned at once.
   */
  private static String getLocalizedDisplayMessage(DataIntegrityViolationException e) {
    String msg;
    if (e instanceof NullPropertyException) {
      msg = "Value is required";
    } else if (e instanceof UniqueIndexViolationException) {
      msg = "Value should be unique";
    } else if (e instanceof CardinalityViolationException) {
      msg = "Value is required";
    } else if (e instanceof OrphanChildException) {
      msg = "Missed required database entity association";
    } else if (e instanceof CantRemoveEntityException) {
      // For CantRemoveEntityException the result is already markup built from escaped pieces, so
      // it is not escaped again.
      msg = getHtmlFormattedMessage((CantRemoveEntityException) e);
    } else {
      return HtmlStringUtil.html(e.getDisplayMessage());
    }
    return msg;
  }

  /**
   * Builds an entity-exception block: a title naming the entity, then its causes, each a
   * collection of lines. The entity presentation and every line are escaped before insertion,
   * while the surrounding tags are literal.
   */
  private static String getHtmlFormattedMessage(CantRemoveEntityException exception) {
    StringBuilder sb = new StringBuilder();
    sb.append("<div class=\"").append("entity-exception").append("\">");
    final String header = "Could not delete " + HtmlStringUtil.html(exception.getEntityPresentation()) + ", because it is referenced as:";
    sb.append("<h4 class=\"").append("title").append("\">").append(header).append("</h4>");
    // With exactly one cause, its lines go into a single-cause block; with zero or several causes
    // an ordered list is produced, one item per cause. Example: causes [[a, b]] give one
    // single-cause div, and causes [[a], [b]] give two li items.
    boolean hasSingleCause = exception.getCauses().size() == 1;
    if (hasSingleCause) {
      sb.append("<div class=\"").append("single-cause").append("\">");
      for (String line : exception.getCauses().iterator().next()) {
        sb.append(HtmlStringUtil.html(line)).append("</br>");
      }
      // Closes the single-cause block and also the outer entity-exception block opened before the
      // header.
      sb.append("</div></div>");
    } else {
      sb.append("<ol>");
      for (Collection<String> cause : exception.getCauses()) {
        sb.append("<li>");
        for (String line : cause) {
          sb.append(HtmlStringUtil.html(line)).append("</br>");
        }
        sb.append("</li>");
      }
      sb.append("</ol></div>");
    }
    return sb.toString();
  }

}
