/*
 * Stand-in for CDT's makefile generator (org.eclipse.cdt.managedbuilder.makegen.gnu.GnuMakefileGenerator), the default
 * buildfileGenerator of a builder. It writes <project>/<configuration>/makefile: starting from the project's source
 * files, each tool of the tool-chain (that the project's C or C++ nature admits) takes the files with the extensions
 * of its inputType; a tool with multipleOfType takes them all in one run, any other one each file on its own. The
 * outputs (named by the outputType's nameProvider, else by the input's name and the outputs extension) are inputs
 * of further tools. The target tool makes the artefact <artifactName>.<artifactExtension>. Each command line is the
 * tool's commandLineGenerator's, else its commandLinePattern filled with its command, option flags, output flag,
 * output and inputs.
 */
package org.eclipse.cdt.managedbuilder.makegen.gnu;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.internal.core.MakefileWriter;
import org.eclipse.cdt.managedbuilder.internal.macros.BuildfileMacroSubstitutor;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class GnuMakefileGenerator {

	public static final String MAKEFILE_NAME = "makefile"; //$NON-NLS-1$

	/**
	 * @return whether the resource is build output and no source: a folder of the project named after one of its
	 *         configurations
	 */
	public boolean isGeneratedResource(IResource resource) {
		if (resource.getType() != IResource.FOLDER || !resource.getParent().equals(resource.getProject())) {
			return false;
		}
		IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(resource.getProject());
		return info != null && Stream.of(info.getConfigurationNames()).anyMatch(resource.getName()::equals);
	}

	/**
	 * Writes the makefile of the configuration into its build folder.
	 *
	 * @param environment the build environment, for the macros of names and commands
	 * @return the makefile
	 */
	public Path generateMakefile(IConfiguration configuration, Map<String, String> environment) throws CoreException {
		IProject project = (IProject) configuration.getOwner();
		Path buildDir = configuration.getBuilder().getBuildLocation().toFile().toPath();
		try {
			Files.createDirectories(buildDir);
			List<String> sources = new ArrayList<>();
			Path root = project.getLocation().toFile().toPath();
			try (Stream<Path> files = Files.walk(root)) {
				for (Path file : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
					if (isSource(project, root.relativize(file))) {
						sources.add(root.relativize(file).toString().replace('\\', '/'));
					}
				}
			}
			String makefile = new MakefileWriter(configuration, new BuildfileMacroSubstitutor(configuration, environment),
					project).write(sources);
			Path path = buildDir.resolve(MAKEFILE_NAME);
			Files.write(path, makefile.getBytes(StandardCharsets.UTF_8));
			return path;
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.cdt.managedbuilder.core", //$NON-NLS-1$
					"Cannot write the makefile of " + project.getName(), e)); //$NON-NLS-1$
		}
	}

	private boolean isSource(IProject project, Path relative) {
		Set<String> segments = new LinkedHashSet<>();
		relative.forEach(p -> segments.add(p.toString()));
		if (segments.stream().anyMatch(s -> s.startsWith("."))) { //$NON-NLS-1$
			return false;
		}
		// no file inside build output, nor inside a linked folder such as a link to it
		Path folder = project.getLocation().toFile().toPath();
		for (int i = 0; i < relative.getNameCount() - 1; i++) {
			folder = folder.resolve(relative.getName(i));
			if (Files.isSymbolicLink(folder)
					|| isGeneratedResource(project.getFolder(relative.subpath(0, i + 1).toString()))) {
				return false;
			}
		}
		return true;
	}
}
