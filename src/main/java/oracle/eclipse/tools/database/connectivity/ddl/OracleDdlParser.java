package oracle.eclipse.tools.database.connectivity.ddl;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.eclipse.tools.database.connectivity.catalog.OracleView;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.modelbase.sql.expressions.QueryExpressionDefault;
import org.eclipse.datatools.modelbase.sql.expressions.SQLExpressionsPackage;
import org.eclipse.datatools.modelbase.sql.tables.CheckType;

/**
 * Reads the parts of Oracle DDL text that the catalog keeps in the model.
 */
public class OracleDdlParser {
	/** An optional "CREATE [OR REPLACE] [NO]FORCE VIEW name [(columns)] AS" in front of the query. */
	private static final Pattern CREATE_VIEW = Pattern.compile(
			"^\\s*CREATE\\s+(OR\\s+REPLACE\\s+)?((NO)?FORCE\\s+)?VIEW\\s+.*?\\s+AS\\s+", //$NON-NLS-1$
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	/** The restriction clause at the end: WITH [LOCAL|CASCADED] CHECK OPTION [CONSTRAINT c] or WITH READ ONLY. */
	private static final Pattern RESTRICTION = Pattern.compile(
			"\\s+WITH\\s+(?:(LOCAL|CASCADED)\\s+)?(CHECK\\s+OPTION|READ\\s+ONLY)(\\s+CONSTRAINT\\s+\\S+)?\\s*;?\\s*$", //$NON-NLS-1$
			Pattern.CASE_INSENSITIVE);

	private DatabaseDefinition definition;

	public OracleDdlParser(DatabaseDefinition definition) {
		this.definition = definition;
	}

	/**
	 * Sets the view's query expression to the query of the view text (a CREATE VIEW statement or
	 * just its query, as ALL_VIEWS.TEXT holds it) and its check type from the restriction clause:
	 * WITH LOCAL CHECK OPTION is LOCAL, any other WITH CHECK OPTION CASCADED (Oracle checks
	 * underlying views too), none or WITH READ ONLY NONE.
	 */
	public void parseView(OracleView view, String text) {
		String query = CREATE_VIEW.matcher(text).replaceFirst(""); //$NON-NLS-1$
		CheckType checkType = CheckType.NONE_LITERAL;
		Matcher restriction = RESTRICTION.matcher(query);
		if (restriction.find()) {
			if (restriction.group(2).toUpperCase().startsWith("CHECK")) //$NON-NLS-1$
				checkType = "LOCAL".equalsIgnoreCase(restriction.group(1)) ? CheckType.LOCAL_LITERAL : CheckType.CASCADED_LITERAL; //$NON-NLS-1$
			query = query.substring(0, restriction.start());
		}
		QueryExpressionDefault expression = (QueryExpressionDefault) definition.getDataModelElementFactory()
				.create(SQLExpressionsPackage.eINSTANCE.getQueryExpressionDefault());
		expression.setSQL(query.trim());
		view.setQueryExpression(expression);
		view.setCheckType(checkType);
	}
}
