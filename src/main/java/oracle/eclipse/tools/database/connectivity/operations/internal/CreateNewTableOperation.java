/*
 * Stores the settings of a new-table operation in an XML-backed Sapphire model and exposes them as
 * typed properties: four text values, one optional primary-key child and five element lists.
 * Getters fill their cache fields lazily through refresh, and refreshProperty rebuilds each cache
 * from the XML element and notifies listeners only on a real change. Setters write to the XML
 * first and then refresh the matching cache. Execution, DDL export and database lookups are passed
 * to NewTableOpMethods. Every public entry point locks the shared model object, so cache fields
 * are read and written under one monitor.
 */
package oracle.eclipse.tools.database.connectivity.operations.internal;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import oracle.eclipse.tools.database.connectivity.operations.ICheckConstraint;
import oracle.eclipse.tools.database.connectivity.operations.IColumnDescriptor;
import oracle.eclipse.tools.database.connectivity.operations.ICreateNewTableOperation;
import oracle.eclipse.tools.database.connectivity.operations.IFKConstraint;
import oracle.eclipse.tools.database.connectivity.operations.IIndex;
import oracle.eclipse.tools.database.connectivity.operations.IPKConstraint;
import oracle.eclipse.tools.database.connectivity.operations.IUniqueConstraint;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.sapphire.modeling.ModelElementList;
import org.eclipse.sapphire.modeling.ModelElementType;
import org.eclipse.sapphire.modeling.ModelProperty;
import org.eclipse.sapphire.modeling.Value;
import org.eclipse.sapphire.modeling.xml.ModelElementListControllerForXml;
import org.eclipse.sapphire.modeling.xml.ModelForXml;
import org.eclipse.sapphire.modeling.xml.ModelStoreForXml;
import org.eclipse.sapphire.modeling.xml.RootElementController;
import org.eclipse.sapphire.modeling.xml.StandardRootElementController;
import org.eclipse.sapphire.modeling.xml.StandardXmlNamespaceResolver;
import org.eclipse.sapphire.modeling.xml.XmlElement;
import org.eclipse.sapphire.modeling.xml.XmlNode;
import org.eclipse.sapphire.modeling.xml.XmlPath;

/**
 * Root model element of its own model store. It adds concrete storage and refresh logic to the
 * property constants (PROP_*) and TYPE inherited from ICreateNewTableOperation.
 */
public final class CreateNewTableOperation

    extends ModelForXml
    
    implements ICreateNewTableOperation
    
