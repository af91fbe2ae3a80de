/*
 * Builds a wizard page where the user sets a module canvas's visibility, size and optional
 * absolute position on a fixed 1920x1080 screen, with a scaled preview. Spinner changes are
 * mirrored onto a dark label inside a 256x144 white preview box by dividing pixel values by the
 * ratio of screen width to preview width. createControl must run before getData or
 * actionOnSampleChange, since both read widgets it creates. The page starts in sample mode, so the
 * settings group stays hidden until actionOnSampleChange(false) is called. getData then reads the
 * current widget state into an immutable Data snapshot.
 */
package org.ixvanix.web.tv.sec.nacl.addnaclmodule.wizards;

import java.awt.Point;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Page of Wizard dressed to specify size and position of created NaCl module
 */
public class NaclSizeWizardPage extends NaclAddModuleWizardPage {
    /*
     * Inner class to keep data of page
     */
    public static class Data {
        /**
         * Mirrors the "module visible" checkbox; when false, the size and position groups were
         * hidden but their spinner values are still captured.
         */
        public final boolean moduleVisible;
        /**
         * Width and height in screen pixels, each bounded by the spinner maximums (1920 and 1080).
         */
        public final Point canvasSize;
        /**
         * Tells the caller whether absolutePosition should be honoured.
         */
        public final boolean absolutePositionSet;
        /**
         * Left and top in screen pixels, filled from the spinners even when absolutePositionSet is
         * false.
         */
        public final Point absolutePosition;

        /**
         * Stores the references as given, so the fields are final but the Point objects they hold
         * remain mutable.
         */
        public Data(boolean moduleVisible, Point canvasSize, boolean absolutePositionSet, Point absolutePosition) {
            super();
            this.moduleVisible = moduleVisible;
            this.canvasSize = canvasSize;
            this.absolutePositionSet = absolutePositionSet;
            this.absolutePosition = absolutePosition;
        }
    }

    /**
     * Get Data object from page
     * 
     * @return data currently entered on the page
     */
    public Data getData() {
        // Uses java.awt.Point, unlike the listeners, which qualify the SWT Point by its full name
        // to avoid the clash.
        boolean moduleVisible = visibleModuleCheckButton.getSelection();
        boolean absolutePositionSet = absolutePositionCheckButton.getSelection();
        Point canvasSize = new Point(widthSpinner.getSelection(), heightSpinner.getSelection());

        // Read unconditionally; the disabled spinners keep their last value (0 unless the user set
        // one earlier).
        Point absolutePosition = new Point(leftSpinner.getSelection(), topSpinner.getSelection());

        return new Data(moduleVisible, canvasSize, absolutePositionSet, absolutePosition);
    }

    /**
     * 256x144 is the 1920x1080 screen divided by 7.5 on both axes, so one scale factor fits width
     * and height alike.
     */
    private static final int PREVIEW_HEIGHT = 144;
    private static final int PREVIEW_WIDTH = 256;

    // ================== Texts ====================

    private static final String SET_NACL_MODULE_CANVAS_TEXT = Messages.NaclSizeWizardPage_SetSizeAndPosition;
    private static final String NACL_MODULE_APPEARANCE_SETTINGS_TEXT = Messages.NaclSizeWizardPage_ModuleAppearanceSettings;

    private static final String TOP_TEXT = Messages.NaclSizeWizardPage_Top;
    private static final String LEFT_TEXT = Messages.NaclSizeWizardPage_Left;

    private static final String ABSOLUTE_POSITION_TEXT = Messages.NaclSizeWizardPage_AbsolutePosition;

    private static final String MODULE_CANVAS_POSITION_TEXT = Messages.NaclSizeWizardPage_ModuleCanvasPosition;
    private static final String MODULE_TEXT = Messages.NaclSizeWizardPage_Module;

    private static final String SCREEN_RESOLUTION_TEXT = Messages.NaclSizeWizardPage_ScreenResolution;

    private static final String MODULE_ON_WEBSITE_PREVIEW_TEXT = Messages.NaclSizeWizardPage_PreviewOfNaClModule;

