package org.ixvanix.web.tv.sec.nacl.mtwizard;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.ixvanix.web.tv.sec.nacl.common.LoggerInitializer;
import org.ixvanix.web.tv.sec.nacl.common.plugin.ProjectUtils;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.CompositeMessageData;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.IMessageDataVisitor;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.JsMessage;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.Message;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.MessageData;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.NaClMessage;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.SimpleMessageData;

/**
 * Some helper functions
 * 
 */
class Helpers {

	/**
	 * java.util.logging logger used for this class
	 */
	private static Logger logger;
	static {
		// A SecurityException or IOException from the logger setup is only printed. Class loading
		// goes on, and the logger below is obtained either way.
		try {
			LoggerInitializer.initialize("%h/mtwizard%g.log", Level.WARNING);
		} catch (SecurityException e) {
			System.err.println("Could not initialize the logger");
			e.printStackTrace();
		} catch (IOException e) {
			System.err.println("Could not initialize the logger");
			e.printStackTrace();
		}

		logger = Logger.getLogger("org.ixvanix.web.tv.sec.nacl.mtwizard");
	}

	/**
	 * Compares the columns of the specified TableItem with the provided string elements.
	 * The items are compared in case-sensitive manner.
	 * 
	 * @param tableItem
	 * 			The table item to compare to the provided string elements
	 * @param startCompareAtColumn
	 * 			At which column the comparison should start.
	 * 			Should be smaller than the number of provided strings. 
	 * @param itemsToCompare
	 * 			The string elements to compare against the columns of the table item.
	 * @return
	 * 			True if the items are the same, false otherwise.
	 */
	public static boolean equals(TableItem tableItem, int startCompareAtColumn, String... itemsToCompare) {
		// Throws when no column would be compared, which includes an empty itemsToCompare. Columns
		// of the item at or past itemsToCompare.length are never compared.
		if (itemsToCompare.length <= startCompareAtColumn)
			throw new IndexOutOfBoundsException("startCompareAtColumn is equal or greater than the number of columns");
	
		for (int i = startCompareAtColumn; i < itemsToCompare.length; ++i)
			if (!itemsToCompare[i].equals(tableItem.getText(i)))
				return false;
	
		return true;
	}
	
	/**
	 * Compares the columns of the specified TreeItem with the provided string elements.
	 * The items are compared in case-sensitive manner.
	 * 
	 * @param treeItem
	 * 			The tree item to compare to the provided string elements
	 * @param startCompareAtColumn
	 * 			At which column the comparison should start.
	 * 			Should be smaller than the number of provided strings. 
	 * @param itemsToCompare
	 * 			The string elements to compare against the columns of the tree item.
	 * @return
	 * 			True if the items are the same, false otherwise.
	 */
	public static boolean equals(TreeItem treeItem, int startCompareAtColumn, String... itemsToCompare) {
		// Same rule as the TableItem overload: throws unless startCompareAtColumn is below
		// itemsToCompare.length.
		if (itemsToCompare.length <= startCompareAtColumn)
			throw new IndexOutOfBoundsException("startCompareAtColumn is equal or greater than the number of columns");
	
		for (int i = startCompareAtColumn; i < itemsToCompare.length; ++i)
			if (!itemsToCompare[i].equals(treeItem.getText(i)))
				return false;
	
		return true;
	}


	/**
	 * Compares the columns of the specified TableItem with the provided string elements.
	 * The items are compared in case-sensitive manner.
	 * 
	 * @param tableItem
	 * 			The table item to compare to the provided string elements
	 * @param itemsToCompare
	 * 			The string elements to compare against the columns of the table item.							
	 * @return
	 * 			True if the items are the same, false otherwise.
	 * 
	 * @precondition
	 * 			The table item columns and the items provided should be equal in size.
	 */
	public static boolean equals(TableItem tableItem, String... itemsToCompare) {
		// Compares from column 0, so an empty itemsToCompare throws IndexOutOfBoundsException.
		return equals(tableItem, 0, itemsToCompare);
	}

