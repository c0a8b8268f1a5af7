package ilog.views.faces.dhtml.taglib;

import javax.faces.component.UIComponent;
import javax.faces.webapp.UIComponentBodyTag;

/**
 * Abstract base of the DHTML view tags. The body is buffered, so doInitBody and doAfterBody run,
 * and tag attributes that are <code>#{...}</code> references become value bindings.
 */
public abstract class IlvDHTMLViewTag extends UIComponentBodyTag {

    /**
     * Sets a value binding under <code>name</code> when <code>value</code> is a reference.
     * @return true when a binding was set, false when <code>value</code> is a literal or null
     */
    protected boolean setVBProperty(UIComponent component, String name, String value) {
        if (value == null || !isValueReference(value)) {
            return false;
        }
        component.setValueBinding(name,
                getFacesContext().getApplication().createValueBinding(value));
        return true;
    }

    /**
     * Sets a reference as a value binding, and a literal that is not null as an attribute.
     */
    protected void setProperty(UIComponent component, String name, String value) {
        if (!setVBProperty(component, name, value) && value != null) {
            component.getAttributes().put(name, value);
        }
    }
}
