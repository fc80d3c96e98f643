/*
 * A Sapphire model element for a table constraint, stored in XML, that exposes one string
 * property: its name, read from and written to a ConstraintName child element. The name value is
 * built lazily on first read and rebuilt by refreshProperty from the XML. setName writes it and
 * then refreshes so that listeners hear of the change. All reads and writes lock on the shared
 * model object, and remove detaches the XML element before telling the parent.
 */
package oracle.eclipse.tools.database.connectivity.operations.internal;

import java.util.HashMap;
import java.util.Map;

import oracle.eclipse.tools.database.connectivity.operations.IConstraint;

import org.eclipse.sapphire.modeling.IModelElement;
import org.eclipse.sapphire.modeling.IModelParticle;
import org.eclipse.sapphire.modeling.ModelElementList;
import org.eclipse.sapphire.modeling.ModelProperty;
import org.eclipse.sapphire.modeling.Value;
import org.eclipse.sapphire.modeling.xml.ModelElementForXml;
import org.eclipse.sapphire.modeling.xml.ModelStoreForXml;
import org.eclipse.sapphire.modeling.xml.StandardXmlNamespaceResolver;
import org.eclipse.sapphire.modeling.xml.XmlElement;
import org.eclipse.sapphire.modeling.xml.XmlNode;
import org.eclipse.sapphire.modeling.xml.XmlPath;

/**
 * Represents the name of a table constraint.
 *
 */
public final class Constraint extends ModelElementForXml implements IConstraint 
{
    // *** MappingsLocal ***
    private static final Map<ModelProperty,XmlPath> MAP_PROP_TO_XML_PATH;
    
    /**
     * Static blocks run in textual order, so the map and namespace resolver exist before the path
     * is built and the mapping is stored.
     */
    static
    {
        MAP_PROP_TO_XML_PATH = new HashMap<ModelProperty,XmlPath>();
    }

    
    // *** MappingsXml ***
    private static final StandardXmlNamespaceResolver NAMESPACE_RESOLVER;

    static
    {
        NAMESPACE_RESOLVER = new StandardXmlNamespaceResolver(TYPE);
    }

    
    // *** MappingsXmlPath ***
    private static final XmlPath PATH_NAME;

    static
    {
        PATH_NAME = new XmlPath("ConstraintName", NAMESPACE_RESOLVER);
    }

    
    // *** MappingsSpecific ***
    static
    {
        MAP_PROP_TO_XML_PATH.put(PROP_NAME, PATH_NAME);
    }

    
    private Value<String> name;

    
    // *** Constructor ***

    public Constraint(final IModelParticle parent,
                      final ModelProperty parentProperty,
                      final XmlElement element)
    {
        super(TYPE, parent, parentProperty, element);

        // The value starts unloaded. The element's DOM node is then registered, together with this
        // element, with the XML model store; a store of another kind makes the cast throw.
        name = null;

        ((ModelStoreForXml) getModel().getModelStore()).registerModelElement
        (
            element.getDomNode(),
            this
        );
    }
    

    // *** Value Properties ***
    
    public Value<String> getName()
    {
        synchronized (this.model)
        {
            if (this.name == null)
            {
                // The refresh is forced because refreshProperty skips this property while the
                // field is null and force is false.
                refresh(PROP_NAME, true);
            }

            return this.name;
        }
    }

    public void setName(String value)
    {
        synchronized (this.model)
        {
            // An empty string is stored as null, so clearing the text and never setting it look
            // the same.
            if (value != null && value.equals(""))
            {
                value = null;
            }

            value = PROP_NAME.decodeKeywords(value);

            // Forcing a refresh first makes the comparison below use the current XML content and
            // guarantees this.name is non-null.
            refresh(PROP_NAME, true);

            if (! equal(this.name.getText(false), value))
            {
                // validateEdit runs before the XML is touched; the write asks for the element with
                // true, unlike the reads, which pass false and accept null.
                validateEdit();

                getXmlElement(true).setChildNodeText
                (
                    PATH_NAME,
                    value,
                    true
                );

                refresh(PROP_NAME, false);
            }
        }
    }

    protected void refreshProperty(ModelProperty property, boolean force)
    {
        synchronized (this.model)
        {
            property = property.refine(this);

            if (property == PROP_NAME && (this.name != null || force))
            {
                final Value<String> oldValue = this.name;

                final XmlElement element = getXmlElement(false);
                final String val = (element == null ? null : element.getChildNodeText(PATH_NAME, false));

                this.name = new Value<String>(this, PROP_NAME, PROP_NAME.encodeKeywords(val));
                this.name.init();

                final boolean propertyEnabledStatusChanged = refreshPropertyEnabledStatus(PROP_NAME);

                if (oldValue != null)
                {
                    // Keeping the old instance when the values are equal makes the identity test
                    // below fire only on a real change or a change in enabled status. On the first
                    // load oldValue is null, and nothing is notified.
                    if (this.name.equals(oldValue))
                    {
                        this.name = oldValue;
                    }

                    if (this.name != oldValue || propertyEnabledStatusChanged)
                    {
                        notifyPropertyChangeListeners(PROP_NAME);
                    }
                }
            }
        }
    }


    // *** Structural Properties ***
    
    public void remove()
    {
        synchronized (this.model)
        {
            final XmlElement element = getXmlElement(false);

            if (element != null)
            {
                validateEdit();
                element.remove();
            }
        }

        // The parent is told outside the lock: a list handles the removal event, and any other
        // parent refreshes the property holding this element.
        final IModelParticle parent = getParent();

        if (parent != null)
        {
            if (parent instanceof ModelElementList<?>)
            {
                ((ModelElementList<?>) parent).handleElementRemovedEvent();
            }
            else
            {
                ((IModelElement) parent).refresh(getParentProperty());
            }
        }
    }


    // *** Model Element Support ***
    
    public XmlNode getXmlNode(ModelProperty property)
    {
        synchronized (this.model)
        {
            property = property.refine(this);

            final XmlElement el = getXmlElement(false);

            if (el != null)
            {
                // Only PROP_NAME has a mapping, so any other property, or a missing XML element,
                // yields null.
                final XmlPath path = MAP_PROP_TO_XML_PATH.get(property);

                if (path != null)
                {
                    return el.getChildNode(path, false);
                }
            }

            return null;
        }
    }

}
