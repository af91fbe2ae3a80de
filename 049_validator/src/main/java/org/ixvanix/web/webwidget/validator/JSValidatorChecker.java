/*
 * Validates a widget project's JavaScript and records what it finds as problem markers. jsValidate
 * calls the first runJSValidator overload, which logs and stops when the resource or project is
 * null and stops when the resource's file is missing. The second overload then scans the whole
 * widget folder, not only that file. Issues come back grouped by file name and are either
 * flattened or written as markers, and a null from any step passes through jsValidate unchanged.
 */
package org.ixvanix.web.webwidget.validator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.builder.error.BuildErrorInfo;
import org.ixvanix.common.builder.error.Location;
import org.ixvanix.common.file.IResource;
import org.ixvanix.common.util.FileUtil;
import org.ixvanix.web.webwidget.validator.core.ValidatedIssue;
import org.ixvanix.web.webwidget.validator.util.ValidatorUtil;

/**
 * @Class JSValidatorChecker
 * @Description This class validates JavaScript resources
 */
public class JSValidatorChecker
{
  protected final Logger logger = LoggerFactory.getLogger(JSValidatorChecker.class);
  
  protected int severity = 2;
  private static JSValidatorChecker instance;

  /**
   * Creates the shared checker on the first call, and every later call returns that same instance
   * along with its severity.
   */
  public static JSValidatorChecker getInstance()
  {
    if (instance == null)
    {
      instance = new JSValidatorChecker();
    }

    return instance;
  }
  
  public void setSeverity(int severity)
  {
    this.severity = severity;
  }

  public int getSeverity()
  {
    return this.severity;
  }

  /**
   * Each issue becomes a BuildErrorInfo located by the project location, the issue line and -1 for
   * the column; the HashSet keeps one of any equal infos.
   */
  public Collection<BuildErrorInfo> jsValidate(	IProject project,
                                              IResource res,
                                              IProgressMonitor monitor)
  {
    Collection<ValidatedIssue> issues = runJSValidator(project, res, monitor);
    
    if (issues == null)
    {
      return null;
    }

    Collection<BuildErrorInfo> buildErrInfos = new HashSet<BuildErrorInfo>();

    for (ValidatedIssue issue : issues)
    {
      Location location = new Location(issue.getResource(project.getLocation().toString()), issue.getLine(), -1);
      BuildErrorInfo info = new BuildErrorInfo(location, issue.getBuildInfoSeverity(), issue.getMessage());
      buildErrInfos.add(info);
    }
    
    return buildErrInfos;
  }

  private Collection<ValidatedIssue> runJSValidator(IProject project, 
                                                    IResource res, 
                                                    IProgressMonitor monitor)
  {
    if(res == null)
    {
      logger.error("There are no resources to build");
      return null;
    }
    
    if(project == null)
    {
      logger.error("There is no project to build");
      return null;
    }
    
    IFile validateFile = project.getFile(res.getPath());
    IPath projectPath = project.getLocation();
    
    if (validateFile == null || !validateFile.exists())
    {
      return null;
    }

    // Only the project is passed on: the file check decides whether a run happens, but the run
    // covers every file under the widget folder.
    return runJSValidator(project, false, monitor);
  }
  
  private Collection<ValidatedIssue> runJSValidator(IProject project,
                                                   boolean isBuildErrorInfo,
                                                   IProgressMonitor monitor)
  {
    // For project app at /ws/app this is /ws/app/widget/app; if that folder does not exist,
    // nothing is validated.
    String projectLocation = project.getLocation().toString() + File.separator + "widget" + File.separator + project.getName();
    
    if(!FileUtil.isExist(projectLocation))
    {
      return null;
    }
    
    HashMap<String, ArrayList<ValidatedIssue>> vIssueMap = ValidatorUtil.executeWithFolder(projectLocation, monitor);
    
    if (vIssueMap == null)
    {
      return null;
    }
    
    ArrayList<ValidatedIssue> vIssueResults = null;    
    Set<String> keys = vIssueMap.keySet();
    
    // The first key's list becomes the result, and the lists of the later keys are appended to it.
    if (isBuildErrorInfo)
    {
      for (String key : keys)
      {
        ArrayList<ValidatedIssue> item = vIssueMap.get(key);
        
        if (vIssueResults == null)
        {
          vIssueResults = vIssueMap.get(key);
        }
        else
        {
          vIssueResults.addAll(item);
        }
      }
      
      return vIssueResults;
    }
    
    try
    {
      for (String key : keys)
      {
        vIssueResults = vIssueMap.get(key);
        // Keys are relative to the widget folder, so js/app.js resolves to
        // /ws/app/widget/app/js/app.js before the workspace lookup.
        IPath filepath = new Path(projectLocation).append(key);
        IFile markingFile = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(filepath);
          
        // Removes the file's earlier validator markers, subtypes included, at depth zero, so a
        // rerun replaces them instead of adding to them.
        markingFile.deleteMarkers("org.ixvanix.webwidget.builder.marker.validator", true, 0);
          
        for (ValidatedIssue r : vIssueResults)
        {
          IMarker marker = markingFile.createMarker("org.ixvanix.webwidget.builder.marker.validator");
          
          marker.setAttribute(IMarker.MESSAGE, r.getMessage());
          marker.setAttribute(IMarker.LINE_NUMBER, r.getLine());          
          // 'E' gives an error marker, and any other code gives a warning.
          marker.setAttribute(IMarker.SEVERITY, r.getSeverity() == 'E' ? IMarker.SEVERITY_ERROR : IMarker.SEVERITY_WARNING);
        }
        
        // Reset after each file, so a completed loop returns null; after a logged CoreException,
        // the list current at that point is returned.
        vIssueResults = null;
      }
    }
    catch(CoreException ce)
    {
      logger.error(ce.getMessage(), ce);
    }
    
    return vIssueResults;
  }
}
