/*
 * Records a salary change as a row of HR.SALARY_HISTORY when the update trigger fires. fire
 * compares the old and new SALARY of the updated row, and only a change prepares and runs one
 * INSERT on the trigger's own connection.
 */
package oracle.eclipse.tools.example;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.h2.tools.TriggerAdapter;

/**
 * Body of the sample's update trigger HR.UPDATE_SALARY_TRG (sample.sql): records each salary
 * change of HR.EMPLOYEES in HR.SALARY_HISTORY.
 */
public class SalaryAudit extends TriggerAdapter {

	@Override
	public void fire(Connection conn, ResultSet oldRow, ResultSet newRow) throws SQLException {
		BigDecimal oldSalary = oldRow.getBigDecimal("SALARY");
		BigDecimal newSalary = newRow.getBigDecimal("SALARY");
		// The check treats two nulls as unchanged, so rows whose salary stays null add no history.
		// BigDecimal.equals also compares scale, so 100.0 and 100.00 count as a change.
		if (oldSalary == null ? newSalary == null : oldSalary.equals(newSalary)) {
			return;
		}
		// The statement is prepared on each firing and closed in the finally block, even when the
		// insert fails.
		PreparedStatement ps = conn.prepareStatement(
				"INSERT INTO HR.SALARY_HISTORY(EMPLOYEE_ID, OLD_SALARY, NEW_SALARY) VALUES (?, ?, ?)"); //$NON-NLS-1$
		try {
			// The employee id comes from the new row, so the history row keys on the id the update
			// leaves behind.
			ps.setObject(1, newRow.getObject("EMPLOYEE_ID")); //$NON-NLS-1$
			ps.setBigDecimal(2, oldSalary);
			ps.setBigDecimal(3, newSalary);
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}
}
