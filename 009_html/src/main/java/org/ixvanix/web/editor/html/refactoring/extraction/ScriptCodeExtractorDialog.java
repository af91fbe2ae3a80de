/*
 * Shows the workspace tree so the user can pick an existing file as the target of script code
 * extraction, and lets them create folders and files from a right-click menu. The OK button is
 * enabled while a file is selected. okPressed builds one ScriptCodeExtractorDialogResult from that
 * file and closes with OK, or closes with CANCEL when no file is selected. The context menu is
 * rebuilt each time it opens, and it offers creation only under a node that is not a file.
 * Creation runs in a fixed order: a name dialog fills newResourceName, makeNewResource writes the
 * folder or file to disk and refreshes the workspace and tree, and then a resource visitor puts
 * the new entry in createdResource and selects it.
 */
package org.ixvanix.web.editor.html.refactoring.extraction;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.ixvanix.web.editor.html.Activator;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.util.FilenameUtil;
import org.ixvanix.common.util.OSChecker;
import org.ixvanix.web.editor.html.HTMLAdvancedFeatureConstants;

/**
 * The dialog is for Extract Script Code refactoring. To extract script code
 * file, a proper .js file must be selected.
 */
public class ScriptCodeExtractorDialog extends ElementTreeSelectionDialog
        implements HTMLAdvancedFeatureConstants {
    protected final Logger logger = LoggerFactory.getLogger(getClass());
    /**
     * Holds the 16x16 copy made in createInformaitonArea, which this dialog owns and close
     * disposes; the system icon it is scaled from is not kept here.
     */
    private Image informationImage = null;

    /**
     * Icons of the new folder and new script file menu items.
     */
    static final Image folderImage = PlatformUI.getWorkbench().getSharedImages()
            .getImage(ISharedImages.IMG_OBJ_FOLDER);
    /**
     * Created once when the class loads and shared by every dialog instance; unlike
     * informationImage it is not disposed anywhere in this class.
     */
    static final Image jsFileImage = Activator.getImageDescriptor("icons/javascript_file.png").createImage();

    /**
     * Name entered in the latest create dialog, already escaped. The menu handlers write it before
     * calling makeNewResource, and both that method and its visitor read it, so the two steps must
     * run in that order.
     */
    private String newResourceName = null;
    /**
     * Set by the visitor in makeNewResource and cleared at the start of each creation.
     */
    private IResource createdResource = null;

    /**
     * Validator to validate for new file or folder name
     */
    static class FileNameValidator implements IInputValidator {
        /**
         * Validates the String. Returns the error message if the String is
         * invalid. Returns <code>null</code> if the String is valid.
         * 
         * @param newText
         *            the String to validate
         * 
         * @return String A message if the String is invalid, <code>null</code>
         *         if valid
         */
        @Override
        public String isValid(String newText) {
            // Maps the numeric result of FilenameUtil.isVaildName for the current OS to a message;
            // 0 means the name passes.
            int validCheck = FilenameUtil.isVaildName(newText,
                    OSChecker.getOSID());
            if (validCheck != 0) {
                switch (validCheck) {
                case 1: {

                    return "The file name contains invalid characters like "
                            + FilenameUtil.getInvalidCharacters(OSChecker
                                    .getOSID());
                }

                // Codes 2 and 3 give the same message, and any other nonzero code falls to default
                // and is treated as valid.
                case 2: {

                    return "The file name is not be empty.";
                }

                case 3: {

                    return "The file name is not be empty.";
                }
                default:
                    break;
                }
            }

            return null;
        }
    }

    public ScriptCodeExtractorDialog(Shell parent,
            ILabelProvider labelProvider, ITreeContentProvider contentProvider) {
        super(parent, labelProvider, contentProvider);
    }

    protected Control createDialogArea(Composite parent) {
        final Composite composite = (Composite) super.createDialogArea(parent);

        createInformaitonArea(composite);

        // Expanding every node up front lets the user see and right-click any folder without
        // opening nodes by hand.
        getTreeViewer().expandAll();

        Tree tree = getTreeViewer().getTree();
        // Keeps OK in step with the selection: enabled for a file, disabled for a folder, project
        // or any other node. Events whose item is not a TreeItem leave the button unchanged.
        tree.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                Widget item = e.item;
                if (item instanceof TreeItem) {
                    Object data = ((TreeItem) item).getData();
                    Button okButton = null;
                    if (data instanceof IFile) {
                        okButton = getOkButton();
                        if (okButton != null) {
                            okButton.setEnabled(true);
                            return;
                        }

                    } else {
                        okButton = getOkButton();
                        if (okButton != null) {
                            okButton.setEnabled(false);
                            return;
                        }
                    }
                }

            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {

            }
        });

        // A single menu is attached to the tree, and its items are rebuilt on each opening to
        // match the current selection.
        Menu menu = new Menu(tree);
        tree.setMenu(menu);

        menu.addMenuListener(new MenuAdapter() {
            @Override
            public void menuShown(MenuEvent e) {
                // Items from the previous opening are disposed first so the menu never piles up
                // duplicates.
                MenuItem[] items = menu.getItems();
                for (int i = 0; i < items.length; i++) {
                    items[i].dispose();
                }

                ISelection selection = getTreeViewer().getSelection();
                IResource selectedResource = null;
                if (selection != null && selection instanceof TreeSelection) {
                    // The cast assumes every tree element is an IResource. When a file is selected
                    // the method returns with the menu emptied, so right-clicking a file shows
                    // nothing.
                    selectedResource = (IResource) ((TreeSelection) selection)
                            .getFirstElement();
                    if (selectedResource != null
                            && selectedResource instanceof IFile) {
                        // only parent resource(file always not have child
                        // nodes!) has a context menu to provide.
                        return;
                    }
                }

                // Without a selected parent there is nowhere to create, so nothing is offered.
                if (selectedResource == null) {
                    return;
                }

                // It becomes the parent passed to the name dialog and its duplicate check.
                final IResource parentResource = selectedResource;
                // Both items store the parent under the SELECTED_RESOURCE key; makeNewResource
                // reads it back from the clicked item, not from the tree selection.
                MenuItem newFolderItem = new MenuItem(menu, SWT.NONE);
                newFolderItem.setText("Create a new folder");
                newFolderItem.setImage(ScriptCodeExtractorDialog.folderImage);
                newFolderItem.setData("SELECTED_RESOURCE", selectedResource);
                newFolderItem.addSelectionListener(new SelectionListener() {

                    @Override
                    public void widgetSelected(SelectionEvent e) {
                        // Opens the name dialog in folder mode; a null result from cancelling, or
                        // a blank name, ends here without touching the disk.
                        newResourceName = getNameFromInputDialog("NEW FOLDER",
                                "Enter the folder name to be created.", "",
                                true, parentResource);

                        // The trimmed test catches names made only of spaces, but the stored name
                        // itself is not trimmed.
                        if (newResourceName == null
                                || newResourceName.trim().equals("")) {
                            return;
                        }

                        MenuItem selectedMenuItem = (MenuItem) e.widget;
                        // e.widget is the clicked menu item, which carries the parent stored
                        // above.
                        makeNewResource(selectedMenuItem, true);

                    }

                    @Override
                    public void widgetDefaultSelected(SelectionEvent e) {

                    }
                });

                MenuItem newFileItem = new MenuItem(menu, SWT.NONE);
                newFileItem.setText("Create a new file");
                newFileItem.setImage(ScriptCodeExtractorDialog.jsFileImage);
                newFileItem.setData("SELECTED_RESOURCE", selectedResource);
                newFileItem.addSelectionListener(new SelectionListener() {

                    @Override
                    public void widgetSelected(SelectionEvent e) {
                        // File mode makes the name dialog demand a .js suffix and look for
                        // duplicates only among files under the parent.
                        newResourceName = getNameFromInputDialog("NEW FILE",
                                "Enter the file name to be created.", "", false,
                                parentResource);

                        if (newResourceName == null
                                || newResourceName.trim().equals("")) {
                            return;
                        }

                        MenuItem selectedMenuItem = (MenuItem) e.widget;
                        makeNewResource(selectedMenuItem, false);

                    }

                    @Override
                    public void widgetDefaultSelected(SelectionEvent e) {

                    }
                });

            }
        });

        return composite;
    }

    /**
     * Builds a result only when the first selected element is a file; otherwise setResult is not
     * called and the earlier result stays.
     */
    protected void computeResult() {
        ISelection selection = getTreeViewer().getSelection();
        if (selection != null && selection instanceof TreeSelection) {
            Object firstElement = ((TreeSelection) selection)
                    .getFirstElement();
            if (firstElement != null && firstElement instanceof IFile) {
                IProject project = ((IFile) firstElement).getProject();
                String parentPath = ((IFile) firstElement).getParent()
                        .getFullPath().toString();
                // Strips the leading slash and project name from the parent's full path. Example:
                // for /MyApp/test/a.js the parent path is /MyApp/test, MyApp has 5 letters, and
                // substring(6) gives /test. A file directly in the project has parent path /MyApp,
                // which yields an empty string.
                parentPath = parentPath.substring(project.getName().length() + 1);

                String fileName = ((IFile) firstElement).getName();

                ScriptCodeExtractorDialogResult result = new ScriptCodeExtractorDialogResult(
                        (IResource) firstElement, parentPath, fileName);

                List<ScriptCodeExtractorDialogResult> resultList = new ArrayList<ScriptCodeExtractorDialogResult>();
                resultList.add(result);
                // When set, the result list holds a single entry.
                setResult(resultList);
            }
        }

    }

    /**
     * Replaces the default OK handling: the dialog closes either way, as OK with a result when a
     * file is selected, otherwise as CANCEL.
     */
    protected void okPressed() {

        computeResult();

        boolean validate = validateResult();

        if (validate) {
            setReturnCode(org.eclipse.jface.window.Window.OK);
        } else {
            setReturnCode(org.eclipse.jface.window.Window.CANCEL);
        }
        // close also disposes the scaled information icon.
        close();
    }

    public boolean close() {
        // Only the scaled copy created by resize is disposed here.
        if (informationImage != null) {
            informationImage.dispose();
        }
        return super.close();
    }

    /**
     * Repeats the selection test of computeResult and returns true only when the first selected
     * element is a file, which decides OK or CANCEL.
     */
    private boolean validateResult() {
        boolean validator = false;
        ISelection selection = getTreeViewer().getSelection();
        if (selection != null && selection instanceof TreeSelection) {
            Object firstElement = ((TreeSelection) selection)
                    .getFirstElement();
            if (firstElement != null && firstElement instanceof IFile) {
                validator = true;
            }
        }
        return validator;
    }

    private void createInformaitonArea(Composite composite) {
        Composite informationContainer = new Composite(composite, SWT.NONE);
        informationContainer.setLayout(new RowLayout(SWT.HORIZONTAL));

        informationImage = getShell().getDisplay().getSystemImage(
                SWT.ICON_INFORMATION);
        // The field is reassigned to the new 16x16 copy, which is the image close later disposes.
        informationImage = resize(informationImage, 16, 16);

        Label informationLabel = new Label(informationContainer, SWT.NONE);
        informationLabel.setBackground(composite.getBackground());
        informationLabel.setImage(informationImage);
        informationLabel.setSize(16, 16);

        // Given the composite's background so it blends with the dialog area.
        Text informationText = new Text(informationContainer, SWT.MULTI);
        informationText
                .setText("If you want to create a new file or folder, select mouse right-click at parent node.");
        informationText.setBackground(composite.getBackground());
    }

    /**
     * Draws the whole source image into a new width-by-height image, using antialiasing and
     * high-quality interpolation. The caller owns the returned image and must dispose it; the
     * source image is left as it is.
     */
    private Image resize(Image image, int width, int height) {
        Image scaled = new Image(Display.getDefault(), width, height);
        GC gc = new GC(scaled);
        gc.setAntialias(SWT.ON);
        gc.setInterpolation(SWT.HIGH);
        gc.drawImage(image, 0, 0, image.getBounds().width,
                image.getBounds().height, 0, 0, width, height);
        // The GC is released once drawing is done, and the image it drew on stays valid.
        gc.dispose();
        return scaled;
    }

    /**
     * Returns null when the user cancels, otherwise the entered name after
     * FilenameUtil.getEscapedName. The duplicate and .js checks inside the dialog run on the text
     * as typed, before escaping.
     */
    private String getNameFromInputDialog(String title, String message,
            String initValue, boolean isFolder, IResource parentResource) {

        ScriptCodeExtractorNameInputDialog inputDialog = new ScriptCodeExtractorNameInputDialog(
                Display.getCurrent().getActiveShell(), title, message,
                initValue, new FileNameValidator(), isFolder, parentResource);

        if (inputDialog.open() != InputDialog.OK) {
            return null;
        }

        String newName = inputDialog.getValue();
        newName = FilenameUtil.getEscapedName(newName);
        return newName;
    }

    /**
     * Creates the folder or file directly on disk, then refreshes the workspace and tree so the
     * entry shows, and selects it.
     */
    private void makeNewResource(MenuItem selectedMenuItem, boolean isFolder) {
        IResource parent = (IResource) selectedMenuItem.getData("SELECTED_RESOURCE");
        createdResource = null;

        // The disk path is the parent's own location, which also holds for projects outside the
        // workspace folder.
        String newFolderPath = parent.getLocation().toOSString() + "/" + newResourceName;
        // The path is joined with a forward slash, which java.io.File also accepts on Windows.
        File resource = new File(newFolderPath);
        // An entry that already exists on disk is not created again; the method goes straight to
        // refreshing and selecting it.
        if (!resource.exists()) {
            boolean made = false;
            if (isFolder) {
                made = resource.mkdir();
            } else {
                try {
                    // An IOException is logged and leaves made false, so it reaches the same error
                    // dialog as a plain failure.
                    made = resource.createNewFile();
                } catch (IOException e) {
                    logger.error(e.getMessage(), e);
                }
            }
            if (!made) {
                MessageDialog.openError(getShell(), "Error", "Could not create "
                        + newResourceName + ".");
                return;
            }
        }
        try {
            // Changes made through java.io.File are not seen by the workspace until this refresh;
            // without it the visitor below could not find the new resource.
            parent.refreshLocal(IResource.DEPTH_INFINITE, null);
            // Resetting the input to the workspace root and refreshing rebuilds the tree with the
            // new entry, and expandAll reopens every node.
            setInput(ResourcesPlugin.getWorkspace().getRoot());
            getTreeViewer().refresh();
            getTreeViewer().expandAll();

            // select the newly created resource
            ISelection selection = getTreeViewer().getSelection();
            // The visitor starts from the tree selection after the refresh, not from the parent
            // stored on the menu item; if nothing is selected at this point, the new resource is
            // not selected.
            if (selection != null && selection instanceof TreeSelection) {
                Object firstElement = ((TreeSelection) selection)
                        .getFirstElement();
                if (firstElement != null && firstElement instanceof IResource) {
                    final IResource currentSelectedResource = (IResource) firstElement;
                    final String currentSelectedResourcePath = currentSelectedResource
                            .getFullPath().toString();
                    // Walks the whole project of that selection, looking for a direct child with
                    // the new name and the requested type.
                    currentSelectedResource.getProject().accept(
                            new IResourceVisitor() {

                                @Override
                                public boolean visit(IResource resource)
                                        throws CoreException {
                                    String fullPath = resource.getFullPath()
                                            .toString();
                                    String name = resource.getName();
                                    int type = resource.getType();

                                    // Matches by exact name, matching type, and a full path
                                    // directly below the parent's path.
                                    if (name != null
                                            && name.equals(newResourceName)
                                            && fullPath != null
                                            && fullPath
                                                    .equals(currentSelectedResourcePath + "/" + newResourceName)
                                            && (isFolder ? (type == IResource.FOLDER)
                                                    : (type == IResource.FILE))) {
                                        createdResource = resource;
                                        // Returning false only skips this resource's children; the
                                        // walk continues, but only the direct child can match.
                                        return false;
                                    } else {
                                        return true;
                                    }
                                }
                            });
                }
            }
            if (createdResource != null) {
                // The second argument makes the tree scroll to reveal the selected item.
                getTreeViewer().setSelection(
                        (new StructuredSelection(createdResource)), true);
            }
        } catch (CoreException e) {
            // A failing refresh or walk is only logged, and the created entry stays on disk.
            logger.error(e.getMessage(), e);
        }
    }

}
