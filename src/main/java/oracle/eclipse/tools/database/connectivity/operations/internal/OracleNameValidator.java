/*
 * Validates an Oracle identifier typed into a new-table operation: the name must be at most 30
 * characters long, start with a letter A to Z, contain only letters, digits and underscores, and
 * not be a reserved word, and the operation's named elements must not repeat a name. The checks
 * run in that order and the first one that fails is returned as an error status with its own
 * message. A null name is accepted.
 */
package oracle.eclipse.tools.database.connectivity.operations.internal;

import java.util.HashSet;
import java.util.Set;

import oracle.eclipse.tools.database.connectivity.operations.ICheckConstraint;
import oracle.eclipse.tools.database.connectivity.operations.ICreateNewTableOperation;
import oracle.eclipse.tools.database.connectivity.operations.IFKConstraint;
import oracle.eclipse.tools.database.connectivity.operations.IIndex;
import oracle.eclipse.tools.database.connectivity.operations.IPKConstraint;
import oracle.eclipse.tools.database.connectivity.operations.IUniqueConstraint;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;
import org.eclipse.sapphire.modeling.ModelElementList;
import org.eclipse.sapphire.modeling.Value;
import org.eclipse.sapphire.modeling.annotations.ModelPropertyValidator;

public class OracleNameValidator extends ModelPropertyValidator<Value<String>>
{
	/**
	 * Example: a name of 31 characters fails, one of 30 passes.
	 */
	private final static int MAX_NAME_LENGTH = 30;
	
    @Override
    public IStatus validate( Value<String> value )
    {
        final String name = value.getContent();
        // The cast requires the validated value to belong to an ICreateNewTableOperation, whose
        // element names are all read by the duplicate check.
        final ICreateNewTableOperation op = (ICreateNewTableOperation) value.getModel();
        
        if( name != null )
        {
            String msg = null;
            
            if( nameTooLong( name ) )
            {
            	msg = NLS.bind( NameValidatorResources.nameTooLong, name );
                return new Status( IStatus.ERROR, "oracle.eclipse.tools.database.connectivity", msg );
            }
            
            if( startsWithIllegalChar( name ) )
            {
            	msg = NLS.bind( NameValidatorResources.nameStartsWithIllegalChar, name );
                return new Status( IStatus.ERROR, "oracle.eclipse.tools.database.connectivity", msg );
            }
            
            if( containsIllegalChar( name ) )
            {
            	msg = NLS.bind( NameValidatorResources.nameContainsIllegalChar, name );
                return new Status( IStatus.ERROR, "oracle.eclipse.tools.database.connectivity", msg );
            }
            
            if( OracleReservedWords.contains( name ) )
            {
                msg = NLS.bind( NameValidatorResources.reservedWord, value );
                return new Status( IStatus.ERROR, "oracle.eclipse.tools.database.connectivity", msg );
            }
            
            if( nameUsedByAnotherElement( op, name ) )
            {
                msg = NLS.bind( NameValidatorResources.nameInUse, name );
                return new Status( IStatus.ERROR, "oracle.eclipse.tools.database.connectivity", msg );
            }
        }
        
        return Status.OK_STATUS;
    }
    
    public boolean nameTooLong( String name )
    {
    	if ( name.length() > MAX_NAME_LENGTH )
    	{
    		return true;
    	}
    		
    	return false;
    }
    
    public boolean startsWithIllegalChar( String name )
    {
    	// Upper-casing first lets either case pass: "emp" and "Emp" are accepted, "1EMP" and
    	// "_EMP" are rejected. The name must not be empty here, since charAt(0) would throw.
    	char firstCh = Character.toUpperCase( name.charAt( 0 ) );
    	
    	if( firstCh >= 'A' && firstCh <= 'Z' )
    	{
    		return false;
    	}
    	
    	return true;
    }
    
