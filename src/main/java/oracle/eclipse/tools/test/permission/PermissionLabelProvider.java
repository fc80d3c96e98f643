/*
 * Supplies table cell text for rows of Permission objects, reading through reflection the
 * Permission field whose declared position matches the column index. Column 0 shows that field's
 * value as a String, later columns show "X" for true and "O" for false, and "-" appears for null
 * flags or any failure. A static block registers two gif images once per class load, though no
 * cell image is returned.
 */
package oracle.eclipse.tools.test.permission;

import java.io.File;
import java.lang.reflect.Field;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

class PermissionLabelProvider implements ITableLabelProvider {

	/**
	 * Shared by every instance and filled only by the static block below.
	 */
	static ImageRegistry imageRegistry = new ImageRegistry();

	public final static String CHECKED_IMAGE = "toggle";
	public final static String UNCHECKED_IMAGE = "toggledn";

	static {

		// A relative path, so the files are looked up from the process working directory.
		String iconPath = "icons/";
		try {
			File file;
			file = new File(iconPath + CHECKED_IMAGE + ".gif");
			imageRegistry.put(CHECKED_IMAGE, ImageDescriptor.createFromURL(file
					.toURL()));
			file = new File(iconPath + UNCHECKED_IMAGE + ".gif");
			imageRegistry.put(UNCHECKED_IMAGE, ImageDescriptor
					.createFromURL(file.toURL()));

		} catch (Exception e) {
			// Failure is only printed, leaving the registry without one or both images.
			e.printStackTrace();
		}
	}

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		String ret = "-";

		try {
			// Each column shows the Permission field declared at the same position
			Field field = Permission.class.getDeclaredFields()[columnIndex];

			Object value = field.get(element);
			// Columns after the first hold Boolean flags, e.g. a true value gives "X".
			if (columnIndex > 0) {
				if (value != null) {
					Boolean checked = (Boolean) value;
					if (checked)
						ret = "X";
					else
						ret = "O";
				}
			} else {
				// A null name here returns null rather than "-".
				ret = (String) value;
				
			}
		} catch (Exception e) {
			// Any reflection or cast failure leaves ret as "-".
			e.printStackTrace();
		}
		return ret;
	}

	public void addListener(ILabelProviderListener listener) {

	}

	public void dispose() {

	}

	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	public void removeListener(ILabelProviderListener listener) {

	}

}
