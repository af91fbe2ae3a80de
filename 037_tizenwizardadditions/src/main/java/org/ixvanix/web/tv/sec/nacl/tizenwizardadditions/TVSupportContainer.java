/*
 * Builds the NaCl and WASM checkboxes for a TV project wizard section and tracks whether each is
 * ticked. Each box exists only when its toolchain is available. Ticking one stores the state here
 * and then notifies the shared settings object, which may read that state back through the
 * getters.
 */
package org.ixvanix.web.tv.sec.nacl.tizenwizardadditions;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class TVSupportContainer {
	private static final String WASM_LABEL = Messages.TVSupportContainer_WASM_CHECKBOX_TEXT;
	private static final String NACL_LABEL = Messages.TVSupportContainer_NACL_CHECKBOX_TEXT;

	private final IToolchainPageSettings settings;
	private final boolean naclAvailable;
	private final boolean wasmAvailable;

	private Button naclButton;
	private boolean naclSelected;
	private Button wasmButton;
	private boolean wasmSelected;
	private final Composite tvContainer;

	/**
	 * The widgets are created at once, so the container must be ready to receive children when
	 * this is constructed.
	 */
	public TVSupportContainer(Composite container, IToolchainPageSettings settings, boolean naclAvailable, boolean wasmAvailable) {
		tvContainer = container;
		this.settings = settings;
		this.naclAvailable = naclAvailable;
		this.wasmAvailable = wasmAvailable;

		naclButton = null;
		wasmButton = null;
		naclSelected = false;
		wasmSelected = false;

		implementContainer();

	}

	private void implementContainer() {
		// When a toolchain is unavailable, its button stays null and its selected flag stays
		// false.
		if (naclAvailable) {
			naclButton = new Button(tvContainer, SWT.CHECK);
			naclButton.setText(NACL_LABEL);
			naclButton.addSelectionListener(new SelectionListener() {
				private void updateNaclSelection(boolean selected) {
					// The field is set before settings are notified because a settings
					// implementation may read it straight back through isNaclSelected.
					naclSelected = selected;
					settings.setNaClEnabled(naclSelected);
				}

				public @Override void widgetDefaultSelected(SelectionEvent e) {
					updateNaclSelection(naclButton.getSelection());
				}

				public @Override void widgetSelected(SelectionEvent e) {
					updateNaclSelection(naclButton.getSelection());
				}

			});
		}
		if (wasmAvailable) {
			wasmButton = new Button(tvContainer, SWT.CHECK);
			wasmButton.setText(WASM_LABEL);
			wasmButton.addSelectionListener(new SelectionListener() {
				private void updateWasmSelection(boolean selected) {
					wasmSelected = selected;
					settings.setWASMEnabled(wasmSelected);
				}

				public @Override void widgetDefaultSelected(SelectionEvent e) {
					updateWasmSelection(wasmButton.getSelection());
				}

				public @Override void widgetSelected(SelectionEvent e) {
					updateWasmSelection(wasmButton.getSelection());
				}

			});
		}
		tvContainer.redraw();
	}

	public boolean isNaclSelected() {
		return naclSelected;
	}

	public boolean isWasmSelected() {
		return wasmSelected;
	}
}
