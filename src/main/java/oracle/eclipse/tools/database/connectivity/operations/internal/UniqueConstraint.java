/*
 * Model element for one unique constraint of a new table, backed by an XML element: the name is
 * the text of a "ConstraintName" child, and each column is a "ConstraintColumns" child element.
 * The getters build their cached field on first use by forcing a refresh, and refreshProperty
 * reads the XML into that field and notifies listeners when it changes. setName writes the XML and
 * then refreshes. Every access locks on the shared model object, so reads and writes from
 * different threads do not interleave.
 */
package oracle.eclipse.tools.database.connectivity.operations.internal;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import oracle.eclipse.tools.database.connectivity.operations.IConstraintColumn;
import oracle.eclipse.tools.database.connectivity.operations.IUniqueConstraint;

import org.eclipse.sapphire.modeling.IModelElement;
import org.eclipse.sapphire.modeling.IModelParticle;
import org.eclipse.sapphire.modeling.ModelElementList;
import org.eclipse.sapphire.modeling.ModelElementType;
import org.eclipse.sapphire.modeling.ModelProperty;
import org.eclipse.sapphire.modeling.Value;
import org.eclipse.sapphire.modeling.xml.ModelElementForXml;
import org.eclipse.sapphire.modeling.xml.ModelElementListControllerForXml;
import org.eclipse.sapphire.modeling.xml.ModelStoreForXml;
import org.eclipse.sapphire.modeling.xml.StandardXmlNamespaceResolver;
import org.eclipse.sapphire.modeling.xml.XmlElement;
import org.eclipse.sapphire.modeling.xml.XmlNode;
import org.eclipse.sapphire.modeling.xml.XmlPath;

