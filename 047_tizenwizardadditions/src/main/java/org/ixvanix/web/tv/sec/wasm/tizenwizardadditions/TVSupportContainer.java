/*
 * Builds an optional WASM check box inside a given composite and mirrors its state into a local
 * flag and a settings object. The constructor builds the widget straight away. Each selection
 * event stores the box's state first and then notifies the settings, which can read that state
 * back through isWasmSelected.
 */
package org.ixvanix.web.tv.sec.wasm.tizenwizardadditions;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class TVSupportContainer {
    private static final String WASM_LABEL = Messages.TVSupportContainer_WASM_CHECKBOX_TEXT;

    private final Composite tvContainer;
    private final IToolchainPageSettings settings;
    private final boolean wasmAvailable;

    private Button wasmButton;

    /**
     * Stays false when WASM is unavailable, because no button exists to change it.
     */
    private boolean wasmSelected;

    public TVSupportContainer(Composite container, IToolchainPageSettings settings, boolean wasmAvailable) {
        this.tvContainer = container;
        this.settings = settings;
        this.wasmAvailable = wasmAvailable;
        this.wasmButton = null;
        this.wasmSelected = false;
        implementContainer();
    }

    private void implementContainer() {
        if (wasmAvailable) {
            wasmButton = new Button(tvContainer, SWT.CHECK);
            wasmButton.setText(WASM_LABEL);
            wasmButton.addSelectionListener(new SelectionListener() {
                private void updateWasmSelection(boolean selection) {
                    // Assigned before the settings are notified, because the settings callback may
                    // read the selection back through isWasmSelected.
                    wasmSelected = selection;
                    settings.setWASMEnabled(wasmSelected);
                }

                @Override
                public void widgetDefaultSelected(SelectionEvent widget) {
                    updateWasmSelection(wasmButton.getSelection());
                }

                @Override
                public void widgetSelected(SelectionEvent widget) {
                    updateWasmSelection(wasmButton.getSelection());
                }
            });
        }
        tvContainer.redraw();
    }

    public boolean isWasmSelected() {
        return wasmSelected;
    }
}
