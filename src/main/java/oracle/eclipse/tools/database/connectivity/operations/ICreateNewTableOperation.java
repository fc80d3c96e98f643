/*
 * Root model of a create-table operation, read from and written to XML whose root element is
 * operation. It gathers the connection profile, schema, table name, columns, primary key, unique,
 * foreign key and check constraints, indices, and an optional hand-edited DDL text. Each method
 * declared at the end delegates to NewTableOpMethods, so executing, initializing, resolving
 * database objects and exporting DDL all run there against this model. Schema choices come from a
 * provider, and the table name is revalidated whenever the schema changes.
 */
package oracle.eclipse.tools.database.connectivity.operations;

import oracle.eclipse.tools.database.connectivity.operations.internal.NewTableOpMethods;
import oracle.eclipse.tools.database.connectivity.operations.internal.NonEmptyColumnsValidator;
import oracle.eclipse.tools.database.connectivity.operations.internal.OracleNameValidator;
import oracle.eclipse.tools.database.connectivity.operations.internal.SchemaValuesProvider;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.sapphire.modeling.ElementProperty;
import org.eclipse.sapphire.modeling.IExecutableModelElement;
import org.eclipse.sapphire.modeling.ListProperty;
import org.eclipse.sapphire.modeling.ModelElementList;
import org.eclipse.sapphire.modeling.ModelElementType;
import org.eclipse.sapphire.modeling.Value;
import org.eclipse.sapphire.modeling.ValueProperty;
import org.eclipse.sapphire.modeling.annotations.DelegateImplementation;
import org.eclipse.sapphire.modeling.annotations.DependsOn;
import org.eclipse.sapphire.modeling.annotations.Label;
import org.eclipse.sapphire.modeling.annotations.LongString;
import org.eclipse.sapphire.modeling.annotations.NonNullValue;
import org.eclipse.sapphire.modeling.annotations.PossibleValuesProvider;
import org.eclipse.sapphire.modeling.annotations.Type;
import org.eclipse.sapphire.modeling.annotations.Validator;
import org.eclipse.sapphire.modeling.xml.IModelForXml;
import org.eclipse.sapphire.modeling.xml.annotations.GenerateXmlBindingModelImpl;
import org.eclipse.sapphire.modeling.xml.annotations.ListPropertyXmlBinding;
import org.eclipse.sapphire.modeling.xml.annotations.ListPropertyXmlBindingMapping;
import org.eclipse.sapphire.modeling.xml.annotations.RootXmlBinding;
import org.eclipse.sapphire.modeling.xml.annotations.XmlBinding;

/**
 * The root model that provides the information for the new table and its DDL.
 */
@SuppressWarnings( "restriction" )
@GenerateXmlBindingModelImpl
@RootXmlBinding( elementName = "operation" )
public interface ICreateNewTableOperation extends IModelForXml, IExecutableModelElement
{
    /**
     * Element type every property below registers with; it is declared first because interface
     * field initializers run in textual order.
     */
    ModelElementType TYPE = new ModelElementType( ICreateNewTableOperation.class );
    
    // *** Connection Profile ***
    
    @Label( standard = "connection profile" )
    @XmlBinding( path = "ConnectionProfile" )
    ValueProperty PROP_CONNECTION_PROFILE = new ValueProperty( TYPE, "ConnectionProfile" );
    
    /**
     * Plain stored text with no validator or non-null rule declared here.
     */
    Value<String> getConnectionProfile();
    void setConnectionProfile( String name );
    
    // *** Schema ***
    
    @Label( standard = "&schema" )
    @XmlBinding( path = "Schema" )
    @PossibleValuesProvider( impl = SchemaValuesProvider.class, invalidValueMessage = "Cannot find schema name \"{0}\" in this database." )
    @NonNullValue
    ValueProperty PROP_SCHEMA = new ValueProperty( TYPE, "Schema" );
    
    /**
     * Required, and must be one of the names the schema provider offers. Otherwise the message
     * quotes the missing name, for example: Cannot find schema name "X" in this database.
     */
    Value<String> getSchema();
    void setSchema( String name );
    
    // *** Name ***
    
    @Label( standard = "n&ame", full = "table n&ame" )
    @XmlBinding( path = "Name" )
    @NonNullValue
    @DependsOn( "Schema" )
    @Validator( impl = OracleNameValidator.class )
    ValueProperty PROP_NAME = new ValueProperty( TYPE, "Name" );
    
    /**
     * Required, checked by the Oracle name validator, and revalidated when Schema changes.
     */
    Value<String> getName();
    void setName( String name );
    
    // *** Columns ***
    
    @Label( standard = "columns" )
    @Type( base = IColumnDescriptor.class )
    @ListPropertyXmlBinding( mappings = { @ListPropertyXmlBindingMapping( element = "Column", type = IColumnDescriptor.class ) } )
    @Validator( impl = NonEmptyColumnsValidator.class )
    ListProperty PROP_COLUMNS = new ListProperty( TYPE, "Columns" );