public final class UniqueConstraint extends ModelElementForXml implements
		IUniqueConstraint {

	/**
	 * getXmlNode consults this map, and only the name property is mapped, so asking for the
	 * columns' node yields null.
	 */
	private static final Map<ModelProperty, XmlPath> MAP_PROP_TO_XML_PATH = new HashMap<ModelProperty, XmlPath>();
	private static final StandardXmlNamespaceResolver NAMESPACE_RESOLVER = new StandardXmlNamespaceResolver(
			TYPE);
	private static final XmlPath PATH_NAME = new XmlPath("ConstraintName",
			NAMESPACE_RESOLVER);

	static {
		MAP_PROP_TO_XML_PATH.put(PROP_NAME, PATH_NAME);
	}

	private ModelElementList<IConstraintColumn> constraintColumns = null;
	private Value<String> name = null;

	public UniqueConstraint(final IModelParticle parent,
			final ModelProperty parentProperty, final XmlElement element) {
		super(TYPE, parent, parentProperty, element);

		// Register this element with the model store under its DOM node.
		((ModelStoreForXml) this.getModel().getModelStore())
				.registerModelElement(element.getDomNode(), this);
	}

	/**
	 * The list is created once, on the first call, and then reused; later XML changes reach it
	 * through refreshProperty.
	 */
	public ModelElementList<IConstraintColumn> getConstraintColumns() {
		synchronized (this.model) {
			if (this.constraintColumns == null) {
				refresh(PROP_CONSTRAINT_COLUMNS, true);
			}

			return this.constraintColumns;
		}
	}

	public Value<String> getName() {
		synchronized (this.model) {
			if (this.name == null) {
				refresh(PROP_NAME, true);
			}

			return this.name;
		}
	}

	public void setName(final String value) {
		synchronized (this.model) {
			String newValue = value;

			// An empty string counts as no name, so clearing the field removes the text instead of
			// storing an empty one.
			if (newValue != null && newValue.equals("")) {
				newValue = null;
			}

			newValue = PROP_NAME.decodeKeywords(newValue);

			// Forcing loads the cached name if it was never read, so the comparison below sees the
			// current XML text.
			refresh(PROP_NAME, true);

			// The XML is written only on a real change, after validateEdit allows it; the
			// non-forcing refresh afterwards rereads the text and notifies listeners.
			if (!equal(this.name.getText(false), newValue)) {
				validateEdit();
				getXmlElement(true).setChildNodeText(PATH_NAME, newValue, true);
				refresh(PROP_NAME, false);
			}
		}
	}

	@Override
	protected void refreshProperty(ModelProperty property, final boolean force) {
		synchronized (this.model) {
			property = property.refine(this);

			if (property == PROP_CONSTRAINT_COLUMNS) {
				final boolean propertyEnabledStatusChanged = refreshPropertyEnabledStatus(PROP_CONSTRAINT_COLUMNS);

				// The list and its controller are built only when forced and not yet present. The
				// controller maps the column type to the XML element name, and wraps each child
				// element as a ConstraintColumn owned by this list.
				if (this.constraintColumns == null && force) {
					this.constraintColumns = new ModelElementList<IConstraintColumn>(
							this, PROP_CONSTRAINT_COLUMNS);

					final Map<ModelElementType, String> typeToElementName = Collections
							.singletonMap(IConstraintColumn.TYPE,
									"ConstraintColumns");

					final ModelElementListControllerForXml<IConstraintColumn> controller = new ModelElementListControllerForXml<IConstraintColumn>(
							typeToElementName.values()) {
						@Override
						protected IConstraintColumn wrap(
								final XmlElement xmlElement) {
							return new ConstraintColumn(getList(),
									PROP_CONSTRAINT_COLUMNS, xmlElement);
						}

						@Override
						public IConstraintColumn createNewElement(
								final ModelElementType type) {
							// A new column is appended as a child of this constraint's XML
							// element, and that element is created if it does not exist yet.
							validateEdit();

							final String elementName = typeToElementName
									.get(type);

							return wrap(getParentXmlElement(true)
									.addChildElement(elementName));
						}

						protected XmlElement getParentXmlElement(
								final boolean createIfNecessary) {
							return UniqueConstraint.this
									.getXmlElement(createIfNecessary);
						}
					};

					controller.init(this, PROP_CONSTRAINT_COLUMNS,
							this.constraintColumns, new String[0]);

					this.constraintColumns.init(controller);
				}

				if (this.constraintColumns != null) {
					final boolean notified = this.constraintColumns.refresh();

					// refresh returns whether it already notified, so a change in enabled status
					// alone still gets its own notification.
					if (!notified && propertyEnabledStatusChanged) {
						notifyPropertyChangeListeners(PROP_CONSTRAINT_COLUMNS);
					}
				}
			} else if (property == PROP_NAME) {
				// The name is reread only if it was loaded before or a load is forced, so a name
				// that no one has read stays null.
				if (this.name != null || force) {
					final Value<String> oldValue = this.name;
					final XmlElement element = getXmlElement(false);

					final String val = element == null ? null : element
							.getChildNodeText(PATH_NAME, false);

					this.name = new Value<String>(this, PROP_NAME,
							PROP_NAME.encodeKeywords(val));
					this.name.init();

					final boolean propertyEnabledStatusChanged = refreshPropertyEnabledStatus(PROP_NAME);

					// Keeping the old instance when the values are equal makes the identity test
					// below true only for a real change. The first load has no old value and
					// notifies no one.
					if (oldValue != null) {
						if (this.name.equals(oldValue)) {
							this.name = oldValue;
						}

						if (this.name != oldValue
								|| propertyEnabledStatusChanged) {
							notifyPropertyChangeListeners(PROP_NAME);
						}
					}
				}
			}
		}
	}

	/**
	 * The XML element is removed under the model lock. The parent is told afterwards: a list
	 * through its removal event, any other element by refreshing the property that held this one.
	 */
	public void remove() {
		synchronized (this.model) {
			final XmlElement element = getXmlElement(false);

			if (element != null) {
				validateEdit();
				element.remove();
			}
		}

		final IModelParticle parent = getParent();

		if (parent != null) {
			if (parent instanceof ModelElementList<?>) {
				((ModelElementList<?>) parent).handleElementRemovedEvent();
			} else {
				((IModelElement) parent).refresh(getParentProperty());
			}
		}
	}

	@Override
	public XmlNode getXmlNode(final ModelProperty property) {
		synchronized (this.model) {
			final ModelProperty p = property.refine(this);
			final XmlElement el = getXmlElement(false);

			if (el != null) {
				final XmlPath path = MAP_PROP_TO_XML_PATH.get(p);

				if (path != null) {
					return el.getChildNode(path, false);
				}
			}

			return null;
		}
	}
}
