/*
 * JAXB error body for parameter failures: a param child carrying the parameter's name and a cause
 * child carrying the exception message.
 */
package jetbrains.mps.webr.rpc.rest.provider.exception;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.glassfish.jersey.server.ParamException;

@XmlRootElement(name = "error")
public class ParamErrorBean {
    @XmlElement
    private ParamBean param;
    @XmlElement(name = "cause")
    private String message;

    public ParamErrorBean() {
        super();
    }

    public ParamErrorBean(ParamException pe) {
        this.param = new ParamBean(pe.getParameterName());
        this.message = pe.getMessage();
    }
}
