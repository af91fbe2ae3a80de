/*
 * Supplies the cell text of the app-control table from the mixed child list of an AppControl row,
 * with no images. The column index is mapped to an AppControlColumn through values(), so the table
 * columns must follow the enum's declaration order. Each text column shows the name of the first
 * child of its type with a non-null name, or an empty string when there is none. The reload column
 * shows the first Src reload in lower case, or "none", matching the strings offered by the reload
 * combo. Rows that are not AppControl objects get null.
 */
package org.ixvanix.web.editor.configuration.tizen.appcontrol;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.ixvanix.web.config.schema.model.ActivationType;
import org.ixvanix.web.config.schema.model.AppControl;
import org.ixvanix.web.config.schema.model.Mime;
import org.ixvanix.web.config.schema.model.Operation;
import org.ixvanix.web.config.schema.model.Privilege;
import org.ixvanix.web.config.schema.model.Src;
import org.ixvanix.web.config.schema.model.Uri;
import org.ixvanix.web.config.schema.model.Visibility;

/**
 * a <code>ITableLabelProvider</code> for the <code>AppControl</code> element in
 * the <code>Tizen</code>.
 * 
 */
public class AppControlLabelProvider extends LabelProvider implements
    ITableLabelProvider {
  /**
   * Cached once; a column index beyond the seven constants throws ArrayIndexOutOfBoundsException.
   */
  private static final AppControlColumn[] appControlColumns = AppControlColumn
      .values();

  private static final String NONE_STRING = "none";

  /*
   * (non-Javadoc)
   * 
   * @see
   * org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.
   * Object, int)
   */
  public Image getColumnImage(Object element, int columnIndex) {
    // there is no image in this table
    return null;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object
   * , int)
   */
  public String getColumnText(Object element, int columnIndex) {
    if (!(element instanceof AppControl)) {
      return null;
    }
    AppControl appControl = (AppControl) element;
    // For example, column index 4 maps to RELOAD and index 6 maps to PRIVILEGE.
    switch (appControlColumns[columnIndex]) {
      case SRC:
        for (Object control : appControl.getSrcOrOperationOrUri()) {
          if (control instanceof Src) {
            String src = ((Src) control).getName();
            if (src != null) {
              return src;
            }
          }
        }
        return "";
      case OPERATION:
        for (Object control : appControl.getSrcOrOperationOrUri()) {
          if (control instanceof Operation) {
            String operation = ((Operation) control).getName();
            if (operation != null) {
              return operation;
            }
          }
        }
        return "";
      case URI:
        for (Object control : appControl.getSrcOrOperationOrUri()) {
          if (control instanceof Uri) {
            String uri = ((Uri) control).getName();
            if (uri != null) {
              return uri;
            }
          }
        }
        return "";
      case MIME:
        for (Object control : appControl.getSrcOrOperationOrUri()) {
          if (control instanceof Mime) {
            String mime = ((Mime) control).getName();
            if (mime != null) {
              return mime;
            }
          }
        }
        return "";
      case RELOAD:
        for (Object control : appControl.getSrcOrOperationOrUri()) {
          if (control instanceof Src) {
            ActivationType reload = ((Src) control).getReload();
            if (reload != null) {
              // Lower-cased so the text matches the entries in the reload combo.
              return reload.name().toLowerCase();
            }
          }
        }
        // Matches entry 0 of the reload choices that the editing support shows.
        return NONE_STRING;
      case VISIBILITY:
        for (Object control : appControl.getSrcOrOperationOrUri()) {
          if (control instanceof Visibility) {
            String visibility = ((Visibility) control).getName();
            if (visibility != null) {
              return visibility;
            }
          }
        }
        return "";
      case PRIVILEGE:
        for (Object control : appControl.getSrcOrOperationOrUri()) {
          if (control instanceof Privilege) {
            String privilege = ((Privilege) control).getName();
            if (privilege != null) {
              return privilege;
            }
          }
        }
        return "";
      default:
        return null;
    }
  }
}
