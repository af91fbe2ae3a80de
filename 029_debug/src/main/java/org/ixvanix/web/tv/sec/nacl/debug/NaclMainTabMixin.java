/*
 * Merges the run tab's main page with the nexe path controls into one tab. Most lifecycle calls go
 * to the wrapped NaclMainTab first and then to the inherited nexe logic. isValid is the exception:
 * it checks the nexe logic first. The name, control and error message all belong to the wrapped
 * tab. So the nexe widgets are placed in its composite, and both halves report errors through it.
 */
package org.ixvanix.web.tv.sec.nacl.debug;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.ixvanix.web.tv.sec.nacl.common.plugin.TargetListener;
import org.ixvanix.web.tv.sec.nacl.launch.NaclMainTab;

/**
 * @brief NaclMainTabMixin is derived from NaclDebugMainTab class and mixin tab which provides Run
 * tab and Debug tab together
 */
public abstract class NaclMainTabMixin extends NaclDebugMainTab implements TargetListener {

    private NaclMainTab launchMainTab;

    public NaclMainTabMixin( final NaclMainTab launchMainTab ) {
        this.launchMainTab = launchMainTab;
        // Registers this tab as a TargetListener on the wrapped tab.
        this.launchMainTab.addListener( this );
    }

    @Override
    public void setDefaults(final ILaunchConfigurationWorkingCopy config) {
        launchMainTab.setDefaults(config);
        // The wrapped defaults go in first, so any attributes they set are already in config when
        // super.setDefaults reads NACL_PROJECT_NAME.
        super.setDefaults(config);
    }

    @Override
    public void createControl(final Composite parent) {
        final ModifyListener listener = new ModifyListener() {
            @Override
            public void modifyText(final ModifyEvent evt) {
                updateLaunchConfigurationDialog();
            }
        };
        
        // The wrapped tab must create its control first: super.createControl adds the nexe widgets
        // into getControl(), which returns that control.
        launchMainTab.createControl(parent, listener);
        super.createControl(parent, listener);
    }

    @Override
    protected void updateLaunchConfigurationDialog() {
        launchMainTab.updateLaunchConfigurationDialog();
        super.updateLaunchConfigurationDialog();
    }

    @Override
    public void initializeFrom(final ILaunchConfiguration configuration) {
        launchMainTab.initializeFrom(configuration);
        super.initializeFrom(configuration);
    }

    @Override
    public void performApply(final ILaunchConfigurationWorkingCopy configuration) {
        launchMainTab.performApply(configuration);
        super.performApply(configuration);
    }

    @Override
    public boolean isValid(final ILaunchConfiguration config) {
        // The nexe check runs first and short-circuits, so the wrapped tab is validated only when
        // the nexe exists.
        if (super.isValid(config) && launchMainTab.isValid(config)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the name of this tab.
     * 
     * @return launchMainTab.getName()
     * @see Calling org.ixvanix.web.tv.sec.nacl.launch.NaclMainTab.getName()
     */
    @Override
    public String getName() {
        return launchMainTab.getName();
    }

    /**
     * Get main tab control.
     * 
     * @return launchMainTab.getControl()
     * @see Calling org.ixvanix.web.tv.sec.nacl.launch.NaclMainTab.getControl()
     */
    @Override
    public Control getControl() {
        return launchMainTab.getControl();
    }

    @Override
    protected void setErrorMessage(final String errorMessage) {
        // Messages are stored only on the wrapped tab, so the setErrorMessage(null) in
        // super.isValid also clears the wrapped tab's message.
        launchMainTab.setErrorMessage(errorMessage);
    }

    @Override
    public String getErrorMessage() {
        return launchMainTab.getErrorMessage();
    }

}
