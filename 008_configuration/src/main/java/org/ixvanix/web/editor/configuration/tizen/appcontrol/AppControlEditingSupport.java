/*
 * Links each column of the app-control table to a cell editor and to the mixed child list of an
 * AppControl row. getValue reads the model and returns a string for the text columns or a choice
 * index for the combo columns. When the model value is not among the choices, getValue returns -1
 * and keeps the value in a fallback field. Each combo's doGetValue returns the combo text, or that
 * fallback when the text is empty, so setValue always receives a String. setValue writes into the
 * row's child of the matching type, creating one when needed, then refreshes the row and notifies
 * the listener.
 */
package org.ixvanix.web.editor.configuration.tizen.appcontrol;

import java.util.ArrayList;
import java.util.TreeSet;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.ixvanix.web.common.WebConstant;
import org.ixvanix.web.common.util.ProjectUtil;
import org.ixvanix.web.config.schema.model.ActivationType;
import org.ixvanix.web.config.schema.model.AppControl;
import org.ixvanix.web.config.schema.model.Mime;
import org.ixvanix.web.config.schema.model.Operation;
import org.ixvanix.web.config.schema.model.Privilege;
import org.ixvanix.web.config.schema.model.ProvidesAppdefinedPrivilege;
import org.ixvanix.web.config.schema.model.Src;
import org.ixvanix.web.config.schema.model.Uri;
import org.ixvanix.web.config.schema.model.Visibility;
import org.ixvanix.web.editor.configuration.ConfigurationException;
import org.ixvanix.web.editor.configuration.ConfiguratorFactory;
import org.ixvanix.web.editor.configuration.ITizenConfigurator;
import org.ixvanix.web.editor.configuration.support.AbstractChangeListener;
import org.ixvanix.web.editor.widl.model.PrivilegeWrapper;

/**
 * a <code>EditingSupport</code> for the columns of the <code>AppControl</code>
 * <code>TableViewer</code>. use <code>TextCellEditor</code> or
 * <code>ComboBoxCellEditor</code> and store model by setValue()
 */
public class AppControlEditingSupport extends EditingSupport {
  /**
   * Set once in the constructor; it picks the branch in every switch below.
   */
  private AppControlColumn column;

  /**
   * Stays null when the viewer is not a TableViewer; for PRIVILEGE it is replaced on each
   * getCellEditor call.
   */
  private CellEditor editor;

  /**
   * Optional; setValue checks for null before notifying it.
   */
  private AbstractChangeListener listener;

  private static final String EMPTY_STRING = "";
  /**
   * Initial reload fallback, equal to entry 0 of getReloadTypes.
   */
  private static final String NONE_STRING = "none";

  /**
   * Fallback texts for the combo columns. Each holds the last non-empty combo text, or a model
   * value that getValue did not find among the choices, and doGetValue returns it when the combo
   * text is empty. They belong to this instance, not to a row. getValue clears the operation,
   * privilege and visibility texts for each row, so only the reload text can carry over from one
   * edited row to the next.
   */
  private String appcontrolOperation = EMPTY_STRING;
  private String appcontrolReload = NONE_STRING;
  private String appcontrolPrivilege = EMPTY_STRING;
  private String appcontrolVisibility = EMPTY_STRING;

