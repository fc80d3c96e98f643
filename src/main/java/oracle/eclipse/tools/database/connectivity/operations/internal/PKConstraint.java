/*
 * Backs a primary-key constraint stored as XML, with a name read from its "ConstraintName" child
 * and a list of columns kept as "ConstraintColumns" child elements. Both getters build their value
 * lazily under the model lock by calling refresh with force, which lands in refreshProperty.
 * setName writes the XML and then refreshes, so listeners hear of the change. remove detaches the
 * XML element and then tells the parent. getXmlNode finds a property's node through a static
 * property-to-path map.
 */
package oracle.eclipse.tools.database.connectivity.operations.internal;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import oracle.eclipse.tools.database.connectivity.operations.IConstraintColumn;
import oracle.eclipse.tools.database.connectivity.operations.IPKConstraint;

import org.eclipse.sapphire.modeling.IModelElement;
import org.eclipse.sapphire.modeling.IModelParticle;
import org.eclipse.sapphire.modeling.ModelElementList;
import org.eclipse.sapphire.modeling.ModelElementType;
import org.eclipse.sapphire.modeling.ModelProperty;
import org.eclipse.sapphire.modeling.Value;
import org.eclipse.sapphire.modeling.xml.ModelElementForXml;
import org.eclipse.sapphire.modeling.xml.ModelElementListControllerForXml;
import org.eclipse.sapphire.modeling.xml.ModelStoreForXml;
import org.eclipse.sapphire.modeling.xml.StandardXmlNamespaceResolver;
import org.eclipse.sapphire.modeling.xml.XmlElement;
import org.eclipse.sapphire.modeling.xml.XmlNode;
import org.eclipse.sapphire.modeling.xml.XmlPath;

/**
 * This class represents the element definition for a PKConstraintType
 **/

@SuppressWarnings("all")
public final class PKConstraint extends ModelElementForXml implements IPKConstraint
{
    /**
     * Used only by getXmlNode. Only the name property is put here, so the column-list property
     * never maps to a node.
     */
    private static final Map<ModelProperty,XmlPath> MAP_PROP_TO_XML_PATH = new HashMap<ModelProperty,XmlPath>();

    /**
     * Built from the element TYPE, so the paths below resolve in that type's namespace.
     */
    private static final StandardXmlNamespaceResolver NAMESPACE_RESOLVER = new StandardXmlNamespaceResolver(TYPE);

    private static final XmlPath PATH_NAME
        = new XmlPath
        (
            "ConstraintName",
            NAMESPACE_RESOLVER
        );

	/**
	 * Static initializers run in textual order, so PATH_NAME already exists when this block stores
	 * it.
	 */
	static
	{
		MAP_PROP_TO_XML_PATH.put(PROP_NAME, PATH_NAME);
	}

    /**
     * Stays null until the first forced refresh of the column property; after that the same list
     * instance is kept.
     */
    private ModelElementList<IConstraintColumn> constraintColumns = null;

    /**
     * A null value means the name has not been read yet; a non-forced refresh leaves it null.
     */
    private Value<String> name = null;

    public PKConstraint(final IModelParticle parent, final ModelProperty parentProperty, final XmlElement xml)
    {
        // The store can map this DOM node back to this element only after super has set up the
        // model.
        super(TYPE, parent, parentProperty, xml);
        
        ( (ModelStoreForXml) this.getModel().getModelStore() ).registerModelElement(xml.getDomNode(), this);
    }

    @SuppressWarnings("unchecked")
    public ModelElementList<IConstraintColumn> getConstraintColumns()
    {
        // Locking the model keeps the lazy creation and refreshes from interleaving with other
        // users of the same model.
        synchronized( this.model )
        {
            if( this.constraintColumns == null ) {
                // With force set to true, refreshProperty creates and initialises the list.
                refresh( PROP_CONSTRAINT_COLUMNS, true );
            }
            
            return this.constraintColumns;
        }
    }

    public Value<String> getName()
    {
        synchronized( this.model )
        {
            if( this.name == null ) {
                // The forced refresh builds the Value from the current XML text.
                refresh( PROP_NAME, true );
            }
            
            return this.name;
        }
    }

    public void setName( String value )
    {
        synchronized( this.model )
        {
            // An empty string is turned into null, so clearing the field is treated the same as
            // having no value.
            if( value != null&&value.equals( "" ) ) {
                value = null;
            }
            
            final ModelProperty property = PROP_NAME;
            
            // The value is decoded before it is compared with the raw text from getText(false).
            value = property.decodeKeywords( value );
                
            // This forced refresh makes this.name non-null even if getName was never called, so
            // the comparison below cannot dereference null.
            refresh( PROP_NAME, true );
            
            // If the value equals the current text, nothing is written and no listener is
            // notified.
            if( ! equal( this.name.getText( false ), value ) )
            {
                // Runs before the XML is touched, so a rejected edit leaves the document as it
                // was.
                validateEdit();
    
                // Passing true creates this element's XML if it is missing, then sets or replaces
                // the child text.
                getXmlElement( true ).setChildNodeText( PATH_NAME, value, true );
                
                // A non-forced refresh is enough because name is already non-null; it re-reads the
                // XML and notifies listeners.
                refresh( property, false );
            }
        }
    }

