/*
 * Holds one column reference of a table constraint as a Sapphire model element backed by XML, with
 * a single string property, the column name, kept in a ColumnName child element. getColumnName
 * loads the value lazily. refreshProperty rebuilds it from the XML and notifies listeners only on
 * change, and setColumnName writes the XML and then refreshes. Every access synchronizes on the
 * shared model object; remove deletes the XML element first and then lets the parent list or
 * element catch up.
 */
package oracle.eclipse.tools.database.connectivity.operations.internal;

import java.util.HashMap;
import java.util.Map;

import oracle.eclipse.tools.database.connectivity.operations.IConstraintColumn;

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
 * Represents the name of a table constraint column.
 *
 */
public final class ConstraintColumn extends ModelElementForXml implements IConstraintColumn
{
    // *** MappingsLocal ***
    private static final Map<ModelProperty,XmlPath> MAP_PROP_TO_XML_PATH;
    
    /**
     * These static blocks depend on running top to bottom: the resolver feeds the path, and the
     * map must exist before the put.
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
    private static final XmlPath PATH_COLUMN_NAME;

    static
    {
        PATH_COLUMN_NAME = new XmlPath("ColumnName", NAMESPACE_RESOLVER);
    }

    
    // *** MappingsSpecific ***
    static
    {
        MAP_PROP_TO_XML_PATH.put(PROP_COLUMN_NAME, PATH_COLUMN_NAME);
    }

    
    /**
     * A null field signals that the value has not been loaded yet.
     */
    private Value<String> columnName;

    
    // *** Constructor ***

    public ConstraintColumn(final IModelParticle parent,
                            final ModelProperty parentProperty,
                            final XmlElement element)
    {
        super(TYPE, parent, parentProperty, element);

        // After the value is reset, the DOM node is registered with the XML model store alongside
        // this element; a store of another kind makes the cast throw.
        this.columnName = null;

        ((ModelStoreForXml) getModel().getModelStore()).registerModelElement
        (
            element.getDomNode(),
            this
        );
    }
    

    // *** Value Properties ***
    
    public Value<String> getColumnName()
    {
        synchronized (this.model)
        {
            if (this.columnName == null)
            {
                // Forced because refreshProperty ignores this property while the field is null
                // unless forced.
                refresh(PROP_COLUMN_NAME, true);
            }

            return this.columnName;
        }
    }

    public void setColumnName(String value)
    {
        synchronized (this.model)
        {
            // Blank input is normalized to null, so setting "" is treated like setting no value.
            if (value != null && value.equals(""))
            {
                value = null;
            }

            value = PROP_COLUMN_NAME.decodeKeywords(value);

            // Refresh first so the stored value is current and non-null before comparing. When the
            // text already matches, nothing is written and no edit check runs.
            refresh(PROP_COLUMN_NAME, true);

            if (! equal(this.columnName.getText(false), value))
            {
                validateEdit();

                getXmlElement(true).setChildNodeText
                (
                    PATH_COLUMN_NAME,
                    value,
                    true
                );

                // A plain refresh now reloads the written text, because the field is non-null, and
                // fires a change notification if needed.
                refresh(PROP_COLUMN_NAME, false);
            }
        }
    }

    protected void refreshProperty(ModelProperty property, boolean force)
    {
        synchronized (this.model)
        {
            property = property.refine(this);

            if (property == PROP_COLUMN_NAME && (this.columnName != null || force))
            {
                final Value<String> oldValue = this.columnName;

                final XmlElement element = getXmlElement(false);
                final String val = (element == null ? null : element.getChildNodeText(PATH_COLUMN_NAME, false));

                this.columnName = new Value<String>(this, PROP_COLUMN_NAME, PROP_COLUMN_NAME.encodeKeywords(val));
                this.columnName.init();

                final boolean propertyEnabledStatusChanged = refreshPropertyEnabledStatus(PROP_COLUMN_NAME);

                if (oldValue != null)
                {
                    // Example: if the XML still reads ID, the new equal Value is dropped for the
                    // old instance. The identity check then sees no change, and listeners stay
                    // quiet unless the enabled status changed.
                    if (this.columnName.equals(oldValue))
                    {
                        this.columnName = oldValue;
                    }

                    if (this.columnName != oldValue || propertyEnabledStatusChanged)
                    {
                        notifyPropertyChangeListeners(PROP_COLUMN_NAME);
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

        // Parent notification happens after the lock is released: a list parent gets a removal
        // event, and any other parent refreshes the property that held this element.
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
                // PROP_COLUMN_NAME is the one mapped property; other properties, or a missing XML
                // element, return null.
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