  /*
   * (non-Javadoc)
   * 
   * @see EditingSupport(ColumnViewer viewer)
   */
  public AppControlEditingSupport(ColumnViewer viewer, AppControlColumn column) {
    super(viewer);
    this.column = column;
    // Text columns get a plain TextCellEditor; the other columns get a read-only combo whose
    // doGetValue is overridden to return text instead of the default selection index.
    switch (column) {
      case SRC:
      case URI:
      case MIME:
        if (viewer instanceof TableViewer) {
          editor = new TextCellEditor(((TableViewer) viewer).getTable());
        }
        break;
      case OPERATION:
        if (viewer instanceof TableViewer) {
          editor = new ComboBoxCellEditor(((TableViewer) viewer).getTable(),
              WebConstant.APPCONTROL_OPERATION_TYPES, SWT.DROP_DOWN | SWT.READ_ONLY) {
            // Returns the selected text and remembers it in the fallback field; with no text, the
            // fallback from an earlier getValue or commit is returned, so a model value missing
            // from the list is written back unchanged.
            protected Object doGetValue() {
              String tempOperation = ((CCombo) getControl()).getText();
              if (!tempOperation.isEmpty()) {
                appcontrolOperation = tempOperation;
              }
              return appcontrolOperation;
            }
          };
        }
        break;
      case RELOAD:
        if (viewer instanceof TableViewer) {
          // Computed once per editor, so the order matches the list that getValue rebuilds when it
          // looks up the index.
          String[] reloadTypes = getReloadTypes();
          editor = new ComboBoxCellEditor(((TableViewer) viewer).getTable(),
              reloadTypes, SWT.DROP_DOWN | SWT.READ_ONLY) {
            protected Object doGetValue() {
              String tempReload = ((CCombo) getControl()).getText();
              if (!tempReload.isEmpty()) {
                appcontrolReload = tempReload;
              }
              return appcontrolReload;
            }
          };
        }
        break;
      case VISIBILITY:
        if (viewer instanceof TableViewer) {
          editor = new ComboBoxCellEditor(((TableViewer) viewer).getTable(),
              WebConstant.APPCONTROL_VISIBILITY_TYPES, SWT.DROP_DOWN | SWT.READ_ONLY) {
            protected Object doGetValue() {
              String tempVisibility = ((CCombo) getControl()).getText();
              if (!tempVisibility.isEmpty()) {
                appcontrolVisibility = tempVisibility;
              }
              return appcontrolVisibility;
            }
          };
        }
        break;
      case PRIVILEGE:
        if (viewer instanceof TableViewer) {
          // Starts with no choices; getCellEditor rebuilds this editor with the current privilege
          // names before each edit.
          editor = new ComboBoxCellEditor(((TableViewer) viewer).getTable(),
              new String[0], SWT.DROP_DOWN | SWT.READ_ONLY) {
            protected Object doGetValue() {
              String tempPrivilege = ((CCombo) getControl()).getText();
              if (!tempPrivilege.isEmpty()) {
                appcontrolPrivilege = tempPrivilege;
              }
              return appcontrolPrivilege;
            }
          };
        }
        break;
      default:
        break;
    }

  }

  /**
   * Yields "none" followed by each ActivationType name in lower case, in enum order, so entry i +
   * 1 corresponds to values()[i].
   */
  private String[] getReloadTypes() {
    ArrayList<String> types = new ArrayList<String>();

    types.add("none");
    for (ActivationType at : ActivationType.values()) {
      types.add(at.name().toLowerCase());
    }

    return types.toArray(new String[0]);
  }

  /**
   * Unmarshals the configuration of the project in the editor on every call, so the list follows
   * the current configuration; on ConfigurationException it prints the trace and returns an empty
   * array, leaving the combo with no choices.
   */
  private String[] getAvailablePrivileges() {
    try {
      ITizenConfigurator configurator = ConfiguratorFactory
          .unmarshalWidgetConfiguration(ProjectUtil.getProjectOnEditor());

      // The TreeSet sorts the names and removes duplicates, so a name found in both sources
      // appears once and getValue and getCellEditor build the same order.
      TreeSet<String> availablePrivilegeNames = new TreeSet<String>();

      for (PrivilegeWrapper privilegeWrapper : configurator.getKnownPrivileges()) {
        availablePrivilegeNames.add(privilegeWrapper.getName());
      }
      for (ProvidesAppdefinedPrivilege providesAppedfinedPrivilege : configurator
          .getProvidesAppdefinedPrivileges()) {
        availablePrivilegeNames.add(providesAppedfinedPrivilege.getName());
      }

      return availablePrivilegeNames.toArray(new String[0]);
    } catch (ConfigurationException e) {
      e.printStackTrace();
      return new String[0];
    }
  }

