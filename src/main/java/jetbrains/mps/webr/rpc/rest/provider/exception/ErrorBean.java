/*
 * JAXB error body serialized as an error element whose text is the message; the status code and
 * cause stay out of the XML.
 */
package jetbrains.mps.webr.rpc.rest.provider.exception;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlValue;

import jetbrains.exodus.database.exceptions.ConstraintsValidationException;
import jetbrains.exodus.database.exceptions.DataIntegrityViolationException;
import jetbrains.mps.internal.collections.runtime.ISelector;
import jetbrains.mps.internal.collections.runtime.IterableUtils;
import jetbrains.mps.internal.collections.runtime.Sequence;

@XmlRootElement(name = "error")
public class ErrorBean {
    @XmlValue
    public String message;
    @XmlTransient
    public int statusCode;
    @XmlTransient
    public Throwable cause;    

    /**
     * A no-argument constructor is required for JAXB to create the bean.
     */
    public ErrorBean() {
        super();
    }
    
    public ErrorBean(String message, int errorCode) {
        this.message = message;
        this.statusCode = errorCode;
    }
    
    /**
     * The message comes straight from getMessage, so it is null for exceptions created without
     * one.
     */
    public ErrorBean(final Throwable e, int errorCode) {
        this.cause = e;
        this.message = e.getMessage();
        this.statusCode = errorCode;
    }

    /**
     * The message is every integrity violation's message joined by newline; e.g. violations with
     * messages a and b give "a", a newline, then "b". The outer exception's own message is not
     * used.
     */
    public ErrorBean(final ConstraintsValidationException e, int errorCode) {
        Iterable<DataIntegrityViolationException> causes = e.getCauses();
        this.message = IterableUtils.join(Sequence.fromIterable(causes).select(new ISelector<DataIntegrityViolationException, String>() {
            public String select(DataIntegrityViolationException it) {
                return it.getMessage();
            }
        }), "\n");
        this.cause = e;
        this.statusCode = errorCode;
    }
}