    @SuppressWarnings("unchecked")
    protected void refreshProperty( final ModelProperty property, final boolean force )
    {
        synchronized( this.model )
        {
            // The property is refined first, so the identity checks below compare against this
            // element's form of it.
            final ModelProperty refinedProperty = property.refine( this );
            
            if( refinedProperty == PROP_CONSTRAINT_COLUMNS )
            {
                // The enabled status is computed first, so a change in it can still be reported
                // when the list contents are unchanged.
                final boolean propertyEnabledStatusChanged = refreshPropertyEnabledStatus( PROP_CONSTRAINT_COLUMNS );
    
                // Only a forced refresh creates the list; an earlier non-forced refresh skips this
                // block.
                if( this.constraintColumns == null && force )
                {
                    this.constraintColumns = new ModelElementList( this, PROP_CONSTRAINT_COLUMNS );                    
                    // The single type-to-name mapping is used both to recognise existing children
                    // (values) and to name new ones.
                    final Map<ModelElementType, String> typeToElementName = Collections.singletonMap( IConstraintColumn.TYPE, "ConstraintColumns" );
                    
                    final ModelElementListControllerForXml<IConstraintColumn> controller = new ModelElementListControllerForXml<IConstraintColumn>(typeToElementName.values())
                    {
                        @Override
                        protected IConstraintColumn wrap(final XmlElement element)
                        {
                            // Each matching XML child is wrapped as a ConstraintColumn owned by
                            // the list.
                            return new ConstraintColumn( getList(), PROP_CONSTRAINT_COLUMNS, element );
                        }
    
                        public IConstraintColumn createNewElement( final ModelElementType type )
                        {
                            // Edits are validated first; then the parent XML is created if needed,
                            // a child element is added and wrapped.
                            validateEdit();
                            final String elementName = typeToElementName.get( type );
                            return wrap( getParentXmlElement( true ).addChildElement( elementName ) );
                        }
                        
                        protected XmlElement getParentXmlElement( final boolean createIfNecessary )
                        {
                            // The qualified this refers to the enclosing PKConstraint, whose
                            // element is the parent of the column elements.
                            return PKConstraint.this.getXmlElement( createIfNecessary );
                        }
                    };
                    
                    // The controller is bound to the list before the list is initialised with it,
                    // so the list reads its members through the controller.
                    controller.init( this, PROP_CONSTRAINT_COLUMNS, this.constraintColumns, new String[ 0 ] );
                    this.constraintColumns.init( controller );
                }
                
                if( this.constraintColumns != null )
                {
                    // refresh reports whether it already notified listeners; the explicit
                    // notification below covers only an enabled-status change, so listeners are
                    // not told twice.
                    final boolean notified = this.constraintColumns.refresh();
                    
                    if( ! notified && propertyEnabledStatusChanged )
                    {
                        notifyPropertyChangeListeners( PROP_CONSTRAINT_COLUMNS );
                    }
                }
            }
            else if( refinedProperty == PROP_NAME && ( this.name != null || force ) )
            {
                // The old value is kept so the rebuilt value can be compared with it.
                final Value<String> oldValue = this.name;
                
                final XmlElement element = getXmlElement( false );
                // If this element has no XML, the name reads as null.
                String val = ( element == null ? null : element.getChildNodeText( PATH_NAME, false ) );
                
                // encodeKeywords is the counterpart of the decodeKeywords step in setName.
                this.name = new Value<String>( this, PROP_NAME, PROP_NAME.encodeKeywords( val ) );
                this.name.init();
                
                boolean propertyEnabledStatusChanged = refreshPropertyEnabledStatus( PROP_NAME );
                
                if( oldValue != null )
                {
                    // When the content is equal, the old instance is kept, so callers holding it
                    // see no change and the identity test below stays false.
                    if( this.name.equals( oldValue ) )
                    {
                        this.name = oldValue;
                    }
                    
                    // Listeners are notified on a content change or an enabled-status change. The
                    // first load, where oldValue is null, never notifies.
                    if( this.name != oldValue || propertyEnabledStatusChanged )
                    {
                        notifyPropertyChangeListeners( PROP_NAME );
                    }
                }
            }
        }
    }
    
    public void remove()
    {
        synchronized( this.model )
        {
            // Passing false avoids creating XML only to delete it.
            final XmlElement element = getXmlElement( false );
            
            if( element != null )
            {
                validateEdit();
                element.remove();
            }
        }
        
        // The parent is notified outside the lock, even when there was no XML element to remove.
        final IModelParticle parent = getParent();
        
        if( parent != null )
        {
            // A list parent handles the removal itself; any other parent re-reads the property
            // that held this element.
            if( parent instanceof ModelElementList )
            {
                ( (ModelElementList<?>) parent ).handleElementRemovedEvent();
            }
            else
            {
                ( (IModelElement) parent ).refresh( getParentProperty() );
            }
        }
    }
    
    public XmlNode getXmlNode( ModelProperty property )
    {
        synchronized( this.model )
        {
            // The property is refined before the lookup, because the map is keyed by refined
            // properties.
            property = property.refine( this );
            
            final XmlElement el = getXmlElement( false );
            
            if( el != null )
            {
                final XmlPath path = MAP_PROP_TO_XML_PATH.get( property );
                
                if( path != null )
                {
                    // Passing false means a missing child yields null instead of a new node.
                    return el.getChildNode( path , false );
                }
            }
            
            // Null when there is no XML element or the property has no mapped path.
            return null;
        }
    }
}