  @Override
  protected CellEditor getCellEditor(Object element) {
    switch (column) {
      case PRIVILEGE:
        // always try to update the list
        ColumnViewer viewer = getViewer();
        if (viewer instanceof TableViewer) {
          String[] privileges = getAvailablePrivileges();

          // Disposes the previous editor before it is replaced, so its control is released.
          if (editor != null) {
            editor.dispose();
          }
          editor = new ComboBoxCellEditor(((TableViewer) viewer).getTable(),
              privileges, SWT.DROP_DOWN | SWT.READ_ONLY) {
            protected Object doGetValue() {
              String tempPrivilege = ((CCombo) getControl()).getText();
              if (!tempPrivilege.isEmpty()) {
                appcontrolPrivilege = tempPrivilege;
              }
              return appcontrolPrivilege;
            }
          };
        }
        break;
      default:
        break;
    }

    return editor;
  }

  @Override
  protected boolean canEdit(Object element) {
    // All seven columns are editable; the default only covers constants added later.
    switch (column) {
      case SRC:
      case OPERATION:
      case URI:
      case MIME:
      case RELOAD:
      case VISIBILITY:
      case PRIVILEGE:
        return true;
      default:
        return false;
    }
  }

  @Override
  protected Object getValue(Object element) {
    // Any row that is not an AppControl yields null.
    if (!(element instanceof AppControl)) {
      return null;
    }
    AppControl appControl = (AppControl) element;
    switch (column) {
      case SRC:
        // Returns the name of the first Src with a non-null name, or an empty string when there is
        // none.
        for (Object control : appControl.getSrcOrOperationOrUri()) {
          if (control instanceof Src) {
            String src = ((Src) control).getName();
            if (src != null) {
              return src;
            }
          }
        }
        return EMPTY_STRING;
      case OPERATION:
        // Clears the fallback first so text from the previous row does not carry over.
        appcontrolOperation = EMPTY_STRING;
        for (Object control : appControl.getSrcOrOperationOrUri()) {
          if (control instanceof Operation) {
            String operation = ((Operation) control).getName();
            for (int index = 0; index < WebConstant.APPCONTROL_OPERATION_TYPES.length; index++) {
              if (WebConstant.APPCONTROL_OPERATION_TYPES[index].equals(operation)) {
                return index;
              }
            }
            // No entry matched: keep the name as the fallback and return -1. For example, the name
            // "x" missing from the list stores "x", and committing with no choice writes "x" back.
            appcontrolOperation = operation;
          }
        }
        return -1;
      case URI:
        for (Object control : appControl.getSrcOrOperationOrUri()) {
          if (control instanceof Uri) {
            String uri = ((Uri) control).getName();
            if (uri != null) {
              return uri;
            }
          }
        }
        return EMPTY_STRING;
      case MIME:
        for (Object control : appControl.getSrcOrOperationOrUri()) {
          if (control instanceof Mime) {
            String mime = ((Mime) control).getName();
            if (mime != null) {
              return mime;
            }
          }
        }
        return EMPTY_STRING;
      case RELOAD:
        // The fallback is not reset here; a row with no Src reload returns 0, the "none" entry.
        for (Object control : appControl.getSrcOrOperationOrUri()) {
          if (control instanceof Src) {
            ActivationType reload = ((Src) control).getReload();
            if (reload != null) {
              String[] types = getReloadTypes();
              for (int i = 0; i < types.length; i++) {
                // Compares the enum name case-insensitively with the lower-case entries, so
                // values()[k] gives index k + 1.
                if (reload.name().equalsIgnoreCase(types[i])) {
                  return i;
                }
              }
              appcontrolReload = reload.name().toLowerCase();
            }
          }
        }
        return 0;
      case VISIBILITY:
        appcontrolVisibility = EMPTY_STRING;
        for (Object control : appControl.getSrcOrOperationOrUri()) {
          if (control instanceof Visibility) {
            String visibility = ((Visibility) control).getName();
            for (int index = 0; index < WebConstant.APPCONTROL_VISIBILITY_TYPES.length; index++) {
              if (WebConstant.APPCONTROL_VISIBILITY_TYPES[index].equals(visibility)) {
                return index;
              }
            }
            appcontrolVisibility = visibility;
          }
        }
        return -1;
      case PRIVILEGE:
        // Rebuilds the sorted privilege list on every call so the index matches the list that
        // getCellEditor installs.
        appcontrolPrivilege = EMPTY_STRING;
        for (Object control : appControl.getSrcOrOperationOrUri()) {
          if (control instanceof Privilege) {
            String privilege = ((Privilege) control).getName();
            if (privilege != null) {
              String[] privileges = getAvailablePrivileges();
              for (int index = 0; index < privileges.length; index++) {
                if (privilege.equals(privileges[index])) {
                  return index;
                }
              }
              appcontrolPrivilege = privilege;
            }
          }
        }
        return -1;
      default:
        return null;
    }
  }

