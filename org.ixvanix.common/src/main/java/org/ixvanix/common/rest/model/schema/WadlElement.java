package org.ixvanix.common.rest.model.schema;

/**
 * Base of the WADL elements: the parent, the <code>id</code> and the <code>href</code> reference
 * ("#id" points at an element of the same document).
 */
public abstract class WadlElement implements IWadlModel {

	protected IWadlModel parent;

	protected String id;

	protected String href;

	public IWadlModel getParent() {
		return parent;
	}

	public void setParent(IWadlModel parent) {
		this.parent = parent;
	}

	public String getId() {
		return id;
	}

	public String getHref() {
		return href;
	}

	/** The application this element belongs to. */
	public Application getApplication() {
		IWadlModel model = this;
		while (model != null && !(model instanceof Application)) {
			model = model.getParent();
		}
		return (Application) model;
	}
}