	/**
	 * Looks for a row whose first column matches the first provided text.
	 * If such a row exists, its other columns are updated.
	 * Otherwise a new row is added and selected.
	 */
	static void addTableItem(Table table, Color itemTextColor, String... itemTexts) {

		StringBuilder s = new StringBuilder("");
		for (String itemText : itemTexts)
			s.append(itemText + ", ");
		logger.finest("Adding the Message: (" + s.toString() + ")");

		// A null table or an empty text list adds nothing.
		if (table == null || itemTexts.length < 1) {
			logger.finest("table == null or zero columns passed");
			return;
		}

		for (TableItem tableItem : table.getItems()) {
			// The first column is the row key. At most one row is touched, the first one whose key
			// matches.
			if (tableItem.getText(0).equals(itemTexts[0])) {

				// A row that already holds the same texts keeps its current colour. Only a changed
				// row takes itemTextColor.
				if (equals(tableItem, 1, itemTexts))
					return;

				for (int i = 1; i < itemTexts.length; i++) {
					tableItem.setText(i, itemTexts[i]);
					tableItem.setForeground(itemTextColor);
				}

				return;
			}
		}

		TableItem tableItem = new TableItem(table, SWT.NONE);
		int i = 0;
		for (String itemText : itemTexts) {
			tableItem.setText(i++, itemText);
			tableItem.setForeground(itemTextColor);
		}
		// Only a newly added row is selected. Updating an existing row leaves the selection as it
		// was.
		table.setSelection(new TableItem[] { tableItem });
	}

	/**
	 * Trees work differently than the tables. Need to be in charge of the paths
	 */
	static TreeItem addTreeItem(Tree tree, Color itemTextColor, String... itemTexts) {
		StringBuilder s = new StringBuilder("");
		for (String itemText : itemTexts)
			s.append(itemText + ", ");

		logger.finest("Adding the Message: (" + s.toString() + ")");

		if (tree == null || itemTexts.length < 1) {
			logger.finest("table == null or zero columns passed");
			return null;
		}

		// Returns null for an empty call and also when a top-level row with the same first column
		// was updated. Only a newly created row is returned and selected.
		if (updateTreeItem(tree.getItems(), itemTextColor, itemTexts))
			return null;

		TreeItem treeItem = new TreeItem(tree, SWT.NONE);
		fillTreeItemData(treeItem, itemTextColor, itemTexts);

		tree.setSelection(new TreeItem[] { treeItem });
		return treeItem;
	}
	
	static TreeItem addTreeItem(TreeItem subtree, Color itemTextColor, String... itemTexts) {

		logger.finest("Adding the Message: (" + varargsToString(itemTexts) + ")");

		if (subtree == null || itemTexts.length < 1) {
			logger.finest("parent == null or zero columns passed");
			return null;
		}

		// As with the Tree overload, null means no new child was created.
		if (updateTreeItem(subtree.getItems(), itemTextColor, itemTexts))
			return null;

		// Keeps the last child last. With 3 children the new row goes to index 2, ahead of the
		// current last one; with 0 or 1 children it goes to index 0. The visitor below relies on
		// this to keep the "---" placeholder at the end of each dictionary.
		int itemIndex = subtree.getItemCount();
		if (itemIndex > 1)
			--itemIndex;
		else
			itemIndex = 0;

		TreeItem treeItem = new TreeItem(subtree, SWT.NONE, itemIndex);
		fillTreeItemData(treeItem, itemTextColor, itemTexts);
		return treeItem;
	}

	/**
	 * Search for the provided item in the specified items. If the item is found,
	 * all of the components of that item would be changed to the provided text - color combination.
	 * If the item is not found, nothing would be modified and the method returns false.
	 * @param tableItems
	 * 			The items in which should be searched
	 * @param itemTextColor
	 * 			The text-color combination
	 * @param itemTexts
	 * 			The components to set on the item.
	 * @return
	 * 			True if the item was found, false otherwise.
	 */
	static boolean updateTreeItem(TreeItem[] tableItems, Color itemTextColor, String... itemTexts) {
		
		// itemTexts must hold at least one text, because itemTexts[0] is the lookup key. Only the
		// first matching item is changed.
		for (TreeItem tableItem : tableItems) {
			if(tableItem.getText(0).equals(itemTexts[0])) {
		
				if (equals(tableItem, 1, itemTexts))
					return true;
		
				for (int i = 1; i < itemTexts.length; i++) {
					tableItem.setText(i, itemTexts[i]);
					tableItem.setForeground(itemTextColor);
				}
		
				return true;
			}
		}

		return false;
	}

	/**
	 * Fills the specified tree item with data. Sets the specified foreground color
	 * on the item. Sets the selection of the root tree to be the newly added tree item. 
	 * @param item
	 * 			The TreeItem to fill the data to
	 * @param itemTextColor
	 * 			The color of the items		
	 * @param itemTexts
	 * 			The data to fill
	 */
	static void fillTreeItemData(TreeItem item, Color itemTextColor, String... itemTexts) {

		// Column i receives itemTexts[i], starting at column 0.
		int i = 0;
		for (String itemText : itemTexts) {
			item.setText(i++, itemText);
			item.setForeground(itemTextColor);
		}

		//select the item in its root tree.
		TreeItem ti = item;
		// Climbs to the top-level item to reach the Tree, then selects the new item there,
		// replacing any earlier selection in that tree.
		while(ti.getParentItem() != null)
			ti = ti.getParentItem();
		Tree tree = ti.getParent();
		tree.setSelection(item);
	}

