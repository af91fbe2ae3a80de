package org.ixvanix.web.tv.sec.nacl.builder.privileges;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.ixvanix.web.tv.sec.nacl.builder.Utils;
import org.ixvanix.web.tv.sec.nacl.preferences.INaclPreferences;
import org.ixvanix.web.tv.sec.nacl.preferences.NaclPreferenceActivator;
import org.xml.sax.SAXException;

/**
 * The Class ConfigXmlChangeReporter.  ConfigXmlChangeReporter will do logic,
 * when Resources events come into it.  Changes of the watched file update
 * the stored privileges list of its project.
 */
public class ConfigXmlChangeReporter implements IResourceChangeListener {

  /**
   * Compared with each changed resource's simple name, so a file of this name anywhere in any
   * project matches.
   */
  private final String fileNameToWatch;

  public ConfigXmlChangeReporter(String fileName) {
    this.fileNameToWatch = fileName;
  }

  /** {@inheritDoc} */
  public void resourceChanged(IResourceChangeEvent changeEvt) {
    if (changeEvt.getDelta() == null) {
      return;
    }
    try {
      // A fresh visitor walks the whole delta tree of each event; failures end the walk and are
      // only printed.
      changeEvt.getDelta().accept(new ConfigXmlChangeHandler(fileNameToWatch));
    } catch (CoreException e) {
      e.printStackTrace();
    }

  }

  /**
   * The Class ConfigXmlChangeHandler.  Visitor class for reaction on change
   * or removing config.xml file
   */
  private static class ConfigXmlChangeHandler implements IResourceDeltaVisitor {

    private final String fileToWatch;

    ConfigXmlChangeHandler(String fileName) {
      this.fileToWatch = fileName;
    }

    /**
     * Visit.  Logic triggered on config.xml file changes.
     * 
     * @param delta the delta
     * 
     * @return true, if successful
     * 
     * @throws CoreException
     */
    public boolean visit(IResourceDelta delta) throws CoreException {
      IResource res = delta.getResource();

      // Exact, case-sensitive name match; other resources return true so the walk descends into
      // their children.
      if (res.getName().equals(this.fileToWatch)) {
        IProject project = res.getProject();
        // TreeSet keeps the privileges sorted and drops duplicates before they are stored.
        Collection<String> selectedPrivileges = new TreeSet<String>();
        try {
          // Reads the file of this name at the project root, not necessarily the changed resource
          // itself.
          Utils.loadPrivilegesFromConfigXml(project.getFile(res.getName()).getLocation().toString(),
              selectedPrivileges);
        } catch (ParserConfigurationException | SAXException | IOException e) {
          e.printStackTrace();
          // Parse or read failures become a warning CoreException, which stops the delta walk.
          throw new CoreException(new Status(IStatus.WARNING, "org.ixvanix.web.tv.sec.nacl.builder",
              e.getMessage()));
        } catch (NullPointerException e) {
          // A null on the way to the path, e.g. a file with no local location, skips the update
          // and leaves stored privileges as they were.
          return false;
        }

        INaclPreferences naclPrefs = NaclPreferenceActivator.getDefault().getNaclPreferences();
        // Replaces the stored selection with the contents of the file; the privileges the user
        // removed stay removed.
        List<String> storedPrivileges = new ArrayList<String>();
        List<String> removedPrivileges = new ArrayList<String>();
        naclPrefs.getPrivilegesList(project, storedPrivileges, removedPrivileges);
        naclPrefs.setPrivilegesList(project, selectedPrivileges, removedPrivileges);
        return false;
      }
      return true;
    }
  }
}
