/*
 * Declares an empty class with no fields, methods or behavior.
 */
package oracle.eclipse.tools.test;

public class TableCellEditor {
}
