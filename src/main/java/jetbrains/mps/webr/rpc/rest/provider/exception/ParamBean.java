/*
 * JAXB element holding a parameter name, written as a name attribute.
 */
package jetbrains.mps.webr.rpc.rest.provider.exception;

import javax.xml.bind.annotation.XmlAttribute;

public class ParamBean {
    @XmlAttribute
    private String name;

    public ParamBean() {
        super();
    }

    public ParamBean(String name) {
        this.name = name;
    }
}