	static String varargsToString(String... items) {

		StringBuilder s = new StringBuilder();
		for (String item : items)
			s.append(item).append(", ");
		// Removes only the final comma and keeps its trailing space, so ("a", "b") gives "a, b ".
		// With no items the buffer is empty and delete throws StringIndexOutOfBoundsException.
		s.delete(s.length() - 2, s.length() - 1);
		return s.toString();
	}
	
	/**
	 * Matches on the first column only, case-sensitively.
	 */
	static boolean isItemContainedIn(TreeItem tree[], String item) {

		for (TreeItem ti : tree)
			if(ti.getText(0).equals(item))
				return true;
		
		return false;
	}

	/**
	 * Needed to fill in the trees. Some visitor pattern
	 * @param tree
	 */
	public static void fillTreeWithMessageData(Tree tree, Message msg) {

		logger.finest("The message " + msg.getName() + " contains " + msg.getData().size() + " parameters");
		// Uses a fresh visitor for each top-level data item. Each one starts with no current
		// dictionary, so its row is added at the root.
		for (MessageData md : msg.getData())	
			md.accept(new FillTreeMessageDataVisitor(tree));		
	}

	/**
	 * Fills the table with the messages of the runner: name, type,
	 * comma separated parameters and whether the message is synchronous.
	 */
	public static void fillTableWithMessages(Table table, SourceGeneratorRunner sgr) {

		logger.finest("We have " + sgr.getMessages().size() + " messages to fill into the table.");
		// These are declared outside the loop. A message that is neither a NaClMessage nor a
		// JsMessage keeps the synchronous value of the previous row, or "Unknown" if it comes
		// first.
		String messageType = "Unknown";
		String synchronous = "Unknown";
		for (Message msg : sgr.getMessages().values()) {
			messageType = msg.getType().toString();
			// NaCl messages get an empty synchronous column; JS messages show true or false.
			if (msg instanceof NaClMessage)
				synchronous = "";
			else if (msg instanceof JsMessage)
				synchronous = "" + ((JsMessage) msg).isSynchronous();

			StringBuilder dataString = new StringBuilder();
			Iterator<MessageData> mdIt = msg.getData().iterator();
			String separator = new String("");
			// Joins the data items with ", " and no leading or trailing separator, e.g. "a, b, c".
			while (mdIt.hasNext()) {
				dataString.append(separator + mdIt.next());
				if (separator.length() == 0)
					separator = ", ";
			}
			// The message name is the row key. A name already in the table updates that row
			// instead of adding a second one.
			addTableItem(table, null, msg.getName(), messageType, dataString.toString(), synchronous);
		}
	}
		
	/**
	 * Builds the tree depth-first. subtree is the dictionary row currently being filled and is
	 * null at the top level. preVisit and postVisit must come in pairs so that subtree returns to
	 * the right parent.
	 */
	private static class FillTreeMessageDataVisitor implements IMessageDataVisitor {
		
		private final Tree root;
		private TreeItem subtree;

		public FillTreeMessageDataVisitor(Tree root) {
			this.root = root;
		}

		@Override
		public void visit(SimpleMessageData md) {
			String name = md.getName();
			String description = md.getDescription();
			
			if(subtree == null)
				addTreeItem(root, null, name, md.getType().toString(), description);
			else
				addTreeItem(subtree, null, name, md.getType().toString(), description);
		}

		@Override
		public void preVisit(CompositeMessageData md) {
			String name = md.getName();
			String description = md.getDescription();
			
			TreeItem parent = subtree;
			if(subtree == null)
				subtree = addTreeItem(root, null, name, "Dictionary", description);
			else
				subtree = addTreeItem(subtree, null, name, "Dictionary", description);
			// An existing row with the same name was updated in place, so continue filling that row.
			if(subtree == null)
				subtree = findTreeItem(parent == null ? root.getItems() : parent.getItems(), name);
			// Every dictionary row gets a "---" placeholder as its first child. The insertion
			// index in addTreeItem(TreeItem, ...) keeps it as the last child once real children
			// follow.
			addTreeItem(subtree, null, "---" ,"---", MessageDialog.dictDefaultChildDesc);
		}

		@Override
		public void postVisit(CompositeMessageData md) {
			// For a top-level dictionary this yields null, so the following items go back to the
			// root.
			subtree = subtree.getParentItem();
		}

		private static TreeItem findTreeItem(TreeItem[] items, String name) {
			for (TreeItem ti : items)
				if(ti.getText(0).equals(name))
					return ti;
			return null;
		}
	}
	
