// Stand-in for DTP sqltools (org.eclipse.datatools.sqltools.core.services), which no registry serves:
// only what the create-new-table operation calls, written from that caller.
package org.eclipse.datatools.sqltools.core.services;

import java.util.ArrayList;
import java.util.List;

public class SQLService
{
    /**
     * Splits a script into statements at each ';' that is outside quotes ('...', "...") and
     * comments (-- to the end of the line, /* ... *&#47;). Statements are trimmed, without the ';';
     * pieces holding nothing but blanks and comments are left out.
     */
    public String[] splitSQL( final String sql )
    {
        final List<String> statements = new ArrayList<String>();
        final int n = sql.length();
        int start = 0;
        boolean code = false;
        int i = 0;

        while( i <= n )
        {
            final char c = ( i < n ? sql.charAt( i ) : ';' );
            final char next = ( i + 1 < n ? sql.charAt( i + 1 ) : 0 );

            if( c == '\'' || c == '"' )
            {
                final int end = sql.indexOf( c, i + 1 );
                i = ( end < 0 ? n : end + 1 );
                code = true;
            }
            else if( c == '-' && next == '-' )
            {
                final int end = sql.indexOf( '\n', i );
                i = ( end < 0 ? n : end + 1 );
            }
            else if( c == '/' && next == '*' )
            {
                final int end = sql.indexOf( "*/", i + 2 ); //$NON-NLS-1$
                i = ( end < 0 ? n : end + 2 );
            }
            else if( c == ';' )
            {
                if( code )
                {
                    statements.add( sql.substring( start, Math.min( i, n ) ).trim() );
                }

                code = false;
                start = ++i;
            }
            else
            {
                code = code || ! Character.isWhitespace( c );
                i++;
            }
        }

        return statements.toArray( new String[ statements.size() ] );
    }
}
