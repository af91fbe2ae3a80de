package org.ixvanix.web.webwidget.validator.builder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.ixvanix.common.file.Resource;
import org.ixvanix.common.file.StandardFileHandler;
import org.ixvanix.web.webwidget.validator.HtmlCssValidatorChecker;
import org.ixvanix.web.webwidget.validator.JSValidatorChecker;
import org.ixvanix.web.webwidget.validator.core.HtmlCssValidatorCheckHelper;
import org.ixvanix.web.webwidget.validator.core.JSValidatorCheckHelper;
import org.ixvanix.web.webwidget.validator.util.ValidatorUtil;

/**
 * @Class ValidatorBuilder
 * @Description Runs the JS rule checker and the HTML/CSS validator on the changed files of a web
 *              widget project, as the validator preferences say
 */
public class ValidatorBuilder extends IncrementalProjectBuilder
{
  public static final String BUILDER_ID = "org.ixvanix.webwidget.builder";
  public static final String MARKER_ID = "org.ixvanix.webwidget.builder.marker.validator";

  private static final List<String> HTML_CSS_EXTENSIONS = Arrays.asList("html", "htm", "css");

  @Override
  protected IProject[] build(int kind, Map<String, String> args, IProgressMonitor monitor) throws CoreException
  {
    IProject project = getProject();
    List<IFile> files = new ArrayList<IFile>();
    IResourceDelta delta = getDelta(project);

    if (kind == FULL_BUILD || delta == null)
    {
      project.accept(resource -> {
        if (resource instanceof IFile)
        {
          files.add((IFile) resource);
        }
        return true;
      });
    }
    else
    {
      delta.accept(d -> {
        if (d.getKind() != IResourceDelta.REMOVED && d.getResource() instanceof IFile)
        {
          files.add((IFile) d.getResource());
        }
        return true;
      });
    }

    IFile changedJSFile = null;

    for (IFile file : files)
    {
      String extension = file.getFileExtension();

      if ("js".equals(extension) && JSValidatorCheckHelper.isBuildEnabled())
      {
        if (changedJSFile == null && !isExcluded(file, JSValidatorCheckHelper.getExcludeFiles(), JSValidatorCheckHelper.getExcludeFolders()))
        {
          changedJSFile = file;
        }
      }
      else if (HTML_CSS_EXTENSIONS.contains(extension) && HtmlCssValidatorCheckHelper.isBuildEnabled())
      {
        // The checker only replaces the markers of files it reports, so a file that became clean
        // loses its old markers here.
        file.deleteMarkers(MARKER_ID, true, IResource.DEPTH_ZERO);

        if (!isExcluded(file, HtmlCssValidatorCheckHelper.getExcludeFiles(), ValidatorUtil.getExcludes()))
        {
          HtmlCssValidatorChecker.getInstance().validate(project, toResource(project, file), monitor);
        }
      }
    }

    // The JS rule checker checks the whole widget folder at once.
    if (changedJSFile != null)
    {
      deleteJSMarkers(project, false);
      JSValidatorChecker.getInstance().jsValidate(project, toResource(project, changedJSFile), monitor);
      deleteJSMarkers(project, true);
    }

    return null;
  }

  @Override
  protected void clean(IProgressMonitor monitor) throws CoreException
  {
    getProject().deleteMarkers(MARKER_ID, true, IResource.DEPTH_INFINITE);
  }

  /**
   * Removes the validator markers of the project's JS files, or of its excluded JS files only.
   */
  private static void deleteJSMarkers(IProject project, boolean excludedOnly) throws CoreException
  {
    for (IMarker marker : project.findMarkers(MARKER_ID, true, IResource.DEPTH_INFINITE))
    {
      IResource resource = marker.getResource();

      if ("js".equals(resource.getFileExtension())
          && (!excludedOnly || isExcluded(resource, JSValidatorCheckHelper.getExcludeFiles(), JSValidatorCheckHelper.getExcludeFolders())))
      {
        marker.delete();
      }
    }
  }

  /**
   * A file is excluded when one of its folders has an excluded name or its name contains an
   * excluded part.
   */
  private static boolean isExcluded(IResource file, String[] excludeFiles, String[] excludeFolders)
  {
    String[] segments = file.getProjectRelativePath().removeLastSegments(1).segments();

    for (String folder : excludeFolders)
    {
      if (Arrays.asList(segments).contains(folder))
      {
        return true;
      }
    }

    for (String name : excludeFiles)
    {
      if (file.getName().contains(name))
      {
        return true;
      }
    }

    return false;
  }

  private static Resource toResource(IProject project, IFile file)
  {
    return new Resource(new StandardFileHandler(project.getLocation().toString()), file.getProjectRelativePath().toString());
  }
}
