/*
 * Backs one foreign key column pairing, a local column and a referenced column, with an XML
 * element whose LocalColumn and ReferenceColumn children hold the two names. FKConstraint's
 * associations controller creates these objects with the list as their parent. Getters lazily
 * build cached Values through a forced refresh. Setters turn "" into null and write only when the
 * text changes. refreshProperty keeps the old Value instance when the new one is equal, so
 * listeners fire only on a real change or an enabled-status change. Cached fields are touched only
 * while holding the model's monitor.
 */
package oracle.eclipse.tools.database.connectivity.operations.internal;

import java.util.HashMap;
import java.util.Map;

import oracle.eclipse.tools.database.connectivity.operations.IFKConstraintColumnPair;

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

@SuppressWarnings( "restriction" )

public final class FKConstraintColumnPair extends ModelElementForXml

    implements IFKConstraintColumnPair
    
{
    /**
     * Used by getXmlNode to find the child node behind each of the two value properties.
     */
    private static final Map<ModelProperty,XmlPath> MAP_PROP_TO_XML_PATH;
    
    private static final StandardXmlNamespaceResolver NAMESPACE_RESOLVER = new StandardXmlNamespaceResolver( TYPE );
    private static final XmlPath PATH_LOCAL_COLUMN = new XmlPath( "LocalColumn", NAMESPACE_RESOLVER );
    /**
     * The XML child name is "ReferenceColumn", which differs from the property name. Changing it
     * changes where referenced column values are read and written.
     */
    private static final XmlPath PATH_REFERENCED_COLUMN = new XmlPath( "ReferenceColumn", NAMESPACE_RESOLVER );

    /**
     * Must stay below the two PATH_ constants, since static initialisers run in order and would
     * otherwise store null paths.
     */
    static
    {
        MAP_PROP_TO_XML_PATH = new HashMap<ModelProperty,XmlPath>();
        MAP_PROP_TO_XML_PATH.put( PROP_LOCAL_COLUMN, FKConstraintColumnPair.PATH_LOCAL_COLUMN );
        MAP_PROP_TO_XML_PATH.put( PROP_REFERENCED_COLUMN, FKConstraintColumnPair.PATH_REFERENCED_COLUMN );
    }
    
    /**
     * Null until first read: only a forced refresh fills a null cache, and non-forced refreshes
     * leave it null.
     */
    private Value<String> localColumn;
    private Value<String> referencedColumn;
    
    /**
     * Both caches start empty, and this object is registered with the XML model store under its
     * element's DOM node.
     */
    public FKConstraintColumnPair( final IModelParticle parent, final ModelProperty parentProperty, final XmlElement element )
    {
        super( TYPE, parent, parentProperty, element );
        this.localColumn = null;
        this.referencedColumn = null;
        
        ( (ModelStoreForXml) getModel().getModelStore() ).registerModelElement( element.getDomNode(), this );
    }
    
    /**
     * A forced refresh builds the Value from the LocalColumn child, so the field is non-null when
     * returned. A missing element gives a Value with null text.
     */
    @Override
    public Value<String> getLocalColumn()
    {
        synchronized( this.model )
        {
            if( this.localColumn == null )
            {
                refresh( PROP_LOCAL_COLUMN, true );
            }
            
            return this.localColumn;
        }
    }
    
    /**
     * An empty string becomes null. Keywords are decoded before writing, and refreshProperty
     * encodes them again on read.
     */
    @Override
    public void setLocalColumn( String value )
    {
        synchronized( this.model )
        {
            if( value != null && value.equals( "" ) )
            {
                value = null;
            }
            
            value = PROP_LOCAL_COLUMN.decodeKeywords( value );
            // Forcing the refresh loads this.localColumn from the current XML so the comparison
            // below has something to compare against.
            refresh( PROP_LOCAL_COLUMN, true );
            
            // Writes and refreshes only when the text differs. Setting "DEPT_ID" twice writes
            // once, and the second call has no effect.
            if( ! equal( this.localColumn.getText( false ), value ) )
            {
                validateEdit();
                getXmlElement( true ).setChildNodeText( PATH_LOCAL_COLUMN, value, true );
                refresh( PROP_LOCAL_COLUMN, false );
            }
        }
    }
    
    @Override
    public Value<String> getReferencedColumn()
    {
        synchronized( this.model )
        {
            if( this.referencedColumn == null )
            {
                refresh( PROP_REFERENCED_COLUMN, true );
            }
            
            return this.referencedColumn;
        }
    }
    
    /**
     * Same steps as setLocalColumn, applied to the ReferenceColumn child.
     */
    @Override
    public void setReferencedColumn( String value )
    {
        synchronized( this.model )
        {
            if( value != null && value.equals( "" ) )
            {
                value = null;
            }
            
            value = PROP_REFERENCED_COLUMN.decodeKeywords( value );
            refresh( PROP_REFERENCED_COLUMN, true );
            
            if( ! equal( this.referencedColumn.getText( false ), value ) )
            {
                validateEdit();
                getXmlElement( true ).setChildNodeText( PATH_REFERENCED_COLUMN, value, true );
                refresh( PROP_REFERENCED_COLUMN, false );
            }
        }
    }
    
    /**
     * Rebuilds the cached Value for one property only when it is already cached or the refresh is
     * forced. Unknown properties fall through without any effect.
     */
    @Override
    protected final void refreshProperty( ModelProperty property, final boolean force )
    {
        synchronized( this.model )
        {
            property = property.refine( this );
            
            if( property == PROP_LOCAL_COLUMN )
            {
                if( this.localColumn != null || force )
                {
                    final Value<String> oldValue = this.localColumn;
                    
                    final XmlElement element = getXmlElement( false );
                    final String val = ( element == null ? null : element.getChildNodeText( PATH_LOCAL_COLUMN, false ) );
                    this.localColumn = new Value<String>( this, PROP_LOCAL_COLUMN, PROP_LOCAL_COLUMN.encodeKeywords( val ) );
                    this.localColumn.init();
                    
                    final boolean propertyEnabledStatusChanged = refreshPropertyEnabledStatus( PROP_LOCAL_COLUMN );
                    
                    // The first load (oldValue null) sends no notification. An equal new Value is
                    // swapped back to the old instance, so the identity check below detects only
                    // real content changes.
                    if( oldValue != null )
                    {
                        if( this.localColumn.equals( oldValue ) )
                        {
                            this.localColumn = oldValue;
                        }
                        
                        if( this.localColumn != oldValue || propertyEnabledStatusChanged )
                        {
                            notifyPropertyChangeListeners( PROP_LOCAL_COLUMN );
                        }
                    }
                }
            }
            else if( property == PROP_REFERENCED_COLUMN )
            {
                // Same rebuild-and-compare steps as the local column branch, reading the
                // ReferenceColumn child.
                if( this.referencedColumn != null || force )
                {
                    final Value<String> oldValue = this.referencedColumn;
                    
                    final XmlElement element = getXmlElement( false );
                    final String val = ( element == null ? null : element.getChildNodeText( PATH_REFERENCED_COLUMN, false ) );
                    this.referencedColumn = new Value<String>( this, PROP_REFERENCED_COLUMN, PROP_REFERENCED_COLUMN.encodeKeywords( val ) );
                    this.referencedColumn.init();
                    
                    final boolean propertyEnabledStatusChanged = refreshPropertyEnabledStatus( PROP_REFERENCED_COLUMN );
                    
                    if( oldValue != null )
                    {
                        if( this.referencedColumn.equals( oldValue ) )
                        {
                            this.referencedColumn = oldValue;
                        }
                        
                        if( this.referencedColumn != oldValue || propertyEnabledStatusChanged )
                        {
                            notifyPropertyChangeListeners( PROP_REFERENCED_COLUMN );
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Removes the XML element, if present, after validation and while holding the model lock. The
     * parent is notified afterwards, outside that lock.
     */
    @Override
    public void remove()
    {
        synchronized( this.model )
        {
            final XmlElement element = getXmlElement( false );

            if( element != null )
            {
                validateEdit();
                element.remove();
            }
        }
        
        final IModelParticle parent = getParent();
        
        if( parent != null )
        {
            // A parent list, as set by FKConstraint's controller, handles the removal event. Any
            // other parent refreshes the property that holds this pairing.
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
    
    /**
     * Returns null when this element does not exist or when the property has no mapped path.
     * Nothing is created.
     */
    @Override
    public XmlNode getXmlNode( ModelProperty property )
    {
        synchronized( this.model )
        {
            property = property.refine( this );
            final XmlElement el = getXmlElement( false );
            
            if( el != null )
            {
                final XmlPath path = MAP_PROP_TO_XML_PATH.get( property );
                
                if( path != null )
                {
                    return el.getChildNode( path, false );
                }
            }
            
            return null;
        }
    }
}
