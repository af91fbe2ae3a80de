/*
 * Validates one HTML or CSS file of a widget project and records what it finds as workspace
 * problem markers. validate calls runValidator, which checks the project, resource and file
 * location; runHtmlCssValidator then gets issues from ValidatorUtil, grouped by file name, and
 * either flattens them or writes markers. A null from any step is passed back through validate
 * unchanged.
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
import org.ixvanix.web.webwidget.validator.core.ValidatedIssue;
import org.ixvanix.web.webwidget.validator.util.ValidatorUtil;

/**
 * @Class HtmlCssValidatorChecker
 * @Description This class validates HTML and CSS resources
 */
public class HtmlCssValidatorChecker
{
  protected final Logger logger = LoggerFactory.getLogger(HtmlCssValidatorChecker.class);
  
  protected int severity = 2;
  private static HtmlCssValidatorChecker instance;

  /**
   * Creates the shared checker on the first call, and every later call returns that same instance,
   * so one severity setting serves every caller.
   */
  public static HtmlCssValidatorChecker getInstance()
  {
    if (instance == null)
    {
      instance = new HtmlCssValidatorChecker();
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
   * Each issue becomes a BuildErrorInfo whose location is built from the project location, the
   * issue line and -1 for the column.
   */
  public Collection<BuildErrorInfo> validate(	IProject project,
                                              IResource res,
                                              IProgressMonitor monitor)
  {
    Collection<ValidatedIssue> issues = runValidator(project, res, monitor);
    
    if (issues == null)
    {
      return null;
    }

    // The HashSet keeps only one of any infos that are equal under BuildErrorInfo's equals.
    Collection<BuildErrorInfo> buildErrInfos = new HashSet<BuildErrorInfo>();

    for (ValidatedIssue issue : issues)
    {
      Location location = new Location(issue.getResource(project.getLocation().toString()), issue.getLine(), -1);
      BuildErrorInfo info = new BuildErrorInfo(location, issue.getBuildInfoSeverity(), issue.getMessage());
      buildErrInfos.add(info);
    }
    
    return buildErrInfos;
  }

  private Collection<ValidatedIssue> runValidator(IProject project, 
                                                  IResource res, 
                                                  IProgressMonitor monitor)
  {
    if (project == null || res == null)
    {
      return null;
    }

    IFile validateFile = project.getFile(res.getPath());
    
    if (validateFile == null || !validateFile.exists())
    {
      return null;
    }
    
    String projectLocationStr = validateFile.getLocation().toOSString();
    
    // Only files under a widget folder named after the project pass: for project app,
    // /ws/app/widget/app/index.html is validated, while /ws/app/src/index.html returns null.
    if (!(projectLocationStr.contains("widget" + File.separator + project.getName())))
    {
      return null;
    }

    return runHtmlCssValidator(project, validateFile, false, monitor);
  }
  
  private Collection<ValidatedIssue> runHtmlCssValidator(IProject project, 
                                                         IFile validateFile, 
                                                         boolean isBuildErrorInfo, 
                                                         IProgressMonitor monitor)
  {
    IPath projectPath = project.getLocation();
    
    HashMap<String, ArrayList<ValidatedIssue>> vIssueMap = ValidatorUtil.executeWithFile(validateFile, monitor);
    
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
        String projectLocation = projectPath.toString();
        
        if (projectLocation != null)
        {
          // Each key is a path relative to the project's widget folder: for project app, key
          // css/main.css gives <project location>/widget/app/css/main.css, which is then mapped
          // back to its workspace file.
          File file = new File(projectLocation + File.separator + "widget" + File.separator + project.getName() + File.separator + key);
          IFile markingFile = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(Path.fromOSString(file.getAbsolutePath()));
          
          // Clears this file's earlier validator markers, subtypes included, at depth zero, so
          // repeated runs do not pile up duplicates.
          markingFile.deleteMarkers("org.ixvanix.webwidget.builder.marker.validator", true, 0);
          
          for (ValidatedIssue r : vIssueResults)
          {
            IMarker marker = markingFile.createMarker("org.ixvanix.webwidget.builder.marker.validator");
          
            marker.setAttribute(IMarker.MESSAGE, r.getMessage());
            marker.setAttribute(IMarker.LINE_NUMBER, r.getLine());          
            // Severity code 'E' becomes an error marker, and any other code becomes a warning.
            marker.setAttribute(IMarker.SEVERITY, r.getSeverity() == 'E' ? IMarker.SEVERITY_ERROR : IMarker.SEVERITY_WARNING);
          }
        }  
        
        // The list is reset after each file, so a loop that completes returns null; after a logged
        // CoreException, the list that was current at that point is returned.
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
