/*
 * Builds a name-sorted map of toolchains for an SWT preferences table. It first scans a target
 * directory for subfolders whose names start with "pepper_", then merges in entries from a JSON
 * list fetched from a URL. Call initialize first: it empties the map, scans the directory, then
 * merges the list. Because of that order, list entries for folders already found go through
 * NaClToolchain.update instead of new objects. The selection is kept by reference but resolved
 * again by name against the current map. The entries' statuses decide whether the target path may
 * be changed.
 */
package org.ixvanix.web.tv.sec.nacl.preferences.toolchainmgr;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class NaClToolchainsManager
{
    private static final String TOOLCHAINS_NODE_NAME = "toolchains";
    private static final String NAME_NODE_NAME = "name";
    private static final String URL_NODE_NAME = "url";
    private static final String VERSION_NODE_NAME = "version";
    private static final String HASH_NODE_NAME = "hash";

    private URL listUrl;
    private File targetPath;

    /**
     * TreeMap keyed by toolchain name, so iteration and table rows follow string order:
     * "pepper_100" sorts before "pepper_47", because the comparison is character by character and
     * '1' < '4'.
     */
    private final Map<String, NaClToolchain> toolchains = new TreeMap<>();
    private IToolchain selectedToolchain = null;

    /**
     * Set true only at the end of initializeFromList; set false when initialize starts and after
     * each directory scan.
     */
    private boolean initializedFromUrl;

    /**
     * With a null listUrl, the directory-scan entries stay in the map, but IOException is still
     * thrown and initializedFromUrl stays false.
     */
    public void initialize(URL listUrl, String targetPath) throws NaClToolchain.UpdateFailure, IOException
    {
        this.targetPath = new File(targetPath);
        this.initializedFromUrl = false;

        // Emptied first so entries from an earlier target path or list do not survive a
        // re-initialization.
        this.toolchains.clear();

        // Runs before the list merge, so a toolchain both on disk and in the list ends up as one
        // map entry updated from the list.
        this.initializeFromTargetDirectory();

        if (listUrl != null)
            this.initializeFromList(listUrl);
        else
            throw new IOException("Failed to retrieve the toolchains list from empty url (SHS failure?)");
    }

    /**
     * Hands out the live map, so changes made by a caller change this manager's state and the next
     * table fill.
     */
    public Map<String, NaClToolchain> getToolchains()
    {
        return this.toolchains;
    }

    /**
     * Rebuilds every row: name, status and install path, with the path left blank for
     * NOT_INSTALLED. A widget disposed meanwhile raises SWTException, which ends the fill
     * silently.
     */
    public void putToolchainsIntoTable(Table tableToBeFilled)
    {
        try
        {
            Iterator<NaClToolchain> iter = this.toolchains.values().iterator();

            // Cleared so repeated calls replace the rows rather than append duplicates.
            tableToBeFilled.removeAll();

            while (iter.hasNext())
            {
                IToolchain tc = iter.next();

                TableItem tableItem = new TableItem(tableToBeFilled, SWT.NONE);
                tableItem.setText(new String[] { tc.getName(), tc.getStatus().toString(),
                    (tc.getStatus() != NaClToolchain.Status.NOT_INSTALLED) ? tc.getPath().toString() : "" });

                // Compares with the selection as resolved from the current map, so the highlighted
                // row follows the name even after initialize replaced the objects.
                if (tc.equals(this.getSelectedToolchain()))
                {
                    tableToBeFilled.setSelection(tableItem);
                }
            }
        }
        catch (SWTException ex)
        {
            //  Probably tableToBeFilled table widget was disposed at this time,
            //+ nothing to do here.
        }
    }

    /**
     * The selection is reset first, so a name not in the map leaves nothing selected. The map's
     * own instance is stored, not the argument. A null argument throws NullPointerException at
     * getName.
     */
    public void setSelectedToolchain(IToolchain selectedToolchain)
    {
        this.selectedToolchain = null;
        if (this.toolchains.containsKey(selectedToolchain.getName()))
        {
            this.selectedToolchain = this.toolchains.get(selectedToolchain.getName());
        }
    }

    public IToolchain getSelectedToolchain()
    {
        //  Update when needed
        if (this.selectedToolchain != null && this.toolchains.containsKey(this.selectedToolchain.getName()))
        {
            // The stored reference may belong to an earlier map content; the lookup by name
            // returns the current object, or null once the name is gone.
            return this.toolchains.get(this.selectedToolchain.getName());
        }
        else
        {
            return null;
        }
    }

    public boolean isInitializedFromUrl()
    {
        return this.initializedFromUrl;
    }

    /**
     * If any toolchain is being installed, removed, or verified, then target
     * path should not be changed.
     *
     * @return <code>false</code> when target path shouldn't be changed
     */
    public boolean shouldEnableTargetPathChange()
    {
        // Stops at the first toolchain in INSTALLING, REMOVING or VERYFING; every other status
        // goes on to the next one, and an empty map yields true.
        Iterator<NaClToolchain> iter = this.toolchains.values().iterator();

        while (iter.hasNext())
        {
            IToolchain tc = iter.next();
            switch (tc.getStatus())
            {
                case INSTALLING:
                    return false;
                case REMOVING:
                    return false;
                case VERYFING:
                    return false;
                default:
                    continue;
            }
        }

        return true;
    }

    private void initializeFromTargetDirectory() throws NaClToolchain.UpdateFailure
    {
        File[] directories = this.targetPath.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file)
            {
                // Only directories qualify: a folder "pepper_49" is taken, a plain file
                // "pepper_49.zip" is not.
                if (file.isDirectory() && file.getName().startsWith("pepper_"))
                {
                    return true;
                }

                return false;
            }
        });

        // listFiles gives null when the path is not a directory or cannot be read; the map is then
        // left as it was.
        if (directories == null)
            return;

        for (File dir : directories)
        {
            String name = dir.getName();
            String version = NaClToolchain.getInstalledVersion(name, dir);

            // For an existing entry a null installed version is passed as "_"; a new entry
            // receives the version as returned, with empty URL and hash.
            if (this.toolchains.containsKey(name))
                this.toolchains.get(name).update("", version != null ? version : "_",
                    this.targetPath.getAbsolutePath(), "");
            else
                this.toolchains.put(name,
                    new NaClToolchain(name, "", version, this.targetPath.getAbsolutePath(), ""));
        }

        this.initializedFromUrl = false;
    }

    /**
     * Expects a root object whose "toolchains" value is an array of objects with text fields name,
     * url, version and hash. A non-array value fails the cast with ClassCastException. A null root
     * or a missing "toolchains" returns early, leaving initializedFromUrl false.
     */
    private void initializeFromList(URL listUrl) throws NaClToolchain.UpdateFailure, IOException
    {
        this.listUrl = listUrl;

        ObjectMapper objectMapper = new ObjectMapper();

        JsonNode jsonRoot = null;
        // The stream is closed before the tree is walked; readTree has already built the whole
        // tree in memory.
        try (InputStream listStream = this.listUrl.openStream())
        {
            jsonRoot = objectMapper.readTree(listStream);
            if (jsonRoot == null)
                return;
        }

        JsonNode toolchainsNode = jsonRoot.get(TOOLCHAINS_NODE_NAME);
        if (toolchainsNode == null)
            return;

        Iterator<JsonNode> toolchainsIterator = ((ArrayNode) toolchainsNode).elements();
        while (toolchainsIterator.hasNext())
        {
            JsonNode toolchainNode = toolchainsIterator.next();
            // All four fields are read as arguments before update or put runs, so an entry missing
            // any field is skipped whole rather than half-applied.
            try
            {
                String inListName = NaClToolchainsManager.getJsonNodeValue(toolchainNode, NAME_NODE_NAME);

                if (this.toolchains.containsKey(inListName))
                {
                    this.toolchains.get(inListName)
                        .update(NaClToolchainsManager.getJsonNodeValue(toolchainNode, URL_NODE_NAME),
                            NaClToolchainsManager.getJsonNodeValue(toolchainNode, VERSION_NODE_NAME),
                            this.targetPath.getAbsolutePath(),
                            NaClToolchainsManager.getJsonNodeValue(toolchainNode, HASH_NODE_NAME));
                }
                else
                {
                    this.toolchains.put(inListName,
                        new NaClToolchain(inListName,
                            NaClToolchainsManager.getJsonNodeValue(toolchainNode, URL_NODE_NAME),
                            NaClToolchainsManager.getJsonNodeValue(toolchainNode, VERSION_NODE_NAME),
                            this.targetPath.getAbsolutePath(),
                            NaClToolchainsManager.getJsonNodeValue(toolchainNode, HASH_NODE_NAME)));
                }
            }
            catch (JsonNodeNotFound e)
            {
                e.printStackTrace();
            }
        }

        // Set even when some entries were skipped for missing fields.
        this.initializedFromUrl = true;
    }

    /**
     * A missing field throws JsonNodeNotFound. A present but non-text field gives null through
     * textValue: {"version": 49} yields null, {"version": "49"} yields "49".
     */
    public static String getJsonNodeValue(JsonNode objectRoot, String nodeName) throws JsonNodeNotFound
    {
        JsonNode node = objectRoot.get(nodeName);
        if (node == null)
        {
            throw new JsonNodeNotFound(nodeName);
        }

        return node.textValue();
    }

    /**
     * Checked exception whose message is the name of the missing field.
     */
    public static class JsonNodeNotFound extends Exception
    {
        private static final long serialVersionUID = -304439643355125394L;

        public JsonNodeNotFound(String nodeName)
        {
            super(nodeName);
        }

    }
}