	/**
	 * Used for the message boxes title and
	 * the style	
	 */
	private enum MessageBoxType {
		Success,
		Error,
		Information, 
		Confirmation
	}

	/**
	 * What length of the line is preferred by the software for breaking
	 * lines of a message
	 */
	public static final int DefaultMaxLineLength = 72;

	/**
	 * Simple helper method to process message boxes
	 * @param parent
	 * @param message
	 * @param type
	 * @return
	 */
	private static int message(Shell parent, String message, MessageBoxType type) {
		// Confirmation boxes get Yes and No buttons; every other type gets only OK. open() returns
		// the SWT constant of the pressed button, e.g. SWT.YES.
		MessageBox mb = new MessageBox(parent, (type == MessageBoxType.Confirmation) ? SWT.YES | SWT.NO : SWT.OK);

		switch (type) {
		case Success:
			mb.setText(Messages.CommonStringsSuccess);
			break;
		case Error:
			mb.setText(Messages.CommonStringsError);
			break;
		case Information:
			mb.setText(Messages.CommonStringsInformation);
			break;
		case Confirmation:
			mb.setText(Messages.CommonStringsConfirmation);
			break;
		default:
			mb.setText("");
		}

		mb.setMessage(message);
		return mb.open();
	}

	public static int errorMessage(Shell parent, String message) {
		return message(parent, message, MessageBoxType.Error);
	}

	public static int successMessage(Shell parent, String message) {
		return message(parent, message, MessageBoxType.Success);
	}

	public static int informationMessage(Shell parent, String message) {
		return message(parent, message, MessageBoxType.Information);
	}

	public static int confirmationMessage(Shell parent, String message) {
		return message(parent, message, MessageBoxType.Confirmation);
	}

	/**
	 * Centers the currentShell relative
	 * to its parentShell.
	 * @param parentShell
	 * @param currentShell
	 */
	public static void centerShellRelativeToParent(Shell parentShell, Shell currentShell) {
		// Half sizes are rounded. A parent at x 100 with width 801 has its centre at 501, so a
		// 300-wide shell is placed at x 351.
		Point parentCenterPoint = new Point(parentShell.getBounds().x + (int)Math.round(parentShell.getBounds().width / 2.0), 
				parentShell.getBounds().y + (int)Math.round(parentShell.getBounds().height / 2.0));

		currentShell.setLocation(parentCenterPoint.x - (int)Math.round(currentShell.getSize().x / 2.0), 
				parentCenterPoint.y - (int)Math.round(currentShell.getSize().y / 2.0));
	}

	/**
	 * Obtains the path to the currently selected project.
	 * 
	 * @return
	 *         The path to the currently selected project or null if something goes wrong when determining the path.
	 */
	public static String getCurrentProjectPath() {

		IPath urlProjectPath = null;
		IProject project = ProjectUtils.getCurrentProject();

		if (project == null) {
			logger.warning("Could not determine the path of the selected project");
			return null;
		}

		urlProjectPath = project.getLocation();
		logger.finest("Project path: " + urlProjectPath);

		if (urlProjectPath != null)
			return urlProjectPath.toString().replaceAll("/", Matcher.quoteReplacement(File.separator));

		return null;
	}

	/**
	 * Breaks down the message into several lines with the maximum length
	 * of maxLineLength. If it finds new lines in the message,
	 * they are kept as they are. If it does find long words, it would
	 * break them at maxLineLength.
	 * @param message
	 * 			The message that should be broken down to lines.
	 * @param maxLineLength
	 * 			What is the maximum length of a message
	 * @return
	 */
	public static String breakMessageIntoLines (String message, int maxLineLength) {

		StringBuilder processedMsg = new StringBuilder();
		int index = -1;
		// Each pass emits one line. It prefers, in order: an existing newline within the first
		// maxLineLength characters, a break after the last space within the first maxLineLength -
		// 1, or a hard cut at maxLineLength. maxLineLength must be positive. With 10, "hello world
		// again" becomes "hello \nworld \nagain".
		while(message.length() > maxLineLength) {
			if((index = message.substring(0, maxLineLength).lastIndexOf('\n')) > -1) {
				processedMsg.append(message.substring(0, index + 1));
				message = message.substring(index + 1);
			} else {
				if ((index = message.substring(0, maxLineLength - 1).lastIndexOf(' ')) < 0)
					index = maxLineLength - 1;
				// The space stays at the end of the line, before the inserted newline.
				processedMsg.append(message.substring(0, ++index) + "\n");
				message = message.substring(index);
			}
		}
		processedMsg.append(message);
		return processedMsg.toString();
	}
}
