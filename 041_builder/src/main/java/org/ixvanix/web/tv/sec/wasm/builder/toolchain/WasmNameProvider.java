/*
 * Reports the extra files a build produces next to its main artifact, so that CDT treats them as
 * outputs. Which list is used depends on whether the configuration's build type is a debug one,
 * and the artifact's own extension is always left out.
 */
package org.ixvanix.web.tv.sec.wasm.builder.toolchain;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Stream;

import org.eclipse.cdt.managedbuilder.buildproperties.IBuildProperty;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedOutputNameProvider;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class WasmNameProvider implements IManagedOutputNameProvider {

  private static final String BUILD_TYPE_PROPERTY_ID = "org.eclipse.cdt.build.core.buildType";
  private static final String DEBUG_BUILD_TYPE_ID_FRAGMENT = "buildType.debug";

  private static final String[] GENERATED_EXTENSIONS_RELEASE = {"html", "js", "wasm", "js.mem", "worker.js"};
  /**
   * The debug list is the release list plus wasm.map and wast, seven entries in all.
   */
  private static final String[] GENERATED_EXTENSIONS_DEBUG = Stream.concat(Arrays.stream(GENERATED_EXTENSIONS_RELEASE), Arrays.stream(new String [] {"wasm.map", "wast"}))
      .toArray(String[]::new);

  @Override
  public IPath[] getOutputNames(ITool tool, IPath[] primaryInputNames) {
    IConfiguration configuration = ((IToolChain) tool.getParent()).getParent();
    String artifactName = configuration.getArtifactName();
    String currentExtension = configuration.getArtifactExtension();

    Set<IPath> outputNames = new HashSet<IPath>();

    IBuildProperty buildType = configuration.getBuildProperties().getProperty(BUILD_TYPE_PROPERTY_ID);

    // Matching is by substring of the build type id, so any id containing buildType.debug picks
    // the debug list.
    String [] extensions = buildType.getValue().getId().contains(DEBUG_BUILD_TYPE_ID_FRAGMENT)
        ? GENERATED_EXTENSIONS_DEBUG
        : GENERATED_EXTENSIONS_RELEASE;

    for (String ext : extensions) {
      // Example: artifact app with extension js in a release build yields app.html, app.wasm,
      // app.js.mem and app.worker.js, because worker.js is not equal to js.
      if (!currentExtension.equals(ext)) {
        outputNames.add(new Path(artifactName + "." + ext));
      }
    }

    return outputNames.toArray(new IPath[0]);
  }

}
