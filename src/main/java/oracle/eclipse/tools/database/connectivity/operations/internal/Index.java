/*
 * Binds an index model element to an XML element and exposes its name, its type and a list of
 * column children as cached property objects that are built on first use. Getters build their
 * cache through a forced refresh, which ends in refreshProperty. Setters normalize their input,
 * write text under a child path and refresh again, so listeners hear only of real changes. Every
 * read and write locks the shared model object. Removal deletes the XML element and then informs
 * the parent, and getXmlNode resolves the name and type to their child nodes through a static map.
 */
package oracle.eclipse.tools.database.connectivity.operations.internal;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import oracle.eclipse.tools.database.connectivity.operations.IConstraintColumn;
import oracle.eclipse.tools.database.connectivity.operations.IIndex;
import oracle.eclipse.tools.database.connectivity.operations.IndexType;

import org.eclipse.sapphire.modeling.IModelElement;
import org.eclipse.sapphire.modeling.IModelParticle;
import org.eclipse.sapphire.modeling.ModelElementList;
import org.eclipse.sapphire.modeling.ModelElementType;
import org.eclipse.sapphire.modeling.ModelProperty;
import org.eclipse.sapphire.modeling.Value;
import org.eclipse.sapphire.modeling.serialization.ValueSerializationService;
import org.eclipse.sapphire.modeling.xml.ModelElementForXml;
import org.eclipse.sapphire.modeling.xml.ModelElementListControllerForXml;
import org.eclipse.sapphire.modeling.xml.ModelStoreForXml;
import org.eclipse.sapphire.modeling.xml.StandardXmlNamespaceResolver;
import org.eclipse.sapphire.modeling.xml.XmlElement;
import org.eclipse.sapphire.modeling.xml.XmlNode;
import org.eclipse.sapphire.modeling.xml.XmlPath;

public final class Index extends ModelElementForXml implements IIndex
{
    /**
     * Used by getXmlNode; only the name and type get an entry, so the column list has no single
     * node to report.
     */
    private static final Map<ModelProperty, XmlPath> MAP_PROP_TO_XML_PATH = new HashMap<ModelProperty, XmlPath>();
    private static final StandardXmlNamespaceResolver NAMESPACE_RESOLVER = new StandardXmlNamespaceResolver( TYPE );
    private static final XmlPath PATH_NAME = new XmlPath( "IndexName", NAMESPACE_RESOLVER );
    private static final XmlPath PATH_TYPE = new XmlPath( "IndexType", NAMESPACE_RESOLVER );
    
    /**
     * This runs after the fields above are initialized, because they are declared earlier, so both
     * paths are non-null when stored.
     */
    static
    {
        MAP_PROP_TO_XML_PATH.put( PROP_NAME, PATH_NAME );
        MAP_PROP_TO_XML_PATH.put( PROP_TYPE, PATH_TYPE );
    }

    /**
     * Each cache stays null until its getter or a forced refresh first builds it; an unforced
     * refresh leaves a null cache alone.
     */
    private ModelElementList<IConstraintColumn> indexColumns = null;
    private Value<String> name = null;
    private Value<IndexType> type = null;

    public Index(final IModelParticle parent, final ModelProperty parentProperty, final XmlElement element)
    {
        // The superclass binds type, parent and element; the next step registers the element's DOM
        // node with the XML model store so the node maps back to this object.
        super(TYPE, parent, parentProperty, element);
        ((ModelStoreForXml) getModel().getModelStore()).registerModelElement(element.getDomNode(), this);
    }

    public ModelElementList<IConstraintColumn> getIndexColumns()
    {
        synchronized (this.model)
        {
            if (this.indexColumns == null)
            {
                refresh(PROP_INDEX_COLUMNS, true);
            }

            return this.indexColumns;
        }
    }

    public Value<String> getName()
    {
        synchronized (this.model)
        {
            if (this.name == null)
            {
                refresh(PROP_NAME, true);
            }

            return this.name;
        }
    }

    public void setName(String value)
    {
        synchronized (this.model)
        {
            // An empty string is treated as no value, so clearing the field compares equal to
            // never having set it; for example, "" becomes null and nothing is written if the XML
            // holds no name.
            if (value != null && value.equals(""))
            {
                value = null;
            }

            value = PROP_NAME.decodeKeywords(value);

            // Forcing the refresh builds this.name from the current XML if needed, so the
            // comparison sees what is stored now.
            refresh(PROP_NAME, true);

            // Only a real text change checks editability, rewrites the child element and refreshes
            // again; that second refresh is unforced, finds the cache, rebuilds it and notifies
            // listeners.
            if (!equal(this.name.getText(false), value))
            {
                validateEdit();
                getXmlElement(true).setChildNodeText(PATH_NAME, value, true);
                refresh(PROP_NAME, false);
            }
        }
    }

    public Value<IndexType> getType()
    {
        synchronized (this.model)
        {
            if (this.type == null)
            {
                refresh(PROP_TYPE, true);
            }

            return this.type;
        }
    }

