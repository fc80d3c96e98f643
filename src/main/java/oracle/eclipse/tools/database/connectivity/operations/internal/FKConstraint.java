/*
 * Backs a foreign key constraint model element with an XML element. Each value property (name,
 * on-delete type, referenced constraint, referenced schema, referenced table) is read from and
 * written to a named child element. The associations list wraps child "Association" elements as
 * FKConstraintColumnPair objects. Getters load their cached field lazily by forcing a refresh, and
 * refreshProperty re-reads the XML, builds a fresh Value and notifies listeners only when content
 * or enabled status changed. Setters turn "" into null, decode keywords, compare with the stored
 * text and write only on a difference. Every read or write of a cached field holds the model's
 * monitor.
 */
package oracle.eclipse.tools.database.connectivity.operations.internal;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import oracle.eclipse.tools.database.connectivity.operations.IFKConstraint;
import oracle.eclipse.tools.database.connectivity.operations.IFKConstraintColumnPair;
import oracle.eclipse.tools.database.connectivity.operations.OnDeleteType;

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

@SuppressWarnings( "restriction" )

public final class FKConstraint extends ModelElementForXml

    implements IFKConstraint
    
{
    /**
     * Lets getXmlNode find the XML node behind a value property. PROP_ASSOCIATIONS has no entry,
     * so getXmlNode returns null for it.
     */
    private static final Map<ModelProperty,XmlPath> MAP_PROP_TO_XML_PATH;
    
    /**
     * Resolves the path names below against this element's TYPE. Each path names a direct child of
     * this constraint's element, e.g. "ConstraintName" for the name.
     */
    private static final StandardXmlNamespaceResolver NAMESPACE_RESOLVER = new StandardXmlNamespaceResolver( TYPE );
    private static final XmlPath PATH_NAME = new XmlPath( "ConstraintName", NAMESPACE_RESOLVER );
    private static final XmlPath PATH_ON_DELETE_TYPE = new XmlPath( "OnDeleteType", NAMESPACE_RESOLVER );
    private static final XmlPath PATH_REFERENCED_CONSTRAINT = new XmlPath( "ReferencedConstraint", NAMESPACE_RESOLVER );
    private static final XmlPath PATH_REFERENCED_SCHEMA = new XmlPath( "ReferencedSchema", NAMESPACE_RESOLVER );
    private static final XmlPath PATH_REFERENCED_TABLE = new XmlPath( "ReferencedTable", NAMESPACE_RESOLVER );

    /**
     * Static initialisers run in textual order, so this block must stay below the PATH_ constants.
     * Placed above them, it would store null paths in the map.
     */
    static
    {
        MAP_PROP_TO_XML_PATH = new HashMap<ModelProperty,XmlPath>();
        MAP_PROP_TO_XML_PATH.put( PROP_NAME, FKConstraint.PATH_NAME );
        MAP_PROP_TO_XML_PATH.put( PROP_ON_DELETE_TYPE, FKConstraint.PATH_ON_DELETE_TYPE );
        MAP_PROP_TO_XML_PATH.put( PROP_REFERENCED_CONSTRAINT, FKConstraint.PATH_REFERENCED_CONSTRAINT );
        MAP_PROP_TO_XML_PATH.put( PROP_REFERENCED_SCHEMA, FKConstraint.PATH_REFERENCED_SCHEMA );
        MAP_PROP_TO_XML_PATH.put( PROP_REFERENCED_TABLE, FKConstraint.PATH_REFERENCED_TABLE );
    }
    
    /**
     * Cached property values. Null means not loaded yet: only a forced refresh fills a null cache,
     * while non-forced refreshes skip it.
     */
    private ModelElementList<IFKConstraintColumnPair> associations;
    private Value<String> name;
    private Value<OnDeleteType> onDeleteType;
    private Value<String> referencedConstraint;
    private Value<String> referencedSchema;
    private Value<String> referencedTable;
    
    /**
     * Every cache starts empty so the first getter call reads from XML. The object is then
     * registered with the XML model store under its element's DOM node.
     */
    public FKConstraint( final IModelParticle parent, final ModelProperty parentProperty, final XmlElement element )
    {
        super( TYPE, parent, parentProperty, element );
        this.associations = null;
        this.name = null;
        this.onDeleteType = null;
        this.referencedConstraint = null;
        this.referencedSchema = null;
        this.referencedTable = null;
        
        ( (ModelStoreForXml) getModel().getModelStore() ).registerModelElement( element.getDomNode(), this );
    }
    
    /**
     * On the first call, a forced refresh creates the list and its controller. Later calls return
     * that same list instance, because it is built only while the field is null.
     */
    @Override
    public ModelElementList<IFKConstraintColumnPair> getAssociations()
    {
        synchronized( this.model )
        {
            if( this.associations == null )
            {
                refresh( PROP_ASSOCIATIONS, true );
            }
            
            return this.associations;
        }
    }
    
    /**
     * Lazy load: a forced refresh makes refreshProperty build the Value from the ConstraintName
     * child, so the field is non-null when returned. A missing element or child gives a Value with
     * null text.
     */
    @Override
    public Value<String> getName()
    {
        synchronized( this.model )
        {
            if( this.name == null )
            {
                refresh( PROP_NAME, true );
            }
            
            return this.name;
        }
    }
    
    /**
     * Writes the ConstraintName child. An empty string is treated as null, so setName("") and
     * setName(null) take the same path.
     */
    @Override
    public void setName( String value )
    {
        synchronized( this.model )
        {
            if( value != null && value.equals( "" ) )
            {
                value = null;
            }
            
            // Keywords are decoded before writing, and refreshProperty encodes them again when
            // reading. The XML therefore holds the decoded form.
            value = PROP_NAME.decodeKeywords( value );
            // Forcing the refresh makes sure this.name is loaded and matches the current XML
            // before its text is compared with the new value.
            refresh( PROP_NAME, true );
            
            // Skips validation, the write and the notification when the stored text already equals
            // the new one. For example, calling setName("FK_A") twice writes only once.
            if( ! equal( this.name.getText( false ), value ) )
            {
                // Validation runs before getXmlElement(true), which may create this constraint's
                // element if it does not exist yet.
                validateEdit();
                getXmlElement( true ).setChildNodeText( PATH_NAME, value, true );
                // A non-forced refresh re-reads the written text. refreshProperty then notifies
                // listeners because the cached Value is already present and now differs.
                refresh( PROP_NAME, false );
            }
        }
    }
    
    @Override
    public Value<OnDeleteType> getOnDeleteType()
    {
        synchronized( this.model )
        {
            if( this.onDeleteType == null )
            {
                refresh( PROP_ON_DELETE_TYPE, true );
            }
            
            return this.onDeleteType;
        }
    }
    
    /**
     * Same steps as setName, applied to the OnDeleteType child. The argument is the serialised
     * text form of the enum value.
     */
    @Override
    public void setOnDeleteType( String value )
    {
        synchronized( this.model )
        {
            if( value != null && value.equals( "" ) )
            {
                value = null;
            }
            
            value = PROP_ON_DELETE_TYPE.decodeKeywords( value );
            refresh( PROP_ON_DELETE_TYPE, true );
            
            if( ! equal( this.onDeleteType.getText( false ), value ) )
            {
                validateEdit();
                getXmlElement( true ).setChildNodeText( PATH_ON_DELETE_TYPE, value, true );
                refresh( PROP_ON_DELETE_TYPE, false );
            }
        }
    }
    
    /**
     * Encodes the enum with the ValueSerializationService for PROP_ON_DELETE_TYPE, then delegates
     * to the String overload. A null argument is passed on as null.
     */
    @Override
    public void setOnDeleteType( OnDeleteType value )
    {
        setOnDeleteType( value != null
                                 ? service( ValueSerializationService.class ).encode( PROP_ON_DELETE_TYPE, value )
                                 : null );
    }
    
    @Override
    public Value<String> getReferencedConstraint()
    {
        synchronized( this.model )
        {
            if( this.referencedConstraint == null )
            {
                refresh( PROP_REFERENCED_CONSTRAINT, true );
            }
            
            return this.referencedConstraint;
        }
    }
    
    /**
     * Same steps as setName, applied to the ReferencedConstraint child.
     */
    @Override
    public void setReferencedConstraint( String value )
    {
        synchronized( this.model )
        {
            if( value != null && value.equals( "" ) )
            {
                value = null;
            }
            
            value = PROP_REFERENCED_CONSTRAINT.decodeKeywords( value );
            refresh( PROP_REFERENCED_CONSTRAINT, true );
            
            if( ! equal( this.referencedConstraint.getText( false ), value ) )
            {
                validateEdit();
                getXmlElement( true ).setChildNodeText( PATH_REFERENCED_CONSTRAINT, value, true );
                refresh( PROP_REFERENCED_CONSTRAINT, false );
            }
        }
    }
    
    @Override
    public Value<String> getReferencedSchema()
    {
        synchronized( this.model )
        {
            if( this.referencedSchema == null )
            {
                refresh( PROP_REFERENCED_SCHEMA, true );
            }
            
            return this.referencedSchema;
        }
    }
    
    /**
     * Same steps as setName, applied to the ReferencedSchema child.
     */
    @Override
    public void setReferencedSchema( String value )
    {
        synchronized( this.model )
        {
            if( value != null && value.equals( "" ) )
            {
                value = null;
            }
            
            value = PROP_REFERENCED_SCHEMA.decodeKeywords( value );
            refresh( PROP_REFERENCED_SCHEMA, true );
            
            if( ! equal( this.referencedSchema.getText( false ), value ) )
            {
                validateEdit();
                getXmlElement( true ).setChildNodeText( PATH_REFERENCED_SCHEMA, value, true );
                refresh( PROP_REFERENCED_SCHEMA, false );
            }
        }
    }
    
    @Override
    public Value<String> getReferencedTable()
    {
        synchronized( this.model )
        {
            if( this.referencedTable == null )
            {
                refresh( PROP_REFERENCED_TABLE, true );
            }
            
            return this.referencedTable;
        }
    }
    
    /**
     * Same steps as setName, applied to the ReferencedTable child.
     */
    @Override
    public void setReferencedTable( String value )
    {
        synchronized( this.model )
        {
            if( value != null && value.equals( "" ) )
            {
                value = null;
            }
            
            value = PROP_REFERENCED_TABLE.decodeKeywords( value );
            refresh( PROP_REFERENCED_TABLE, true );
            
            if( ! equal( this.referencedTable.getText( false ), value ) )
            {
                validateEdit();
                getXmlElement( true ).setChildNodeText( PATH_REFERENCED_TABLE, value, true );
                refresh( PROP_REFERENCED_TABLE, false );
            }
        }
    }
    
    /**
     * Re-reads one property from XML. With force false, a property whose cache is still null is
     * left alone, so properties nobody has read stay unloaded. With force true, the cache is built
     * or rebuilt.
     */
    @Override
    protected final void refreshProperty( ModelProperty property, final boolean force )
    {
        synchronized( this.model )
        {
            // The branches below compare the refined property by identity with the PROP_
            // constants.
            property = property.refine( this );
            
            if( property == PROP_ASSOCIATIONS )
            {
                // Enabled status is refreshed even when the list does not exist yet. Its change
                // flag is used below to decide on an extra notification.
                final boolean propertyEnabledStatusChanged = refreshPropertyEnabledStatus( PROP_ASSOCIATIONS );
                
                // The list is built once and only on a forced refresh. A non-forced refresh before
                // the first getAssociations call does nothing beyond the enabled-status check.
                if( this.associations == null && force )
                {
                    this.associations = new ModelElementList<IFKConstraintColumnPair>( this, PROP_ASSOCIATIONS );
                    
                    // Each item of the list is stored as an "Association" child element of this
                    // constraint's element.
                    final Map<ModelElementType,String> typeToElementName = Collections.<ModelElementType,String>singletonMap( IFKConstraintColumnPair.TYPE, "Association" );
                    
                    // wrap turns an existing Association child into a FKConstraintColumnPair whose
                    // parent is the list. createNewElement appends a new Association child to this
                    // constraint's element, creating that element first if it is missing.
                    final ModelElementListControllerForXml<IFKConstraintColumnPair> controller = new ModelElementListControllerForXml<IFKConstraintColumnPair>( typeToElementName.values() )
                    {
                        @Override
                        protected IFKConstraintColumnPair wrap( final XmlElement element )
                        {
                            return new FKConstraintColumnPair( getList(), PROP_ASSOCIATIONS, element );
                        }
                        
                        @Override
                        public IFKConstraintColumnPair createNewElement( final ModelElementType type )
                        {
                            // Validation happens before the new child is appended.
                            validateEdit();
                            
                            final String elementName = typeToElementName.get( type );
                            return wrap( getParentXmlElement( true ).addChildElement( elementName ) );
                        }
                        
                        protected XmlElement getParentXmlElement( final boolean createIfNecessary )
                        {
                            return FKConstraint.this.getXmlElement( createIfNecessary );
                        }
                    };
                    
                    // The controller and the list are linked both ways: the controller is bound to
                    // this element, property and list, then the list takes the controller.
                    controller.init( this, PROP_ASSOCIATIONS, this.associations );
                    
                    this.associations.init( controller );
                }
                
                if( this.associations != null )
                {
                    // refresh reports whether the list already notified listeners. The extra
                    // notification covers an enabled-status change with no content change, without
                    // sending two events.
                    final boolean notified = this.associations.refresh();
                    
                    if( ! notified && propertyEnabledStatusChanged )
                    {
                        notifyPropertyChangeListeners( PROP_ASSOCIATIONS );
                    }
                }
            }
            else if( property == PROP_NAME )
            {
                // The Value is rebuilt only when it is already cached or the refresh is forced. A
                // missing XML element yields null text.
                if( this.name != null || force )
                {
                    final Value<String> oldValue = this.name;
                    
                    final XmlElement element = getXmlElement( false );
                    final String val = ( element == null ? null : element.getChildNodeText( PATH_NAME, false ) );
                    this.name = new Value<String>( this, PROP_NAME, PROP_NAME.encodeKeywords( val ) );
                    this.name.init();
                    
                    final boolean propertyEnabledStatusChanged = refreshPropertyEnabledStatus( PROP_NAME );
                    
                    // On the first load, oldValue is null and no listener is notified. If the new
                    // Value equals the old one, the old instance is kept, so an identity check
                    // shows whether content changed. Listeners fire on a content change or an
                    // enabled-status change.
                    if( oldValue != null )
                    {
                        if( this.name.equals( oldValue ) )
                        {
                            this.name = oldValue;
                        }
                        
                        if( this.name != oldValue || propertyEnabledStatusChanged )
                        {
                            notifyPropertyChangeListeners( PROP_NAME );
                        }
                    }
                }
            }
            else if( property == PROP_ON_DELETE_TYPE )
            {
                // Same rebuild-and-compare steps as the name branch, reading the OnDeleteType
                // child.
                if( this.onDeleteType != null || force )
                {
                    final Value<OnDeleteType> oldValue = this.onDeleteType;
                    
                    final XmlElement element = getXmlElement( false );
                    final String val = ( element == null ? null : element.getChildNodeText( PATH_ON_DELETE_TYPE, false ) );
                    this.onDeleteType = new Value<OnDeleteType>( this, PROP_ON_DELETE_TYPE, PROP_ON_DELETE_TYPE.encodeKeywords( val ) );
                    this.onDeleteType.init();
                    
                    final boolean propertyEnabledStatusChanged = refreshPropertyEnabledStatus( PROP_ON_DELETE_TYPE );
                    
                    if( oldValue != null )
                    {
                        if( this.onDeleteType.equals( oldValue ) )
                        {
                            this.onDeleteType = oldValue;
                        }
                        
                        if( this.onDeleteType != oldValue || propertyEnabledStatusChanged )
                        {
                            notifyPropertyChangeListeners( PROP_ON_DELETE_TYPE );
                        }
                    }
                }
            }
            else if( property == PROP_REFERENCED_CONSTRAINT )
            {
                // Same rebuild-and-compare steps as the name branch, reading the
                // ReferencedConstraint child.
                if( this.referencedConstraint != null || force )
                {
                    final Value<String> oldValue = this.referencedConstraint;
                    
                    final XmlElement element = getXmlElement( false );
                    final String val = ( element == null ? null : element.getChildNodeText( PATH_REFERENCED_CONSTRAINT, false ) );
                    this.referencedConstraint = new Value<String>( this, PROP_REFERENCED_CONSTRAINT, PROP_REFERENCED_CONSTRAINT.encodeKeywords( val ) );
                    this.referencedConstraint.init();
                    
                    final boolean propertyEnabledStatusChanged = refreshPropertyEnabledStatus( PROP_REFERENCED_CONSTRAINT );
                    
                    if( oldValue != null )
                    {
                        if( this.referencedConstraint.equals( oldValue ) )
                        {
                            this.referencedConstraint = oldValue;
                        }
                        
                        if( this.referencedConstraint != oldValue || propertyEnabledStatusChanged )
                        {
                            notifyPropertyChangeListeners( PROP_REFERENCED_CONSTRAINT );
                        }
                    }
                }
            }
            else if( property == PROP_REFERENCED_SCHEMA )
            {
                // Same rebuild-and-compare steps as the name branch, reading the ReferencedSchema
                // child.
                if( this.referencedSchema != null || force )
                {
                    final Value<String> oldValue = this.referencedSchema;
                    
                    final XmlElement element = getXmlElement( false );
                    final String val = ( element == null ? null : element.getChildNodeText( PATH_REFERENCED_SCHEMA, false ) );
                    this.referencedSchema = new Value<String>( this, PROP_REFERENCED_SCHEMA, PROP_REFERENCED_SCHEMA.encodeKeywords( val ) );
                    this.referencedSchema.init();
                    
                    final boolean propertyEnabledStatusChanged = refreshPropertyEnabledStatus( PROP_REFERENCED_SCHEMA );
                    
                    if( oldValue != null )
                    {
                        if( this.referencedSchema.equals( oldValue ) )
                        {
                            this.referencedSchema = oldValue;
                        }
                        
                        if( this.referencedSchema != oldValue || propertyEnabledStatusChanged )
                        {
                            notifyPropertyChangeListeners( PROP_REFERENCED_SCHEMA );
                        }
                    }
                }
            }
            else if( property == PROP_REFERENCED_TABLE )
            {
                // Same rebuild-and-compare steps as the name branch, reading the ReferencedTable
                // child.
                if( this.referencedTable != null || force )
                {
                    final Value<String> oldValue = this.referencedTable;
                    
                    final XmlElement element = getXmlElement( false );
                    final String val = ( element == null ? null : element.getChildNodeText( PATH_REFERENCED_TABLE, false ) );
                    this.referencedTable = new Value<String>( this, PROP_REFERENCED_TABLE, PROP_REFERENCED_TABLE.encodeKeywords( val ) );
                    this.referencedTable.init();
                    
                    final boolean propertyEnabledStatusChanged = refreshPropertyEnabledStatus( PROP_REFERENCED_TABLE );
                    
                    if( oldValue != null )
                    {
                        if( this.referencedTable.equals( oldValue ) )
                        {
                            this.referencedTable = oldValue;
                        }
                        
                        if( this.referencedTable != oldValue || propertyEnabledStatusChanged )
                        {
                            notifyPropertyChangeListeners( PROP_REFERENCED_TABLE );
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Removes this constraint's XML element, if one exists, after validation and while holding the
     * model lock. If no element exists, nothing is removed from XML, but the parent is still told.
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
        
        // The parent is told after the lock block ends. A list parent handles the removal event,
        // and any other parent refreshes the property that holds this element.
        final IModelParticle parent = getParent();
        
        if( parent != null )
        {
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
     * Returns the child node behind a value property without creating anything. It returns null
     * when this element does not exist or when the property has no path in the map.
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