{

    /**
     * Maps each single-child property to its XML path, used by getXmlNode. Only connection
     * profile, customized DDL, name, primary key and schema are entered. The five list properties
     * are absent, so getXmlNode returns null for them.
     */
    private static final Map<ModelProperty, XmlPath> MAP_PROP_TO_XML_PATH;
    
    /**
     * Resolver built from this element's TYPE, so the child paths below resolve names in the same
     * namespace setup as the model type.
     */
    private static final StandardXmlNamespaceResolver NAMESPACE_RESOLVER =
        new StandardXmlNamespaceResolver( TYPE );
    
    /**
     * Each path names one direct child element of this operation's XML element. Setters and
     * refreshProperty both use these same paths, so reads and writes always address the same node.
     */
    private static final XmlPath PATH_CONNECTION_PROFILE =
        new XmlPath( "ConnectionProfile", NAMESPACE_RESOLVER );
    
    private static final XmlPath PATH_CUSTOMIZED_DDL =
        new XmlPath( "CustomizedDdl", NAMESPACE_RESOLVER );
    
    private static final XmlPath PATH_NAME =
        new XmlPath( "Name", NAMESPACE_RESOLVER );
    
    private static final XmlPath PATH_PRIMARY_KEY =
        new XmlPath( "PrimaryKey", NAMESPACE_RESOLVER );
    
    private static final XmlPath PATH_SCHEMA =
        new XmlPath( "Schema", NAMESPACE_RESOLVER );
    
    /**
     * Fills the lookup map once at class load, after the path constants above it are built. Static
     * initialisation runs in source order, so moving this block above those fields would store
     * null paths.
     */
    static
    {
        MAP_PROP_TO_XML_PATH = new HashMap<ModelProperty, XmlPath>();
        
        MAP_PROP_TO_XML_PATH.put(PROP_CONNECTION_PROFILE, PATH_CONNECTION_PROFILE);
        MAP_PROP_TO_XML_PATH.put(PROP_CUSTOMIZED_DDL, PATH_CUSTOMIZED_DDL);
        MAP_PROP_TO_XML_PATH.put(PROP_NAME, PATH_NAME);
        MAP_PROP_TO_XML_PATH.put(PROP_PRIMARY_KEY, PATH_PRIMARY_KEY);
        MAP_PROP_TO_XML_PATH.put(PROP_SCHEMA, PATH_SCHEMA);
    }
    
    /**
     * Cache fields start as null, meaning "not loaded yet". A getter that sees null forces a
     * refresh, and refreshProperty is the only place that assigns them.
     */
    private ModelElementList<ICheckConstraint> checkConstraints = null;
    private ModelElementList<IColumnDescriptor> columns = null;
    private Value<String> connectionProfile = null;
    private Value<String> customizedDdl = null;
    private ModelElementList<IFKConstraint> foreignKeys = null;
    private ModelElementList<IIndex> indices = null;
    private Value<String> name = null;
    /**
     * Unlike the other caches, null is a legal loaded state here because the XML may have no
     * PrimaryKey child. That is why a separate flag tracks whether it was loaded.
     */
    private IPKConstraint primaryKey = null;
    /**
     * Set once the primary key has been loaded, so getPrimaryKey(false) does not re-read the XML
     * on each call when there is no primary key.
     */
    private boolean primaryKeyCached = false;
    /**
     * The XML node last wrapped into primaryKey. refreshProperty compares the current child with
     * it to decide whether the existing wrapper can be kept.
     */
    private XmlElement primaryKeyElement = null;
    private Value<String> schema = null;
    private ModelElementList<IUniqueConstraint> uniqueConstraints = null;
    
    /**
     * Builds the element on the given store and then registers it as that store's root element.
     * Registration uses getModel(), so it has to follow the super call.
     */
    public CreateNewTableOperation( final ModelStoreForXml modelStore )
    {
        super( TYPE, modelStore );
        
        ( (ModelStoreForXml) getModel().getModelStore() ).registerRootModelElement( this );
    }
    
    /**
     * Root element of the stored XML is named "operation". The remaining controller arguments are
     * passed as null.
     */
    @Override
    protected RootElementController createRootElementController()
    {
        return new StandardRootElementController( null, null, null, "operation" );
    }

    /**
     * Lazy getter, and the list getters below follow the same shape. The first call forces a
     * refresh that creates the list and its XML controller. Later calls return the same list
     * instance, which refreshes itself.
     */
    public ModelElementList<ICheckConstraint> getCheckConstraints()
    {
        // Locks the model, not this object, so it shares one monitor with every other element of
        // the same model. Java monitors are reentrant, so the nested refresh may lock it again.
        synchronized( this.model )
        {
            if( this.checkConstraints == null )
            {
                // Force is true because refreshProperty only builds a missing list when forced.
                // Without force the field would stay null.
                refresh( PROP_CHECK_CONSTRAINTS, true );
            }
            
            return this.checkConstraints;
        }
    }
    
    public ModelElementList<IColumnDescriptor> getColumns()
    {
        synchronized( this.model )
        {
            if( this.columns == null )
            {
                refresh( PROP_COLUMNS, true );
            }
            
            return this.columns;
        }
    }
    
    public Value<String> getConnectionProfile()
    {
        synchronized( this.model )
        {
            if( this.connectionProfile == null )
            {
                refresh( PROP_CONNECTION_PROFILE, true );
            }
            
            return this.connectionProfile;
        }
    }
    
    /**
     * Writes the text to the ConnectionProfile child only if it differs from the stored text. The
     * other setters follow the same steps.
     */
    public void setConnectionProfile( String value )
    {
        synchronized( this.model )
        {
            // An empty string is treated like null, so "" and null both mean "no value". Clearing
            // a field from a form therefore compares equal to an absent child and makes no edit.
            if( value != null && value.equals( "" ) )
            {
                value = null;
            }
            
            // Converts keyword forms in the input into stored text. refreshProperty applies
            // encodeKeywords when reading, so stored text and displayed value round-trip.
            value = PROP_CONNECTION_PROFILE.decodeKeywords( value );
            
            // Forced refresh makes sure connectionProfile is non-null and matches the XML before
            // the comparison on the next line dereferences it.
            refresh( PROP_CONNECTION_PROFILE, true );
            
            // Compares raw stored text (getText(false)) with the decoded input. For example,
            // setting "dev" when the XML already holds "dev" skips the edit, so no write and no
            // listener event happen.
            if( ! equal( this.connectionProfile.getText( false ), value ) )
            {
                validateEdit();
                
                // validateEdit runs before the XML is touched. getXmlElement(true) then creates
                // this operation's element if it does not exist yet.
                getXmlElement( true ).setChildNodeText( PATH_CONNECTION_PROFILE, value, true );
                
                // Non-forced refresh is enough here because the cache is already non-null. It
                // rebuilds the Value from the new XML text and notifies listeners.
                refresh( PROP_CONNECTION_PROFILE, false );
            }
        }
    }
    
    public Value<String> getCustomizedDdl()
    {
        synchronized( this.model )
        {
            if( this.customizedDdl == null )
            {
                refresh( PROP_CUSTOMIZED_DDL, true );
            }
            
            return this.customizedDdl;
        }
    }
    
    /**
     * Same steps as setConnectionProfile, applied to the CustomizedDdl child.
     */
    public void setCustomizedDdl( String value )
    {
        synchronized( this.model )
        {
            if( value != null && value.equals( "" ) )
            {
                value = null;
            }
            
            value = PROP_CUSTOMIZED_DDL.decodeKeywords( value );
            
            refresh( PROP_CUSTOMIZED_DDL, true );
            
            if( ! equal( this.customizedDdl.getText( false ), value ) )
            {
                validateEdit();
                
                getXmlElement( true ).setChildNodeText( PATH_CUSTOMIZED_DDL, value, true );
                
                refresh( PROP_CUSTOMIZED_DDL, false );
            }
        }
    }
    
    public ModelElementList<IFKConstraint> getForeignKeys()
    {
        synchronized( this.model )
        {
            if( this.foreignKeys == null )
            {
                refresh( PROP_FOREIGN_KEYS, true );
            }
            
            return this.foreignKeys;
        }
    }
    
    public ModelElementList<IIndex> getIndices()
    {
        synchronized( this.model )
        {
            if( this.indices == null )
            {
                refresh( PROP_INDICES, true );
            }
            
            return this.indices;
        }
    }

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
     * Same steps as setConnectionProfile, applied to the Name child.
     */
    public void setName( String value )
    {
        synchronized( this.model )
        {
            if( value != null && value.equals( "" ) )
            {
                value = null;
            }
            
            value = PROP_NAME.decodeKeywords( value );
            
            refresh( PROP_NAME, true );
            
            if( ! equal( this.name.getText( false ), value ) )
            {
                validateEdit();
                
                getXmlElement( true ).setChildNodeText( PATH_NAME, value, true );
                
                refresh( PROP_NAME, false );
            }
        }
    }
    
    /**
     * Read-only access that never creates a PrimaryKey child, so it returns null when the XML has
     * none.
     */
    public IPKConstraint getPrimaryKey()
    {
        return getPrimaryKey( false );
    }
    
    /**
     * With createIfNecessary true, a missing PrimaryKey child is added to the XML and wrapped.
     * Otherwise the current wrapper, possibly null, is returned.
     */
    public IPKConstraint getPrimaryKey( boolean createIfNecessary )
    {
        synchronized( this.model )
        {
            // The flag, not a null check, decides whether to load. A loaded-but-absent primary key
            // would otherwise trigger a refresh on every call.
            if( ! this.primaryKeyCached )
            {
                refresh( PROP_PRIMARY_KEY, true );
            }
            
            // Only adds a child when the loaded state really has no primary key, so repeated calls
            // with true reuse the existing element.
            if( this.primaryKey == null && createIfNecessary )
            {
                validateEdit();
                
                // The call is made for its side effect of creating the PrimaryKey child, which
                // with true may also create this operation's own element. The returned node is
                // ignored because the refresh below wraps it.
                getXmlElement( true ).getChildNode( PATH_PRIMARY_KEY, true );
                
                // Reloads from the XML so the new child is wrapped into primaryKey and listeners
                // are told about it.
                refresh( PROP_PRIMARY_KEY, true );
            }
            
            return this.primaryKey;
        }
    }

    public Value<String> getSchema()
    {
        synchronized( this.model )
        {
            if( this.schema == null )
            {
                refresh( PROP_SCHEMA, true );
            }
            
            return this.schema;
        }
    }
    
    /**
     * Same steps as setConnectionProfile, applied to the Schema child.
     */
    public void setSchema( String value )
    {
        synchronized( this.model )
        {
            if( value != null && value.equals( "" ) )
            {
                value = null;
            }
            
            value = PROP_SCHEMA.decodeKeywords( value );
            
            refresh( PROP_SCHEMA, true );
            
            if( ! equal( this.schema.getText( false ), value ) )
            {
                validateEdit();
                
                getXmlElement( true ).setChildNodeText( PATH_SCHEMA, value, true );
                
                refresh( PROP_SCHEMA, false );
            }
        }
    }
    
    /**
     * Same lazy pattern as getCheckConstraints, for the unique-constraint list.
     */
    public ModelElementList<IUniqueConstraint> getUniqueConstraints()
    {
        synchronized( this.model )
        {
            if( this.uniqueConstraints == null )
            {
                refresh( PROP_UNIQUE_CONSTRAINTS, true );
            }
            
            return this.uniqueConstraints;
        }
    }
    
    /**
     * Runs the operation through NewTableOpMethods while holding the model lock, so no setter can
     * change the model during the run.
     */
    public IStatus execute( final IProgressMonitor monitor )
    {
        synchronized( this.model )
        {
            return NewTableOpMethods.execute( this, monitor );
        }
    }
    
    /**
     * Delegated setup, run under the model lock like every other entry point.
     */
    public void initialize()
    {
        synchronized( this.model )
        {
            NewTableOpMethods.initialize( this );
        }
    }

    /**
     * Looks up a schema by name through NewTableOpMethods. The resolve methods below pass this
     * operation the same way, under the same lock.
     */
    public Schema resolveSchemaObject( final String schemaName )
    {
        synchronized( this.model )
        {
            return NewTableOpMethods.resolveSchemaObject( this, schemaName );
        }
    }

    public Database resolveDatabase()
    {
        synchronized( this.model )
        {
            return NewTableOpMethods.resolveDatabase( this );
        }
    }

    public DatabaseDefinition resolveDatabaseDefinition()
    {
        synchronized( this.model )
        {
            return NewTableOpMethods.resolveDatabaseDefinition( this );
        }
    }

    public Table resolveTableObject( final String schemaName, final String tableName )
    {
        synchronized( this.model )
        {
            return NewTableOpMethods.resolveTableObject( this, schemaName, tableName );
        }
    }

    /**
     * DDL text is produced by NewTableOpMethods from this operation's current state.
     */
    public String exportDdl()
    {
        synchronized( this.model )
        {
            return NewTableOpMethods.exportDdl( this );
        }
    }
    
    /**
     * Rebuilds one property's cache from the XML and notifies listeners when its value or enabled
     * status changed. With force false, only caches that already exist are refreshed, so
     * properties nobody has read stay unloaded. With force true, missing caches are created.
     */
    @Override
    protected void refreshProperty( ModelProperty property, boolean force )
    {
        synchronized( this.model )
        {
            // Resolves the property against this element before the identity checks below, which
            // compare against the class's own PROP_* constants with ==.
            property = property.refine( this );
            
            // List branches compute enabled status first, create the list only when forced, and
            // then let the list refresh itself. The five list branches differ only in type,
            // element name and wrapper class.
            if( property == PROP_CHECK_CONSTRAINTS )
            {
                // Read before the list refresh so a status change can still be reported when the
                // list contents are unchanged.
                final boolean propertyEnabledStatusChanged = refreshPropertyEnabledStatus( PROP_CHECK_CONSTRAINTS );
                
                // Creates the list and controller once. A non-forced refresh before the first
                // getter call leaves the list unbuilt.
                if( this.checkConstraints == null && force )
                {
                    this.checkConstraints = new ModelElementList<ICheckConstraint>( this, PROP_CHECK_CONSTRAINTS );
                    
                    // Only ICheckConstraint.TYPE maps to an element name, here "CheckConstraints".
                    // The controller is given these names and uses them to read the list's XML
                    // entries.
                    final Map<ModelElementType,String> typeToElementName
                        = Collections.singletonMap( ICheckConstraint.TYPE, "CheckConstraints" );
                    
                    final ModelElementListControllerForXml<ICheckConstraint> controller
                        = new ModelElementListControllerForXml<ICheckConstraint>( typeToElementName.values() )
                    {
                        // Wraps an XML element in a CheckConstraint owned by this list and
                        // property, so each list item reads and writes through its own XML
                        // element.
                        @Override
                        protected ICheckConstraint wrap( final XmlElement element )
                        {
                            return new CheckConstraint
                                (
                                 getList(),
                                 PROP_CHECK_CONSTRAINTS,
                                 element
                                 );
                        }
                        
                        // Adds a new child element to this operation's XML and returns it wrapped.
                        // The new item becomes part of the list's XML content.
                        @Override
                        public ICheckConstraint createNewElement( final ModelElementType type )
                        {
                            validateEdit();
                            
                            // A type other than ICheckConstraint.TYPE yields null here, because
                            // the singleton map holds only one key.
                            final String elementName = typeToElementName.get( type );
                            
                            // getParentXmlElement(true) creates this operation's element if it is
                            // missing, so adding the first item to an empty model still has a
                            // parent.
                            return wrap( getParentXmlElement( true ).addChildElement( elementName ) );
                        }
                        
                        // Items are direct children of this operation's element, with no wrapping
                        // container element.
                        protected XmlElement getParentXmlElement( final boolean createIfNecessary )
                        {
                            return CreateNewTableOperation.this.getXmlElement( createIfNecessary );
                        }
                    };
                    
                    // The controller is bound to the list and the list to the controller, in that
                    // order, before the list's first refresh below.
                    controller.init( this, PROP_CHECK_CONSTRAINTS, this.checkConstraints );
                    this.checkConstraints.init( controller );
                }
                
                // Still null when force was false and the list was never built, in which case
                // there is nothing to refresh or report.
                if( this.checkConstraints != null )
                {
                    final boolean notified = this.checkConstraints.refresh();
                    
                    // refresh() reports whether the list already notified listeners. An explicit
                    // notification is sent only when it did not and the enabled status changed, so
                    // listeners never get two events for one refresh.
                    if( ! notified && propertyEnabledStatusChanged )
                    {
                        notifyPropertyChangeListeners( PROP_CHECK_CONSTRAINTS );
                    }
                }
            }
            else if( property == PROP_COLUMNS )
            {
                // Same list handling as check constraints, for column descriptors stored as
                // "Column" elements and wrapped as ColumnDescriptor.
                final boolean propertyEnabledStatusChanged = refreshPropertyEnabledStatus( PROP_COLUMNS );
                
                if( this.columns == null && force )
                {
                    this.columns = new ModelElementList<IColumnDescriptor>( this, PROP_COLUMNS );
                    
                    final Map<ModelElementType,String> typeToElementName
                        = Collections.singletonMap( IColumnDescriptor.TYPE, "Column" );
                    
                    final ModelElementListControllerForXml<IColumnDescriptor> controller
                        = new ModelElementListControllerForXml<IColumnDescriptor>( typeToElementName.values() )
                    {
                        @Override
                        protected IColumnDescriptor wrap( final XmlElement element )
                        {
                            return new ColumnDescriptor
                            (
                                getList(),
                                PROP_COLUMNS,
                                element
                            );
                        }
                        
                        @Override
                        public IColumnDescriptor createNewElement( final ModelElementType type )
                        {
                            validateEdit();
                            
                            final String elementName = typeToElementName.get( type );
                            
                            return wrap( getParentXmlElement( true ).addChildElement( elementName ) );
                        }
                        
                        protected XmlElement getParentXmlElement( final boolean createIfNecessary )
                        {
                            return CreateNewTableOperation.this.getXmlElement( createIfNecessary );
                        }
                    };
                    
                    controller.init( this, PROP_COLUMNS, this.columns );
                    this.columns.init( controller );
                }
                
                if( this.columns != null )
                {
                    final boolean notified = this.columns.refresh();
                    
                    if( ! notified && propertyEnabledStatusChanged )
                    {
                        notifyPropertyChangeListeners( PROP_COLUMNS );
                    }
                }
            }
            else if( property == PROP_CONNECTION_PROFILE )
            {
                // Value branches rebuild only when the value is already cached or the refresh is
                // forced. This keeps non-forced refreshes cheap for values nobody has read.
                if( this.connectionProfile != null || force )
                {
                    // The previous Value is kept so an unchanged rebuild can hand back the same
                    // instance.
                    final Value<String> oldValue = this.connectionProfile;
                    
                    // getXmlElement(false) does not create the element. A model with no XML yet
                    // gives a null text and so an empty value.
                    final XmlElement element = getXmlElement( false );
                    final String val = ( element == null ? null : element.getChildNodeText( PATH_CONNECTION_PROFILE, false ) );
                    // Stored text is passed through encodeKeywords, the reverse of decodeKeywords
                    // in the setter.
                    this.connectionProfile = new Value<String>( this, PROP_CONNECTION_PROFILE, PROP_CONNECTION_PROFILE.encodeKeywords( val ) );
                    this.connectionProfile.init();
                    final boolean propertyEnabledStatusChanged = refreshPropertyEnabledStatus( PROP_CONNECTION_PROFILE );
                    
                    // A first load (oldValue null) sends no notification, because nothing could
                    // have observed an earlier value.
                    if( oldValue != null )
                    {
                        // Keeps the old instance when the new one is equal. For example,
                        // refreshing "dev" after an unrelated edit leaves the same Value object,
                        // and nothing is sent unless the enabled status changed.
                        if( this.connectionProfile.equals( oldValue ) )
                        {
                            this.connectionProfile = oldValue;
                        }
                        
                        // Reference comparison: a value that really changed is a new instance and
                        // triggers a notification, and so does a flip in enabled status alone.
                        if( this.connectionProfile != oldValue || propertyEnabledStatusChanged )
                        {
                            notifyPropertyChangeListeners( PROP_CONNECTION_PROFILE );
                        }
                    }
                }
            }
            else if( property == PROP_CUSTOMIZED_DDL )
            {
                if( this.customizedDdl != null || force )
                {
                    final Value<String> oldValue = this.customizedDdl;
                    
                    final XmlElement element = getXmlElement( false );
                    final String val = ( element == null ? null : element.getChildNodeText( PATH_CUSTOMIZED_DDL, false ) );
                    this.customizedDdl = new Value<String>( this, PROP_CUSTOMIZED_DDL, PROP_CUSTOMIZED_DDL.encodeKeywords( val ) );
                    this.customizedDdl.init();
                    final boolean propertyEnabledStatusChanged = refreshPropertyEnabledStatus( PROP_CUSTOMIZED_DDL );
                    
                    if( oldValue != null )
                    {
                        if( this.customizedDdl.equals( oldValue ) )
                        {
                            this.customizedDdl = oldValue;
                        }
                        
                        if( this.customizedDdl != oldValue || propertyEnabledStatusChanged )
                        {
                            notifyPropertyChangeListeners( PROP_CUSTOMIZED_DDL );
                        }
                    }
                }
            }
            else if( property == PROP_FOREIGN_KEYS )
            {
                // Same list handling as check constraints, for foreign keys stored as
                // "ForeignKeys" elements and wrapped as FKConstraint.
                final boolean propertyEnabledStatusChanged = refreshPropertyEnabledStatus( PROP_FOREIGN_KEYS );
                
                if( this.foreignKeys == null && force )
                {
                    this.foreignKeys = new ModelElementList<IFKConstraint>( this, PROP_FOREIGN_KEYS );
                    
                    final Map<ModelElementType,String> typeToElementName
                        = Collections.singletonMap( IFKConstraint.TYPE, "ForeignKeys" );
                    
                    final ModelElementListControllerForXml<IFKConstraint> controller
                        = new ModelElementListControllerForXml<IFKConstraint>( typeToElementName.values() )
                    {
                        @Override
                        protected IFKConstraint wrap( final XmlElement element )
                        {
                            return new FKConstraint
                            (
                                getList(),
                                PROP_FOREIGN_KEYS,
                                element
                            );
                        }

                        @Override
                        public IFKConstraint createNewElement( final ModelElementType type )
                        {
                            validateEdit();
                            
                            final String elementName = typeToElementName.get( type );
                            
                            return wrap( getParentXmlElement( true ).addChildElement( elementName ) );
                        }
                        
                        protected XmlElement getParentXmlElement( final boolean createIfNecessary )
                        {
                            return CreateNewTableOperation.this.getXmlElement( createIfNecessary );
                        }
                    };
                    
                    controller.init( this, PROP_FOREIGN_KEYS, this.foreignKeys );
                    this.foreignKeys.init( controller );
                }
                
                if( this.foreignKeys != null )
                {
                    final boolean notified = this.foreignKeys.refresh();
                    
                    if( ! notified && propertyEnabledStatusChanged )
                    {
                        notifyPropertyChangeListeners( PROP_FOREIGN_KEYS );
                    }
                }
            }
            else if( property == PROP_INDICES )
            {
                // Same list handling as check constraints, for indices stored as "Indexes"
                // elements and wrapped as Index.
                final boolean propertyEnabledStatusChanged = refreshPropertyEnabledStatus( PROP_INDICES );
                
                if( this.indices == null && force )
                {
                    this.indices = new ModelElementList<IIndex>( this, PROP_INDICES );
                    
                    final Map<ModelElementType,String> typeToElementName
                        = Collections.singletonMap( IIndex.TYPE, "Indexes" );
                    
                    final ModelElementListControllerForXml<IIndex> controller
                        = new ModelElementListControllerForXml<IIndex>( typeToElementName.values() )
                    {
                        @Override
                        protected IIndex wrap( final XmlElement element )
                        {
                            return new Index
                            (
                                getList(),
                                PROP_INDICES,
                                element
                            );
                        }

                        @Override
                        public IIndex createNewElement( final ModelElementType type )
                        {
                            validateEdit();
                            
                            final String elementName = typeToElementName.get( type );
                            
                            return wrap( getParentXmlElement( true ).addChildElement( elementName ) );
                        }
                        
                        protected XmlElement getParentXmlElement( final boolean createIfNecessary )
                        {
                            return CreateNewTableOperation.this.getXmlElement( createIfNecessary );
                        }
                    };
                    
                    controller.init( this, PROP_INDICES, this.indices );
                    this.indices.init( controller );
                }
                
                if( this.indices != null )
                {
                    final boolean notified = this.indices.refresh();
                    
                    if( ! notified && propertyEnabledStatusChanged )
                    {
                        notifyPropertyChangeListeners( PROP_INDICES );
                    }
                }
            }
            else if( property == PROP_NAME )
            {
                // Same value handling as the connection profile branch, for the Name child.
                if( this.name != null || force )
                {
                    final Value<String> oldValue = this.name;
                    
                    final XmlElement element = getXmlElement( false );
                    final String val = ( element == null ? null : element.getChildNodeText( PATH_NAME, false ) );
                    this.name = new Value<String>( this, PROP_NAME, PROP_NAME.encodeKeywords( val ) );
                    this.name.init();
                    final boolean propertyEnabledStatusChanged = refreshPropertyEnabledStatus( PROP_NAME );
                    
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
            else if( property == PROP_PRIMARY_KEY )
            {
                // Runs once the primary key has been loaded, or when forced, and marks it loaded
                // so later getters skip the reload.
                if( this.primaryKeyCached || force )
                {
                    this.primaryKeyCached = true;
                    // Holds the wrapper that primaryKey should become. It stays null when the XML
                    // has no PrimaryKey child.
                    IPKConstraint element = null;
                    final XmlElement el = getXmlElement( false );
                    // Reads without creating anything, so a missing PrimaryKey child, or a missing
                    // operation element, means no primary key.
                    final XmlNode child
                        = ( el == null ? null : el.getChildNode( PATH_PRIMARY_KEY, false ) );
                    
                    if( child == null )
                    {
                        this.primaryKeyElement = null;
                    }
                    else if( ! child.equals( this.primaryKeyElement ) )
                    {
                        // A different XML node means a new wrapper is built. The previous wrapper,
                        // if any, is disposed below when it is replaced.
                        this.primaryKeyElement = (XmlElement) child;
                        element = new PKConstraint( this, PROP_PRIMARY_KEY, this.primaryKeyElement );
                    }
                    else
                    {
                        // Same node as before, so the existing wrapper is kept and no change is
                        // reported for the key itself.
                        element = this.primaryKey;
                    }
                    
                    // Enabled status is refreshed in every case, so a status-only change can still
                    // be notified in the else branch below.
                    final boolean propertyEnabledStatusChanged = refreshPropertyEnabledStatus( PROP_PRIMARY_KEY );
                    
                    // Fires on any change of wrapper: added, removed or replaced. The old wrapper
                    // is disposed before the field points at the new one.
                    if( this.primaryKey != element )
                    {
                        if( this.primaryKey != null )
                        {
                            this.primaryKey.dispose();
                        }
                        
                        this.primaryKey = element;
                        notifyPropertyChangeListeners( PROP_PRIMARY_KEY );
                    }
                    else if( propertyEnabledStatusChanged )
                    {
                        notifyPropertyChangeListeners( PROP_PRIMARY_KEY );
                    }
                }
            }
            else if( property == PROP_SCHEMA )
            {
                // Same value handling as the connection profile branch, for the Schema child.
                if( this.schema != null || force )
                {
                    final Value<String> oldValue = this.schema;
                    
                    final XmlElement element = getXmlElement( false );
                    final String val = ( element == null ? null : element.getChildNodeText( PATH_SCHEMA, false ) );
                    this.schema = new Value<String>( this, PROP_SCHEMA, PROP_SCHEMA.encodeKeywords( val ) );
                    this.schema.init();
                    final boolean propertyEnabledStatusChanged = refreshPropertyEnabledStatus( PROP_SCHEMA );
                    
                    if( oldValue != null )
                    {
                        if( this.schema.equals( oldValue ) )
                        {
                            this.schema = oldValue;
                        }
                        
                        if( this.schema != oldValue || propertyEnabledStatusChanged )
                        {
                            notifyPropertyChangeListeners( PROP_SCHEMA );
                        }
                    }
                }
            }
            else if( property == PROP_UNIQUE_CONSTRAINTS )
            {
                // Same list handling as check constraints, for unique constraints stored as
                // "UniqueConstraints" elements and wrapped as UniqueConstraint.
                final boolean propertyEnabledStatusChanged = refreshPropertyEnabledStatus( PROP_UNIQUE_CONSTRAINTS );
                
                if( this.uniqueConstraints == null && force )
                {
                    this.uniqueConstraints = new ModelElementList<IUniqueConstraint>( this, PROP_UNIQUE_CONSTRAINTS );
                    
                    final Map<ModelElementType,String> typeToElementName
                        = Collections.singletonMap( IUniqueConstraint.TYPE, "UniqueConstraints" );
                    
                    final ModelElementListControllerForXml<IUniqueConstraint> controller
                        = new ModelElementListControllerForXml<IUniqueConstraint>( typeToElementName.values() )
                    {
                        @Override
                        protected IUniqueConstraint wrap( final XmlElement element )
                        {
                            return new UniqueConstraint
                            (
                                getList(),
                                PROP_UNIQUE_CONSTRAINTS,
                                element
                            );
                        }

                        @Override
                        public IUniqueConstraint createNewElement( final ModelElementType type )
                        {
                            validateEdit();
                            
                            final String elementName = typeToElementName.get( type );
                            
                            return wrap( getParentXmlElement( true ).addChildElement( elementName ) );
                        }
                        
                        protected XmlElement getParentXmlElement( final boolean createIfNecessary )
                        {
                            return CreateNewTableOperation.this.getXmlElement( createIfNecessary );
                        }
                    };
                    
                    controller.init( this, PROP_UNIQUE_CONSTRAINTS, this.uniqueConstraints );
                    this.uniqueConstraints.init( controller );
                }
                
                if( this.uniqueConstraints != null )
                {
                    final boolean notified = this.uniqueConstraints.refresh();
                    
                    if( ! notified && propertyEnabledStatusChanged )
                    {
                        notifyPropertyChangeListeners( PROP_UNIQUE_CONSTRAINTS );
                    }
                }
            }
        }
    }
    
    /**
     * Returns the existing XML child that backs a single-valued property, or null. It never
     * creates nodes, because both lookups pass false.
     */
    @Override
    public XmlNode getXmlNode( ModelProperty property )
    {
        synchronized( this.model )
        {
            // Resolved first so the map lookup uses the same constant that was stored in the
            // static initialiser.
            property = property.refine( this );
            
            final XmlElement el = getXmlElement( false );
            
            if( el != null )
            {
                // List properties have no entry, so for them the lookup yields null and the method
                // falls through to return null.
                final XmlPath path = MAP_PROP_TO_XML_PATH.get( property ); 
                
                if( path != null )
                {
                    return el.getChildNode( path, false );
                }
            }
            
            // Reached when this operation has no XML element yet, when the property has no mapped
            // path, or after a failed lookup.
            return null;
        }
    }
}