    public void setType(String value)
    {
        synchronized (this.model)
        {
            if (value != null && value.equals(""))
            {
                value = null;
            }

            // Same normalization as setName: empty becomes null and keywords are decoded before
            // comparing with the stored text.
            value = PROP_TYPE.decodeKeywords(value);

            refresh(PROP_TYPE, true);

            if (!equal(this.type.getText(false), value))
            {
                validateEdit();
                getXmlElement(true).setChildNodeText(PATH_TYPE, value, true);
                refresh(PROP_TYPE, false);
            }
        }
    }

    public void setType(IndexType value)
    {
        // A typed value is turned into text by the serialization service and then goes through the
        // string setter; null is passed on as null.
        setType((value != null ? service(ValueSerializationService.class).encode(PROP_TYPE, value) : null));
    }

    @Override
    protected void refreshProperty(ModelProperty property, boolean force)
    {
        synchronized (this.model)
        {
            // The property is refined against this element before the identity checks below.
            property = property.refine(this);

            if (property == PROP_INDEX_COLUMNS)
            {
                // Enabled status is recomputed on every refresh, even before the list exists, so a
                // change in it can still be reported below.
                final boolean propertyEnabledStatusChanged = refreshPropertyEnabledStatus(PROP_INDEX_COLUMNS);

                if (this.indexColumns == null && force)
                {
                    this.indexColumns = new ModelElementList<IConstraintColumn>(this, PROP_INDEX_COLUMNS);
                    // Every column is stored as a child element named IndexColumns; this one-entry
                    // map supplies that name both for reading children and for createNewElement.
                    final Map<ModelElementType, String> typeToElementName =
                                    Collections.singletonMap(IConstraintColumn.TYPE, "IndexColumns");
                    final ModelElementListControllerForXml<IConstraintColumn> controller =
                                    new ModelElementListControllerForXml<IConstraintColumn>(typeToElementName.values())
                                    {
                                        @Override
                                        protected IConstraintColumn wrap(final XmlElement element)
                                        {
                                            return new ConstraintColumn(this.getList(), PROP_INDEX_COLUMNS, element);
                                        }

                                        @Override
                                        public IConstraintColumn createNewElement(final ModelElementType type)
                                        {
                                            validateEdit();
                                            final String elementName = typeToElementName.get(type);
                                            return wrap(getParentXmlElement(true).addChildElement(elementName));
                                        }

                                        protected XmlElement getParentXmlElement(final boolean createIfNecessary)
                                        {
                                            return Index.this.getXmlElement(createIfNecessary);
                                        }
                                    };

                    controller.init(this, PROP_INDEX_COLUMNS, this.indexColumns, new String[0]);
                    this.indexColumns.init(controller);
                }

                if (this.indexColumns != null)
                {
                    // The list reports whether its own refresh already notified; a separate event
                    // goes out only when it did not and the enabled status changed, so listeners
                    // never get two.
                    final boolean notified = this.indexColumns.refresh();

                    if (!notified && propertyEnabledStatusChanged)
                    {
                        notifyPropertyChangeListeners(PROP_INDEX_COLUMNS);
                    }
                }
            }
            else if (property == PROP_NAME)
            {
                // An unforced refresh of a property nobody has read yet does nothing, which keeps
                // it lazy.
                if (this.name != null || force)
                {
                    final Value<String> oldValue = this.name;
                    final XmlElement element = getXmlElement(false);
                    final String val = (element == null) ? null : element.getChildNodeText(PATH_NAME, false);
                    this.name = new Value<String>(this, PROP_NAME, PROP_NAME.encodeKeywords(val));
                    this.name.init();
                    final boolean propertyEnabledStatusChanged = refreshPropertyEnabledStatus(PROP_NAME);

                    // There is no notification on the first build, since there was no earlier
                    // value to differ from.
                    if (oldValue != null)
                    {
                        // An equal new value is dropped in favour of the old instance, so the
                        // identity test below is true only when the content changed; if the XML
                        // still says IDX_A, the old object is kept.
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
            else if (property == PROP_TYPE)
            {
                if (this.type != null || force)
                {
                    final Value<IndexType> oldValue = this.type;
                    final XmlElement element = getXmlElement(false);
                    final String val = (element == null) ? null : element.getChildNodeText(PATH_TYPE, false);
                    this.type = new Value<IndexType>(this, PROP_TYPE, PROP_TYPE.encodeKeywords(val));
                    this.type.init();
                    final boolean propertyEnabledStatusChanged = refreshPropertyEnabledStatus(PROP_TYPE);

                    if (oldValue != null)
                    {
                        if (this.type.equals(oldValue))
                        {
                            this.type = oldValue;
                        }

                        if (this.type != oldValue || propertyEnabledStatusChanged)
                        {
                            notifyPropertyChangeListeners(PROP_TYPE);
                        }
                    }
                }
            }
        }
    }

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

        // The parent is told after the lock is released: a list parent handles the removal itself,
        // and any other parent re-reads the property that held this element.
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

    @Override
    public XmlNode getXmlNode(ModelProperty property)
    {
        synchronized (this.model)
        {
            property = property.refine(this);

            final XmlElement el = getXmlElement(false);

            if (el != null)
            {
                // Properties without a path, such as the column list, fall through to null, as
                // does any property when no XML element exists yet.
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
