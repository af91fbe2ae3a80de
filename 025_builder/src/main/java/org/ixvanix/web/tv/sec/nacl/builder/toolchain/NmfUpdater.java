/*
 * Maintains the .nmf manifest produced by a NaCl build. findArtifactName checks that the
 * configuration's artifact extension is nmf and resolves the manifest under the build location.
 * updateManifest then merges the permissions gathered from the project's sources and preferences
 * into the manifest's "permissions" array and rewrites the file as pretty-printed UTF-8 JSON.
 * Errors are echoed to the build console and thrown again as CoreExceptions.
 */
package org.ixvanix.web.tv.sec.nacl.builder.toolchain;

import com.fasterxml.jackson.core.JsonEncoding;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Set;

import org.eclipse.cdt.core.resources.IConsole;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.ixvanix.web.tv.sec.nacl.builder.Utils;

public class NmfUpdater {

    static void updateManifest(IProject project, IConfiguration configuration,
            IConsole console) throws CoreException {
        try {
            Set<String> permissions = Utils.gatherPermissionsFromSources(project);
            Utils.updateInterfacesFromProjPreferences(permissions, project);
            // With no permissions to add, the manifest is neither read nor rewritten.
            if (permissions.isEmpty()) {
                // nothing to do
                return;
            }

            File artifact = findArtifactName(configuration);
            JsonNode root = Utils.JsonObjectMapper.readTree(artifact);
            boolean permissionsUpdated = false;

            Set<String> permissionsFromCurrentNmf = Utils.getPermissionsFromNmf(artifact);
            // When the manifest lists no permissions, the new ones are appended to an existing,
            // empty array, or a new array is created. This assumes the root is a JSON object and
            // that any "permissions" value is an array.
            if (permissionsFromCurrentNmf.isEmpty()) {
                Object permissionsNode = root.get("permissions");
                if (permissionsNode == null) {
                    permissionsNode = ((ObjectNode) root)
                            .putArray("permissions");
                }
                for (String permission : permissions) {
                    ((ArrayNode) permissionsNode).add(permission);
                }
                permissionsUpdated = true;
            } else {
                // The manifest's own permissions and the collected ones are written together.
                permissions.addAll(permissionsFromCurrentNmf);
                // putArray replaces the old array, and because the permissions are a Set, an entry
                // found in both sources is written only once.
                ArrayNode permissionsNode = ((ObjectNode) root).putArray("permissions");
                for (String permission : permissions) {
                    permissionsNode.add(permission);
                }
                permissionsUpdated = true;
            }

            if (permissionsUpdated) {
                JsonFactory jf = new JsonFactory();
                // Writes over the same manifest file that was read, using the shared object
                // mapper's pretty printer.
                try (JsonGenerator generator = jf.createGenerator(artifact,
                        JsonEncoding.UTF8)) {
                    Utils.JsonObjectMapper.writerWithDefaultPrettyPrinter()
                            .writeValue(generator, root);
                }
            }
        } catch (NaclBuildRunner.NaclBuildException | IOException e) {
            // Echoes the message to the console's error stream so it shows in the build output,
            // then fails the build.
            PrintWriter errorWriter = new PrintWriter(console.getErrorStream(),
                    true);
            errorWriter.println(e.getMessage());
            errorWriter.close();
            throw new CoreException(new Status(IStatus.ERROR,
                    Constants.BUILDER_PKG, e.getMessage(), e));
        }
    }

    /**
     * Requires the configuration's artifact extension to be "nmf". The file name comes from
     * Utils.getArtifactName on the build location and is resolved under that location. The file
     * need not exist; callers check that themselves.
     */
    static File findArtifactName(IConfiguration configuration)
            throws NaclBuildRunner.NaclBuildException {
        // There is no clear way of figuring out artifact extension
        if (!configuration.getArtifactExtension().equals("nmf")) {
            throw new NaclBuildRunner.NaclBuildException(
                    Messages.NaclBuildRunner_buildArtifactTypeError);
        }
        IPath buildPath = configuration.getBuilder().getBuildLocation();
        try {
            String artifact = Utils.getArtifactName(buildPath);
            return buildPath.append(artifact).toFile();
        } catch (IOException ex) {
            ex.printStackTrace();
            throw new NaclBuildRunner.NaclBuildException(ex.getLocalizedMessage());
        }
    }
}