    public boolean containsIllegalChar( String name )
    {
    	int size = name.length();
    	
    	for( int i = 0; i < size; i++ )
    	{
    		char ch = name.charAt( i );
    		
    		// isLetterOrDigit accepts any Unicode letter or digit, so "ÉTAT" passes, while "EMP-1"
    		// fails at the hyphen and "A$B" at the dollar sign.
    		if( ch != '_' && !Character.isLetterOrDigit( ch ) )
    		{
    			return true;
    		}
    	}
    	
    	return false;
    }
    
    // True when any two named elements of the operation share a name, ignoring case.
    public boolean nameUsedByAnotherElement( ICreateNewTableOperation op, String name )
    {
    	// Names are upper-cased before being collected, so a table named ORDERS and an index named
    	// "orders" clash. They are collected in this order: table, primary key, unique
    	// constraints, foreign keys, check constraints, indexes; the first repeat returns true at
    	// once, and the later groups are not read.
    	Set<String> nameSet = new HashSet<String>();
    	
    	String tableName = op.getName().getContent();
    	
    	if( tableName != null )
    	{
    		String upper = tableName.toUpperCase();
    		
    		if( nameSet.contains( upper ) )
    		{
    			return true;
    		}
    		else
    		{
    			nameSet.add( upper );
    		}
    	}
    	
    	IPKConstraint pk = op.getPrimaryKey();
    	
    	if( pk != null )
    	{
	    	String   pkName = pk.getName().getContent();
	    	
			if( pkName != null )
	    	{
	    		String upper = pkName.toUpperCase();
	    		
	    		if( nameSet.contains( upper ) )
	    		{
	    			return true;
	    		}
	    		else
	    		{
	    			nameSet.add( upper );
	    		}
	    	}
    	}
    	
    	ModelElementList<IUniqueConstraint> uniqueCons = op.getUniqueConstraints(); 
    	
    	for( IUniqueConstraint uc : uniqueCons )
    	{
    		String  otherName = uc.getName().getContent();
    		
    		// Elements that have no name yet are skipped, so two unnamed constraints never count
    		// as a clash.
    		if( otherName != null )
	    	{
	    		String upper = otherName.toUpperCase();
	    		
	    		if( nameSet.contains( upper ) )
	    		{
	    			return true;
	    		}
	    		else
	    		{
	    			nameSet.add( upper );
	    		}
	    	}
    	}
    	
    	ModelElementList<IFKConstraint> fks = op.getForeignKeys();
    	
    	for( IFKConstraint fk : fks )
    	{
    		String  otherName = fk.getName().getContent();
    		
    		if( otherName != null )
	    	{
	    		String upper = otherName.toUpperCase();
	    		
	    		if( nameSet.contains( upper ) )
	    		{
	    			return true;
	    		}
	    		else
	    		{
	    			nameSet.add( upper );
	    		}
	    	}
    	}
    	
    	ModelElementList<ICheckConstraint> ccs = op.getCheckConstraints();
    	
    	for( ICheckConstraint cc : ccs )
    	{
    		String  otherName = cc.getName().getContent();
    		
    		if( otherName != null )
	    	{
	    		String upper = otherName.toUpperCase();
	    		
	    		if( nameSet.contains( upper ) )
	    		{
	    			return true;
	    		}
	    		else
	    		{
	    			nameSet.add( upper );
	    		}
	    	}
    	}
    	
    	ModelElementList<IIndex> indices = op.getIndices();
    	
    	for( IIndex index : indices )
    	{
    		String  otherName = index.getName().getContent();
    		
    		if( otherName != null )
	    	{
	    		String upper = otherName.toUpperCase();
	    		
	    		if( nameSet.contains( upper ) )
	    		{
	    			return true;
	    		}
	    		else
	    		{
	    			nameSet.add( upper );
	    		}
	    	}
    	}
    	
    	// Reached only when every non-null name is distinct after upper-casing, including when the
    	// operation has no named elements at all.
    	return false;
    }
    
}
