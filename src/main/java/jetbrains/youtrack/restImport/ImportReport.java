/*
 * Collects the per-item reports and an optional general error for an import, serialized by JAXB as
 * an "importReport" element. `add` appends item reports and marks the report failed when an item
 * is non-empty. `setGeneralError` sets the failed flag from whether the error text is non-empty.
 * `logErrors` marshals the whole report to XML and logs it at warn level, but only when it has
 * failed.
 */
package jetbrains.youtrack.restImport;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

import jetbrains.mps.internal.collections.runtime.ListSequence;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@XmlRootElement(name = "importReport")
public class ImportReport {
  /**
   * Log output appears under the `ImportResource` logger category.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(ImportResource.class);
  @XmlElements(@XmlElement(name = "item"))
  private List<ItemReport> items;
  private boolean failed = false;

  @XmlAttribute
  private String generalError;

  public ImportReport() {
  }

  /**
   * The items list is created lazily on the first add, so it stays null until then.
   */
  public void add(ItemReport errors) {
    if (items == null) {
      items = ListSequence.fromList(new ArrayList<ItemReport>());
    }

    ListSequence.fromList(items).addElement(errors);
    if (!(errors.isEmpty())) {
      failed = true;
    }
  }

  public boolean isNotEmpty() {
    return ListSequence.fromList(items).isNotEmpty();
  }

  public boolean isFailed() {
    return failed;
  }

  public void setGeneralError(String generalError) {
    this.generalError = generalError;
    // Assigns `failed` outright instead of combining it, so calling this with null or "" sets
    // `failed` to false even when earlier items carried errors.
    failed = generalError != null && generalError.length() > 0;
  }

  public void logErrors() {
    try {
      if (failed) {
        StringWriter writer = new StringWriter();
        // A new JAXB context is built on each call, and only when the report has failed.
        JAXBContext context = JAXBContext.newInstance(ImportReport.class);
        Marshaller m = context.createMarshaller();
        m.marshal(this, writer);
        LOGGER.warn(writer.toString());
      }
    } catch (JAXBException e) {
      // Marshalling errors are rethrown unchecked, so the caller sees a `RuntimeException` instead
      // of a logged report.
      throw new RuntimeException(e);
    }
  }
}