    private static final String HEIGHT_TEXT = Messages.NaclSizeWizardPage_Height;
    private static final String MODULE_CANVAS_SIZE_TEXT = Messages.NaclSizeWizardPage_ModuleCanvasSize;

    private static final String VISIBLE_MODULE_TEXT = Messages.NaclSizeWizardPage_ModuleVisible;
    private static final String WIDTH_TEXT = Messages.NaclSizeWizardPage_Width;

    // ================== Visual components ====================

    private Button absolutePositionCheckButton;
    private Label leftLabel;
    private Label topLabel;
    private Spinner leftSpinner;
    private Spinner topSpinner;
    private Group grpSize;
    private Group grpModuleOnWebsite;
    private Group grpCanvasPosition;
    private Button visibleModuleCheckButton;
    private Spinner widthSpinner;
    private Label heightLabel;
    private Spinner heightSpinner;
    private Label widthLabel;
    private Group grpPreview;
    private Label screenResolutionLabel;
    private Label horizontalSeparator;
    private Label moduleLabel;
    private Label widthResLabel;
    private Label lblNewLabel_1;
    private Label heightResLabel;
    /**
     * Root control handed to the wizard through setControl; holds either the sample notice or the
     * settings group.
     */
    private Composite container;
    /**
     * Holds all the settings widgets; actionOnSampleChange shows or hides it as a whole.
     */
    private Group group;
    private Label noNeedToConfigureLabel;

    /**
     * Create the wizard page.
     */
    protected NaclSizeWizardPage() {
        // Title and description come from externalized messages, so the page name is the only
        // literal.
        super("wizardPage"); //$NON-NLS-1$
        setTitle(NACL_MODULE_APPEARANCE_SETTINGS_TEXT);
        setDescription(SET_NACL_MODULE_CANVAS_TEXT);
    }

    /**
     * Overrides only to change visibility; the result is whatever the wizard base class reports.
     */
    @Override
    public boolean isCurrentPage() {
        return super.isCurrentPage();
    }

