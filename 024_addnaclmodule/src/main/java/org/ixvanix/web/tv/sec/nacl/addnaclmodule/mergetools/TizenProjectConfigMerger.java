/*
 * Merges a NaCl module's config.xml into the Tizen project's config.xml and keeps the project's
 * privilege list in step with its modules. performInitialMerge deep-copies selected module
 * elements under the project's widget element, skipping any already present as an equal direct
 * child. updateConfig collects every module's config path and hands them to updatePrivileges,
 * which writes the merged privilege set back to config.xml. markNotUsedByNaClPrivileges then
 * reparses that saved file to drop old marker comments and add new ones, so it must run after the
 * privileges are stored.
 */
package org.ixvanix.web.tv.sec.nacl.addnaclmodule.mergetools;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.eclipse.core.resources.IProject;
import org.ixvanix.web.tv.sec.nacl.builder.Utils;
import org.ixvanix.web.tv.sec.nacl.common.XMLTools;
import org.ixvanix.web.tv.sec.nacl.common.plugin.NaClModuleUtils;
import org.ixvanix.web.tv.sec.nacl.common.plugin.ProjectUtils;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class TizenProjectConfigMerger {

    private static final String TIZEN_PRIVILEGE_TAG = "tizen:privilege";

    /**
     * Elements copied from the module config, processed in this order, so copied nodes are
     * appended grouped by tag.
     */
    private static final String[] TAGS_FOR_INITAL_COPY = {
            "tizen:content-security-policy",
            "tizen:metadata",
            "access",
            TIZEN_PRIVILEGE_TAG
    };
    
    private static final String NAME_TAG = "name";
    
    private static final String NOT_USED_BY_NACL_COMMENT = "below privilege is unused by NaCl";
    /**
     * Matches comment nodes whose text equals the marker exactly; a comment with extra spaces or
     * other text is neither matched nor removed.
     */
    private static final String XPATH_FORMULA_NOT_USED_BY_NACL_COMMENTS = "//comment()[. = '"+NOT_USED_BY_NACL_COMMENT+"']";

    public static void performInitialMerge(IProject naclProject, IProject tizenProject) {

        if (!ProjectUtils.isNaClProject(naclProject) || 
            !ProjectUtils.isWebTvTizenProject(tizenProject))
        {
            Logger.getGlobal().severe("naclProject or tizenProject is not of expected type (wrong IProject)");
            return;
        }
        
        File moduleConfigFile = new File(NaClModuleUtils.getNaClModuleConfigFilePath(naclProject));
        File tizenConfigFile = new File(NaClModuleUtils.getTizenProjectConfigFilePath(tizenProject));

        Document moduleConfigDoc = XMLTools.parseFile(moduleConfigFile);
        Document tizenConfigDoc = XMLTools.parseFile(tizenConfigFile);

        // Get all nodes to merge at once
        LinkedList<NodeList> nodes = new LinkedList<NodeList>();
        for(String tag : TAGS_FOR_INITAL_COPY) {
            nodes.add(moduleConfigDoc.getElementsByTagName(tag));
        }
        
        // Exactly one expected
        Node widgetNode = tizenConfigDoc.getElementsByTagName("widget").item(0);
        
        // Merge all configs
        for (NodeList nodeList : nodes) {
            for (int i = 0 ; i < nodeList.getLength(); ++i) {
                boolean found = false;
                // importNode makes a deep copy owned by the Tizen document, which is required
                // before it can be compared with or appended to that document.
                Node node = tizenConfigDoc.importNode(nodeList.item(i), true);
                // Only direct children of widget are compared, and nodes appended earlier in this
                // loop are among them, so an entry repeated in the module config is added once.
                NodeList widgetChildrenNodes = widgetNode.getChildNodes();
                
                for (int j = 0; j < widgetChildrenNodes.getLength(); ++j) {
                    // isEqualNode compares names, attributes and child nodes, so an entry
                    // differing only in whitespace text or attribute value counts as new and is
                    // appended.
                    if (widgetChildrenNodes.item(j).isEqualNode(node)) {
                        found = true;
                        break;
                    }
                }
                
                if (!found) {
                    widgetNode.appendChild(node);
                }
            }
        }
        
        XMLTools.saveToFile(tizenConfigDoc, NaClModuleUtils.getTizenProjectConfigFilePath(tizenProject));
    }

    public static void updateConfig(IProject tizenProject) {
        updateConfig(tizenProject, false);
    }
    
    /**
     * With removeUnusedPrivileges true the project's own privileges are not loaded, so config.xml
     * ends up with exactly the union of the module privileges.
     */
    public static void updateConfig(IProject tizenProject, boolean removeUnusedPrivileges) {
        IProject[] naclModules = NaClModuleUtils.getNaClModules(tizenProject);
        LinkedList<String> naclModulesConfigPaths = new LinkedList<String>();

        for (IProject naclModule : naclModules) {
            naclModulesConfigPaths.add(
                    NaClModuleUtils.getNaClModuleConfigFilePath(naclModule)
                    );
        }

        String tizenProjectConfigPath = NaClModuleUtils.getTizenProjectConfigFilePath(tizenProject);

        updatePrivileges(
                tizenProjectConfigPath,
                naclModulesConfigPaths,
                removeUnusedPrivileges
                );

    }

    private static void updatePrivileges(
            String tizenProjectConfigPath,
            LinkedList<String> naclModulesConfigPaths,
            boolean removeUnusedPrivileges) {

        // Extract all Nacl modules privileges...
        HashSet<String> naclModulePrivileges = new HashSet<String>();
        // A module whose config fails to parse is reported and skipped; privileges from the
        // remaining modules are still collected.
        for (String naclModuleConfigPath : naclModulesConfigPaths) {
            try {
                Utils.loadPrivilegesFromConfigXml(naclModuleConfigPath, naclModulePrivileges);
            } catch (ParserConfigurationException | SAXException | IOException e) {
                e.printStackTrace();
            }
        }

        // Extract all Tizen project privileges
        HashSet<String> tizenProjectPrivileges = new HashSet<String>();

        // Initialize set
        tizenProjectPrivileges.addAll(naclModulePrivileges);
        
        // Load tizen privileges if not indicated else
        try {
            // Loading into a set already seeded with module privileges yields the union; for
            // project {a, b} and modules {b, c} the stored set is {a, b, c}.
            if (!removeUnusedPrivileges)
            {
                Utils.loadPrivilegesFromConfigXml(tizenProjectConfigPath, tizenProjectPrivileges);
            }
            Utils.storePrivilegesToConfigXml(tizenProjectConfigPath, tizenProjectPrivileges);
        } catch (IOException | SAXException | ParserConfigurationException | TransformerException e) {
            e.printStackTrace();
            // If storing failed, the marking step is skipped, leaving any earlier marker comments
            // in the file untouched.
            return;
        }
        
        // Extract set of privileges not used by NaCl modules
        HashSet<String> unusedByNaClPrivileges = new HashSet<String>();
        
        // Initialize set with all elements
        unusedByNaClPrivileges.addAll(tizenProjectPrivileges);
        // Continuing the example, {a, b, c} minus {b, c} leaves {a} marked as unused; when unused
        // privileges are removed, the stored set equals the module set, so this difference is
        // empty.
        unusedByNaClPrivileges.removeAll(naclModulePrivileges);

        // Mark unused by nacl privileges as comments...
        markNotUsedByNaClPrivileges(
                tizenProjectConfigPath,
                unusedByNaClPrivileges,
                removeUnusedPrivileges
                );
        
    }

    /**
     * Removes the old "unused by NaCl" comments from config.xml and,
     * unless unused privileges were removed, places such a comment
     * before every privilege that is not used by the NaCl modules.
     */
    private static void markNotUsedByNaClPrivileges(
            String tizenProjectConfigPath,
            HashSet<String> unusedByNaClPrivileges,
            boolean removeUnusedPrivileges) {

        // Parse the doc
        Document tizenProjectDocument = XMLTools.parseFile(new File(tizenProjectConfigPath));

        // Create XPath
        XPathFactory xPathFactory = XPathFactory.newInstance();
        XPath xPath = xPathFactory.newXPath();
        NodeList oldNaClCommentNodes = null;
        try {
            oldNaClCommentNodes = (NodeList) xPath.evaluate(
                    XPATH_FORMULA_NOT_USED_BY_NACL_COMMENTS,
                    tizenProjectDocument, XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
            e.printStackTrace();
            return;
        }

        // Old markers are removed first so a repeated update does not stack comments, and a
        // privilege that became used loses its marker.
        for (int i = 0; i < oldNaClCommentNodes.getLength(); i++) {
            Node node = oldNaClCommentNodes.item(i);
            node.getParentNode().removeChild(node);
        }

        // When unused privileges were removed, only the stale markers are deleted and no new ones
        // are written.
        if (!removeUnusedPrivileges)
        {
            // Mark all privileges which are not used by nacl...
            NodeList tizenPrivilegesNodes = tizenProjectDocument.getElementsByTagName(TIZEN_PRIVILEGE_TAG);
            for (int j = 0; j < tizenPrivilegesNodes.getLength(); j++) {
                Node node = tizenPrivilegesNodes.item(j);
                
                // Skip privileges without a name
                Node nameTag = node.getAttributes().getNamedItem(NAME_TAG);
                // A privilege element without a name attribute cannot be matched against the set,
                // so it is left unmarked.
                if (nameTag == null || nameTag.getTextContent() == null) {
                    continue;
                }
                
                // From set of privileges not used by nacl check if node has this privilege
                if (unusedByNaClPrivileges.contains(nameTag.getTextContent())) {
                    Comment comment = tizenProjectDocument.createComment(NOT_USED_BY_NACL_COMMENT);
                    // The marker becomes the preceding sibling of the privilege element, which is
                    // the form the XPath above finds and deletes on the next run.
                    node.getParentNode().insertBefore(comment, node);
                }
            }
        }

        // Save the doc
        XMLTools.saveToFile(tizenProjectDocument, tizenProjectConfigPath);
        
    }

}