    /**
     * Each entry is written as a Column child element, and the non-empty columns validator checks
     * the list. Constraint columns look up names under the /Columns path, so renaming this
     * property would break that lookup.
     */
    ModelElementList<IColumnDescriptor> getColumns();
    
    // *** PK Constraint ***
    
    @Type( base = IPKConstraint.class )
    @Label( standard = "primary key" )
    @XmlBinding( path = "PrimaryKey" )
    ElementProperty PROP_PRIMARY_KEY = new ElementProperty( TYPE, "PrimaryKey" );
    
    /**
     * A single optional child element; passing true as the create flag asks Sapphire to build it
     * when it is absent.
     */
    IPKConstraint getPrimaryKey();
    IPKConstraint getPrimaryKey( boolean create );
    
    // *** Unique Constraints ***
    
    @Label( standard = "unique constraints" )
    @Type( base = IUniqueConstraint.class )
    @ListPropertyXmlBinding( mappings = { @ListPropertyXmlBindingMapping( element = "UniqueConstraints", type = IUniqueConstraint.class ) } )
    ListProperty PROP_UNIQUE_CONSTRAINTS = new ListProperty( TYPE, "UniqueConstraints" );
    
    /**
     * Each unique constraint is stored under a UniqueConstraints element.
     */
    ModelElementList<IUniqueConstraint> getUniqueConstraints();
    
    // *** FK Constraints ***
    
    @Label( standard = "foreign keys" )
    @Type( base = IFKConstraint.class )
    @ListPropertyXmlBinding( mappings = { @ListPropertyXmlBindingMapping( element = "ForeignKeys", type = IFKConstraint.class ) } )
    ListProperty PROP_FOREIGN_KEYS = new ListProperty( TYPE, "ForeignKeys" );
    
    /**
     * Each foreign key is stored under a ForeignKeys element.
     */
    ModelElementList<IFKConstraint> getForeignKeys();
    
    // *** CK Constraints ***
    
    @Label( standard = "check constraints" )
    @Type( base = ICheckConstraint.class )
    @ListPropertyXmlBinding( mappings = { @ListPropertyXmlBindingMapping( element = "CheckConstraints", type = ICheckConstraint.class ) } )
    ListProperty PROP_CHECK_CONSTRAINTS = new ListProperty( TYPE, "CheckConstraints" );
    
    /**
     * Check constraints live here; ICheckConstraint's name default depends on this list's Name
     * values.
     */
    ModelElementList<ICheckConstraint> getCheckConstraints();
    
    // *** Indices ***
    
    @Label( standard = "indices" )
    @Type( base = IIndex.class )
    @ListPropertyXmlBinding( mappings = { @ListPropertyXmlBindingMapping( element = "Indexes", type = IIndex.class ) } )
    ListProperty PROP_INDICES = new ListProperty( TYPE, "Indices" );
    
    /**
     * The XML element name, Indexes, differs from the property ID, Indices, so keep both in mind
     * when editing files or code.
     */
    ModelElementList<IIndex> getIndices();
    
    // *** Customized DDL ***
    
    @Label( standard = "&DDL" )
    @XmlBinding( path = "CustomizedDdl" )
    @LongString
    ValueProperty PROP_CUSTOMIZED_DDL = new ValueProperty( TYPE, "CustomizedDdl" );
    
    /**
     * Free multi-line DDL text; no validator or dependency is declared for it here.
     */
    Value<String> getCustomizedDdl();
    void setCustomizedDdl( String ddl );
    
    // *** Methods ***
    
    @Override
    @DelegateImplementation( NewTableOpMethods.class )
    IStatus execute( IProgressMonitor monitor );
    
    /**
     * Framework hook that is delegated to NewTableOpMethods like execute.
     */
    @Override
    @DelegateImplementation( NewTableOpMethods.class )
    void initialize();
    
    /**
     * Takes the profile name as an argument instead of reading ConnectionProfile, so callers
     * choose which profile to search.
     */
    @DelegateImplementation( NewTableOpMethods.class )
    Schema resolveSchemaObject( String connectionProfile );
    
    /**
     * Takes no arguments, so the delegate decides where the database comes from.
     */
    @DelegateImplementation( NewTableOpMethods.class )
    Database resolveDatabase();
    
    /**
     * Also argument-free; resolves the definition matching the database in the delegate.
     */
    @DelegateImplementation( NewTableOpMethods.class )
    DatabaseDefinition resolveDatabaseDefinition();
    
    /**
     * Takes the profile and the schema name explicitly, so names other than the stored ones can be
     * looked up.
     */
    @DelegateImplementation( NewTableOpMethods.class )
    Table resolveTableObject( String connectionProfile, String schemaName );
    
    /**
     * Returns the DDL for the table as a String built by the delegate.
     */
    @DelegateImplementation( NewTableOpMethods.class )
    String exportDdl();
}
