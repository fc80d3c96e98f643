/*
 * JFace cell modifier that lets every column of a person table be edited. It maps each column
 * property name to a Person getter and setter and refreshes the viewer after each change.
 */
package oracle.eclipse.tools.test;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Item;

class PersonCellModifier implements ICellModifier {

	private Viewer viewer;

	public PersonCellModifier(Viewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public boolean canModify(Object element, String property) {
		return true;
	}

	@Override
	public Object getValue(Object element, String property) {
		Person p = (Person) element;

		if ("Name".equals(property)) {
			return p.getName();
		} else if ("Male?".equals(property)) {
			return p.isMale();
		} else if ("Age Range".equals(property)) {
			return p.getAgeRange();
		} else if ("Shirt Color".equals(property)) {
			return p.getShirtColor();
		}

		return null;
	}

	@Override
	public void modify(Object element, String property, Object value) {
		// The viewer may pass the table item instead of the row element, so the item's data is
		// used as the Person.
		if (element instanceof Item) {
			element = ((Item) element).getData();
		}

		Person p = (Person) element;

		// Each value is cast to the type that its column's editor supplies; an unknown property
		// changes nothing but still refreshes the viewer.
		if ("Name".equals(property)) {
			p.setName((String) value);
		} else if ("Male?".equals(property)) {
			p.setMale((Boolean) value);
		} else if ("Age Range".equals(property)) {
			p.setAgeRange((Integer) value);
		} else if ("Shirt Color".equals(property)) {
			p.setShirtColor((RGB) value);
		}

		viewer.refresh();
	}

}