  @Override
  protected void setValue(Object element, Object value) {
    if (!(element instanceof AppControl)) {
      return;
    }
    AppControl appControl = (AppControl) element;
    switch (column) {
      case SRC:
        Src src = null;
        // Keeps the last Src in the list; when there is none, a new Src is appended so the value
        // is stored.
        for (Object control : appControl.getSrcOrOperationOrUri()) {
          if (control instanceof Src) {
            src = (Src) control;
          }
        }
        if (src == null) {
          src = new Src();
          appControl.getSrcOrOperationOrUri().add(src);
        }
        // The cast holds because the text editor and every combo doGetValue return a String.
        src.setName((String) value);
        break;
      case OPERATION:
        Operation operation = null;
        for (Object control : appControl.getSrcOrOperationOrUri()) {
          if (control instanceof Operation) {
            operation = (Operation) control;
          }
        }
        if (operation == null) {
          operation = new Operation();
          appControl.getSrcOrOperationOrUri().add(operation);
        }
        operation.setName((String) value);
        break;
      case URI:
        Uri uri = null;
        for (Object control : appControl.getSrcOrOperationOrUri()) {
          if (control instanceof Uri) {
            uri = (Uri) control;
          }
        }
        if (uri == null) {
          uri = new Uri();
          appControl.getSrcOrOperationOrUri().add(uri);
        }
        uri.setName((String) value);
        break;
      case MIME:
        Mime mime = null;
        for (Object control : appControl.getSrcOrOperationOrUri()) {
          if (control instanceof Mime) {
            mime = (Mime) control;
          }
        }
        if (mime == null) {
          mime = new Mime();
          appControl.getSrcOrOperationOrUri().add(mime);
        }
        mime.setName((String) value);
        break;
      case RELOAD:
        // Applies the reload to every Src child; a row with no Src is left unchanged.
        for (Object control : appControl.getSrcOrOperationOrUri()) {
          if (control instanceof Src) {
            ActivationType reload = null;
            try {
              reload = ActivationType.fromValue((String) value);
            } catch (IllegalArgumentException e) {
              // nothing to do
            }
            ((Src) control).setReload(reload);
          }
        }
        break;
      case VISIBILITY:
        Visibility visibility = null;
        for (Object control : appControl.getSrcOrOperationOrUri()) {
          if (control instanceof Visibility) {
            visibility = (Visibility) control;
          }
        }
        if (visibility == null) {
          visibility = new Visibility();
          appControl.getSrcOrOperationOrUri().add(visibility);
        }
        visibility.setName((String) value);
        break;
      case PRIVILEGE:
        Privilege privilege = null;
        for (Object control : appControl.getSrcOrOperationOrUri()) {
          if (control instanceof Privilege) {
            privilege = (Privilege) control;
          }
        }
        if (privilege == null) {
          privilege = new Privilege();
          appControl.getSrcOrOperationOrUri().add(privilege);
        }
        privilege.setName((String) value);
        break;
      default:
        break;
    }

    // A null property array asks the viewer for a full update of this row, so the label provider
    // redraws it.
    getViewer().update(element, null);

    // Notified only after the model and the row have both been updated.
    if (getListener() != null) {
      getListener().notifyChange();
    }
  }

  /**
   * Replaces any earlier listener; only one is kept.
   */
  public void setListener(AbstractChangeListener listener) {
    this.listener = listener;
  }

  /**
   * After this call setValue still updates the model but notifies nobody.
   */
  public void unsetListener() {
    this.listener = null;
  }

  public AbstractChangeListener getListener() {
    return this.listener;
  }
}