    /**
     * Create contents of the wizard page.
     */
    @Override
    public void createControl(Composite parent) {
        container = new Composite(parent, SWT.NONE);

        setControl(container);
        container.setLayout(new GridLayout(1, false));

        // Shown instead of the settings while a preconfigured sample is selected.
        noNeedToConfigureLabel = new Label(container, SWT.NONE);
        noNeedToConfigureLabel.setText(Messages.NaclSizeWizardPage_NothingToConfigurePressFinish);
        /* End of sample case. */

        group = new Group(container, SWT.NONE);
        group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        // Three columns: the size and position groups span two, the preview group takes the third
        // and spans two rows.
        group.setLayout(new GridLayout(3, false));

        visibleModuleCheckButton = new Button(group, SWT.CHECK);
        visibleModuleCheckButton.setSelection(true);
        visibleModuleCheckButton.setText(VISIBLE_MODULE_TEXT);
        // Hides the size, preview and position groups together, leaving only the checkbox; their
        // values are kept and still read by getData.
        visibleModuleCheckButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                if (visibleModuleCheckButton.getSelection()) {
                    grpCanvasPosition.setVisible(true);
                    grpModuleOnWebsite.setVisible(true);
                    grpSize.setVisible(true);
                    horizontalSeparator.setVisible(true);
                } else {
                    grpCanvasPosition.setVisible(false);
                    grpModuleOnWebsite.setVisible(false);
                    grpSize.setVisible(false);
                    horizontalSeparator.setVisible(false);
                }
            }
        });

        // These two empty labels fill the remaining two cells of the checkbox row, so the
        // separator starts a fresh row and spans all three columns.
        Label visibleModuleAdditionalV_01 = new Label(group, SWT.NONE);

        Label visibleModuleAdditionalH_01 = new Label(group, SWT.NONE);

        horizontalSeparator = new Label(group, SWT.SEPARATOR | SWT.HORIZONTAL);
        horizontalSeparator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));

        /* Canvas size */

        grpSize = new Group(group, SWT.NONE);
        grpSize.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
        grpSize.setLayout(new GridLayout(2, false));
        grpSize.setText(MODULE_CANVAS_SIZE_TEXT);

        widthLabel = new Label(grpSize, SWT.NONE);
        widthLabel.setText(WIDTH_TEXT);

        widthSpinner = new Spinner(grpSize, SWT.BORDER);
        widthSpinner.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        // The maximum is set before the selection, so the default value of 1920 is not clipped by
        // the spinner's range.
        widthSpinner.setMaximum(getScreenWidth());
        widthSpinner.setSelection(getScreenWidth());

        heightLabel = new Label(grpSize, SWT.NONE);
        heightLabel.setText(HEIGHT_TEXT);

        heightSpinner = new Spinner(grpSize, SWT.BORDER);
        heightSpinner.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        heightSpinner.setMaximum(getScreenHeight());
        heightSpinner.setSelection(getScreenHeight());
        // Resizes only the preview label's height, keeping its width. With a scale of 1920 / 256 =
        // 7.5, a height of 540 gives 540 / 7.5 = 72 preview pixels.
        heightSpinner.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent event) {
                org.eclipse.swt.graphics.Point npSize = moduleLabel.getSize();
                // The screen width is parsed back from the resolution label text rather than taken
                // from getScreenWidth, so the label must hold a plain decimal number.
                float scale = (float) Integer.decode(widthResLabel.getText())
                        / (float) grpPreview.getSize().x;
                moduleLabel.setSize(npSize.x, (int) (heightSpinner.getSelection() / scale));
            }
        });
        // Same scaling for width: 960 screen pixels become 960 / 7.5 = 128 preview pixels, with
        // the current height kept.
        widthSpinner.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent event) {
                org.eclipse.swt.graphics.Point npSize = moduleLabel.getSize();
                float scale = (float) Integer.decode(widthResLabel.getText())
                        / (float) grpPreview.getSize().x;
                moduleLabel.setSize((int) (widthSpinner.getSelection() / scale), npSize.y);
            }
        });

        /* Module on website */

        grpModuleOnWebsite = new Group(group, SWT.NONE);
        // This group has no layout manager, so its children are placed by the absolute setBounds
        // calls below.
        GridData gd_grpModuleOnWebsite = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 2);
        gd_grpModuleOnWebsite.widthHint = 301;
        grpModuleOnWebsite.setLayoutData(gd_grpModuleOnWebsite);
        grpModuleOnWebsite.setText(MODULE_ON_WEBSITE_PREVIEW_TEXT);

        grpPreview = new Group(grpModuleOnWebsite, SWT.NONE);
        grpPreview.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
        // Preview box size; its width is the divisor in every scale calculation.
        grpPreview.setBounds(21, 39, PREVIEW_WIDTH, PREVIEW_HEIGHT);

        moduleLabel = new Label(grpPreview, SWT.NONE);
        moduleLabel.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_DARK_SHADOW));
        moduleLabel.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
        // Starts covering the whole preview, matching the initial full-screen size spinners.
        moduleLabel.setBounds(0, 0, PREVIEW_WIDTH, PREVIEW_HEIGHT);
        moduleLabel.setText(MODULE_TEXT);

        screenResolutionLabel = new Label(grpModuleOnWebsite, SWT.NONE);
        screenResolutionLabel.setBounds(21, 16, 124, 17);
        screenResolutionLabel.setText(SCREEN_RESOLUTION_TEXT);

        widthResLabel = new Label(grpModuleOnWebsite, SWT.NONE);
        widthResLabel.setBounds(151, 16, 32, 17);
        // Holds the screen width used for scaling, as parsed by the listeners and the
        // calculateLocation methods.
        widthResLabel.setText(getScreenWidth() + ""); //$NON-NLS-1$

        lblNewLabel_1 = new Label(grpModuleOnWebsite, SWT.NONE);
        lblNewLabel_1.setBounds(189, 16, 8, 17);
        lblNewLabel_1.setText("x"); //$NON-NLS-1$

        heightResLabel = new Label(grpModuleOnWebsite, SWT.NONE);
        heightResLabel.setBounds(203, 16, 32, 17);
        heightResLabel.setText(getScreenHeight() + ""); //$NON-NLS-1$

        /* Canvas position */
        grpCanvasPosition = new Group(group, SWT.NONE);
        grpCanvasPosition.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
        grpCanvasPosition.setLayout(new GridLayout(2, false));
        grpCanvasPosition.setText(MODULE_CANVAS_POSITION_TEXT);

        absolutePositionCheckButton = new Button(grpCanvasPosition, SWT.CHECK);
        absolutePositionCheckButton.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
        absolutePositionCheckButton.setText(ABSOLUTE_POSITION_TEXT);

        leftLabel = new Label(grpCanvasPosition, SWT.NONE);
        // The position controls start disabled and are enabled only while the absolute-position
        // checkbox is ticked.
        leftLabel.setEnabled(false);
        leftLabel.setText(LEFT_TEXT);

        leftSpinner = new Spinner(grpCanvasPosition, SWT.BORDER);
        leftSpinner.setMaximum(getScreenWidth());
        leftSpinner.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        leftSpinner.setEnabled(false);

        topLabel = new Label(grpCanvasPosition, SWT.NONE);
        topLabel.setEnabled(false);
        topLabel.setText(TOP_TEXT);

        topSpinner = new Spinner(grpCanvasPosition, SWT.BORDER);
        topSpinner.setMaximum(getScreenHeight());
        topSpinner.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        topSpinner.setEnabled(false);
        // Moves the preview label vertically only, keeping its current x.
        topSpinner.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent event) {
                org.eclipse.swt.graphics.Point npLocation = moduleLabel.getLocation();
                moduleLabel.setLocation(npLocation.x, calculateLocationY());
            }
        });
        leftSpinner.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent event) {
                org.eclipse.swt.graphics.Point npLocation = moduleLabel.getLocation();
                moduleLabel.setLocation(calculateLocationX(), npLocation.y);
            }
        });
        // Ticking applies the scaled spinner position at once; unticking disables the controls and
        // returns the preview label to the top-left corner.
        absolutePositionCheckButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                if (absolutePositionCheckButton.getSelection()) {
                    topLabel.setEnabled(true);
                    topSpinner.setEnabled(true);
                    leftLabel.setEnabled(true);
                    leftSpinner.setEnabled(true);
                    moduleLabel.setLocation(calculateLocationX(), calculateLocationY());
                } else {
                    topLabel.setEnabled(false);
                    topSpinner.setEnabled(false);
                    leftLabel.setEnabled(false);
                    leftSpinner.setEnabled(false);
                    moduleLabel.setLocation(0, 0);
                }
            }
        });
        // Starts in sample mode: the settings group is hidden and the "nothing to configure"
        // notice and message are shown.
        actionOnSampleChange(true);
    }

    private int getScreenHeight() {
        return 1080;
    }

    private int getScreenWidth() {
        return 1920;
    }

    /**
     * Converts a left offset in screen pixels to preview pixels. For example, 960 / (1920 / 256) =
     * 128; truncation to int drops the fraction.
     */
    private int calculateLocationX() {
        float scaleWidth = (float) Integer.decode(widthResLabel.getText())
                / (float) grpPreview.getSize().x;
        return (int) (leftSpinner.getSelection() / scaleWidth);
    }

    private int calculateLocationY() {
        // Uses the same width-based ratio as calculateLocationX; because both axes scale by 7.5, a
        // top of 540 maps to 72.
        float scaleHeight = (float) Integer.decode(widthResLabel.getText())
                / (float) grpPreview.getSize().x;
        return (int) (topSpinner.getSelection() / scaleHeight);
    }

    /**
     * Switches between sample mode (notice and message shown, settings hidden) and custom mode
     * (settings shown, message cleared by passing null).
     */
    public void actionOnSampleChange(boolean isSample) {
        setMessage(isSample ? Messages.NaclSizeWizardPage_SamplesAlreadyPreconfigured : null);
        group.setVisible(!isSample);
        noNeedToConfigureLabel.setVisible(isSample);
    }
}
