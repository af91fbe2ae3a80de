/*
 * Shows a modal SWT dialog for defining one message: its name, its NaCl or JavaScript kind, and a
 * tree of named, typed, described parameters in which Dictionary entries nest further parameters.
 * A caller may first pass a table row to setEditedMsgTableItem so that open() prefills the form
 * from the stored message. open() then builds the widgets and runs the event loop until OK or
 * Cancel disposes the shell. Tree selection sets treeItemUnderEditing, which the Add, Update and
 * Delete handlers read, while dictNamesUsed keeps dictionary names unique across all levels. OK
 * walks the tree into Message objects and hands the result to
 * AddMessageDialog.sourceGeneratorRunner.
 */
package org.ixvanix.web.tv.sec.nacl.mtwizard;

import java.awt.Toolkit;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.CompositeMessageData;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.JsMessage;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.Message;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.NaClMessage;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.SimpleMessageData;

public class MessageDialog extends Dialog {

	/**
	 * Holds SWT.CANCEL until the OK handler has stored the message; open() resets it on every
	 * call, so closing the window by any other means returns SWT.CANCEL.
	 */
	protected int result;
	protected Shell shlNaClMessageProperties;
	private Text messageName;
	private Tree paramTree;
	private Text msgDataName;
	private Combo msgDataType;
	private Text msgDataDescription;
	/**
	 * Tree row last selected by the user, or null before any selection and after a delete; Add
	 * uses its parent to choose the tree level for new rows.
	 */
	private TreeItem treeItemUnderEditing;
	private Combo messageType;
	// saves names of all dictionaries to prevent having duplicates
	private final Set<String> dictNamesUsed = new HashSet<String>();
	private static final Color COLOR_FAIL = new Color(Display.getCurrent(), 255,0,0);
	final static String varDictionaryMessageType = "Dictionary";
	/**
	 * Each new dictionary gets one placeholder child holding these values; isDefaultChild
	 * recognises it by all three columns, and it is skipped when the message is built.
	 */
	final static String dictDefaultChildName = "---", dictDefaultChildType = "---"; 
	final static String dictDefaultChildDesc = Messages.MessageDialogAddDictionaryEntry;
	// currently edited message
	private TableItem editedMsgTableItem;
	private static final String JS_TYPE_NAME = Message.Type.JavaScript.toString();
	private static final String NACL_TYPE_NAME = Message.Type.NaCl.toString();
	private static final String INVALID_NAME = Messages.MessageDialogInvalid;
	/**
	 * Column positions used for every getText/setText call on tree rows.
	 */
	private static final int NAME_IDX = 0, TYPE_IDX = 1, DESC_IDX = 2;
		
	/**
	 * One share per tree column, summing to 1.0; tableResizeHandler multiplies the tree width by
	 * these.
	 */
	private static final float COLUMNS_RELATIVE_WIDTH[] = {0.1f, 0.1f, 0.8f};
	private static final int INITIAL_COLUMN_WIDTH = 100;
	private static final int INITIAL_DESCRIPTION_COLUMN_WIDTH = 300;
	
	/**
	 * A letter followed by letters, digits or underscores: "a1_b" matches, while "1a" and "a-b" do
	 * not.
	 */
	private static final String MATCH_ALLOWED_NAME = "^[a-zA-Z][a-zA-Z0-9_]*$";
	/**
	 * These FormData objects are kept as fields because some of their attachments are completed
	 * later in createContents, after the widgets they refer to exist.
	 */
	private FormData fdbtnDelete;
	private FormData fdmsgDataName;
	private FormData fdmsgDataType;
	private FormData fdtable;
	
	private static final int MIN_DIALOG_WIDTH = 630;
	private static final int MIN_DIALOG_HEIGHT = 550;
	private static final int WIDGETS_CLEARANCE = 6;
	
	private static final Logger logger = Logger.getLogger(MessageDialog.class.getPackage().getName());

	private Label lblDataName;

	/**
	 * Sets the table item of the message to be edited in this dialog.
	 * @param editedMessageTableItem
	 */
	public void setEditedMsgTableItem(final TableItem editedMessageTableItem) {
		editedMsgTableItem = editedMessageTableItem;
	}

	/**
	 * Must run after createContents because it writes into the widgets; any message class other
	 * than JsMessage or NaClMessage puts the INVALID_NAME text into the type field, which the OK
	 * handler rejects as an unknown type.
	 */
	private void updateFieldsFromEditedMessage() {
		if (editedMsgTableItem == null) {
			return;
		}
		Message editedMessage = AddMessageDialog.sourceGeneratorRunner.
				getMessage(editedMsgTableItem.getText(NAME_IDX));
		messageName.setText(editedMessage.getName());
		if (editedMessage instanceof JsMessage) {
			logger.finest("updateFieldsFromEditeMessage(): JsMessage");
			messageType.setText(JS_TYPE_NAME);
		} else if (editedMessage instanceof NaClMessage) {
			logger.finest("updateFieldsFromEditeMessage(): NaClMessage");
			messageType.setText(NACL_TYPE_NAME);
		} else {
			logger.log(Level.WARNING, "updateFieldsFromEditeMessage():" +
					" Unknown message type");
			messageType.setText(INVALID_NAME);			
		}
		Helpers.fillTreeWithMessageData(paramTree, editedMessage);
	}
	
	/**
	 * Only the title is set here; the shell and its widgets are built anew on each open().
	 */
	public MessageDialog(Shell parent, int style) {
		super(parent, style);
		setText(Messages.CommonStringsMsgProps);
	}

	/**
	 * Blocks the caller by pumping the display's events until the shell is disposed, then reports
	 * SWT.OK or SWT.CANCEL.
	 */
	public int open() {
		result=SWT.CANCEL;
		createContents();
		// Filling the form must follow createContents, since the widgets do not exist before it.
		updateFieldsFromEditedMessage();
		shlNaClMessageProperties.open();
		shlNaClMessageProperties.layout();
		Display display = getParent().getDisplay();
		while (!shlNaClMessageProperties.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}
	private final SelectionListener btnCancelHandler =  new SelectionAdapter() {
		public void widgetSelected(SelectionEvent ev) {
			// Disposing the shell ends the loop in open() with result still SWT.CANCEL.
			shlNaClMessageProperties.dispose();
		}
	};
	private final SelectionListener btnOkHandler = new SelectionAdapter() {
		// Validates the form, converts the top-level tree rows into message data, and stores the
		// message; any validation failure returns early and leaves the dialog open for correction.
		public void widgetSelected(SelectionEvent ev) {
			if (messageName.getText().isEmpty() || messageType.getText().isEmpty()) {
				Helpers.errorMessage(shlNaClMessageProperties, Messages.MessageDialogNameOrTypeEmpty);
				return;
			}
			logger.finest("Adding message: " + messageName.getText());
			Message newMessage; 
			// The concrete message class is chosen only by the exact combo text, one of the two
			// strings loaded into the combo.
			if (messageType.getText().equals(NACL_TYPE_NAME)) {
				newMessage = new NaClMessage(messageName.getText());
			} else if (messageType.getText().equals(JS_TYPE_NAME)) {
				newMessage = new JsMessage(messageName.getText(), false);
			} else {
				Helpers.errorMessage(shlNaClMessageProperties, Messages.MessageDialogMsgTypeInvalid);
				return;
			}
			// Only top-level rows are visited here; rows nested under a dictionary are collected
			// by addCompositeMessageData.
			for (TreeItem ti : paramTree.getItems()) {
				String name = ti.getText(NAME_IDX);
				String type = ti.getText(TYPE_IDX);
				String description = ti.getText(DESC_IDX);
				boolean ret;
				// dictionary handling is special since the content must be
				// inserted recursively
				if (type.equals(varDictionaryMessageType)) {
					CompositeMessageData data = new CompositeMessageData(name, description);
					addCompositeMessageData(data, ti);
					// The result of addData is only logged, so data the message refuses is left
					// out without a message to the user.
					ret = newMessage.addData(data);
				} else {
					ret = newMessage.addData(new SimpleMessageData(name, type, description));
				}
				logger.finest("MessageType " + ti.getText(NAME_IDX) +
						(ret ? " added" : "NOT added"));
			}
			// The returned flag only chooses between "updated" and "added" in the log line.
			boolean msgUpdated = AddMessageDialog.sourceGeneratorRunner.addMessage(newMessage);
			logger.finest("Message " + messageName.getText() +
					(msgUpdated ? " updated." : " added."));
			int size = AddMessageDialog.sourceGeneratorRunner.getMessages().size();
			logger.finest("Number of messages: " + size);
			result = SWT.OK;
			shlNaClMessageProperties.dispose();
		}	
		/*
		 * This method is recursive because a dictionary data type can contain
		 * more than one layer of data.
		 */
		private void addCompositeMessageData(final CompositeMessageData data,
				final TreeItem item) {
			for (TreeItem child : item.getItems()) {
				String name = child.getText(NAME_IDX);
				String type = child.getText(TYPE_IDX);
				String description = child.getText(DESC_IDX);
				if (isDefaultChild(child) ) {
					continue;
				}
				if (child.getText(TYPE_IDX).equals(varDictionaryMessageType)) {
					CompositeMessageData newData = new CompositeMessageData(name, description);
					addCompositeMessageData(newData, child);
					data.add(newData);
				} else {
					data.add(new SimpleMessageData(name, type, description));
				}
			}
		}
	};
	private final ControlAdapter tableResizeHandler = 
			new ControlAdapter() {
		// Recomputes every column width from the tree's current width. With a 500-pixel-wide tree
		// the widths become 0.1*500-1 = 49, 49 and 0.8*500-1 = 399.
		public void controlResized(ControlEvent ev) {
			int colWidthIndex = 0;
			for (TreeColumn tc : paramTree.getColumns()) {
				// Columns beyond the share array keep their width and are only reported in the
				// log.
				if (colWidthIndex >= COLUMNS_RELATIVE_WIDTH.length) {
					logger.warning("Could not set the column no. " + colWidthIndex + 
							" width. The index is out of the COLUMN_RELATIVE_WIDTH array's bounds.");
					break;
				}
				// one pixel less than the column's relative share of the tree width
				tc.setWidth((int)(paramTree.getSize().x * 
						COLUMNS_RELATIVE_WIDTH[colWidthIndex++]) - 1);
			}
		}
	};
	private final KeyAdapter tableKeyHandler =
			new KeyAdapter() {
		// Routes the Delete key to the delete handler, passing a null event, which that handler
		// never reads; btnDeleteSelectedHandler is read at key-press time, after all field
		// initializers have run.
		public void keyPressed(KeyEvent ev) {
			if (ev.character == SWT.DEL && treeItemUnderEditing != null) {
				btnDeleteSelectedHandler.widgetSelected(null);
			}
		}
	};
	private final SelectionListener tableDblClickHandler =
			new SelectionAdapter() {
		// Runs on every selection change, not only on double click: it remembers the row and
		// copies its columns into the edit fields below the tree.
		public void widgetSelected(SelectionEvent ev) {
			logger.finest("MessageData item selected in the table");
			treeItemUnderEditing = (TreeItem)ev.item;
			boolean defaultChild = isDefaultChild(treeItemUnderEditing);
			// erase name field if the default child was selected
			if (!defaultChild) {
				msgDataType.setText(treeItemUnderEditing.getText(TYPE_IDX));
				msgDataName.setText(treeItemUnderEditing.getText(NAME_IDX));
			} else {
				msgDataName.setText("");
			}
			// disable delete and update buttons if the default dictionary child was selected
			btnDelete.setEnabled(!defaultChild);
			btnUpdate.setEnabled(!defaultChild);
			msgDataDescription.setText(treeItemUnderEditing.getText(DESC_IDX));
		}
	};
	
	/**
	 * Compares the row's columns against the three placeholder strings through Helpers.equals. A
	 * user row should never match, because "---" fails MATCH_ALLOWED_NAME and cannot be typed as a
	 * name.
	 */
	private static final boolean isDefaultChild(final TreeItem item) {
		return Helpers.equals(item, NAME_IDX, dictDefaultChildName, dictDefaultChildType, dictDefaultChildDesc);
	}
	
	private final ModifyListener msgDataNameModifiedHandler = 
			new ModifyListener() {

		@Override
		public void modifyText(ModifyEvent ev) {
			// Any edit first clears the red colour and tooltip set by paramNameError, so an error
			// mark lasts only until the next keystroke.
			msgDataName.setForeground(null);
			msgDataName.setToolTipText("");
			// "messageID" is refused as a parameter name: typing its final "D" removes that
			// character again and shows an error, leaving "messageI".
			if (msgDataName.getText().equals("messageID")){
				eraseLastTextControlCharacter(msgDataName);
				Helpers.errorMessage(shlNaClMessageProperties, MessageFormat.format(Messages.MessageDialogParameterNameInvalid,"messageID"));
			}
		}
	};
	
	/**
	 * Removes the character just before the caret, which is not always the last one in the string;
	 * at caret 0 nothing changes. For example, "ab-" with the caret at 3 becomes "ab" with the
	 * caret at 2. setText raises a new Modify event, so the modify handlers run again on the
	 * shortened text.
	 */
	private static final void eraseLastTextControlCharacter(
			final Text textControl) {
		int orgCarretPos = textControl.getCaretPosition();
		if (orgCarretPos == 0) {
			return;
		}
		StringBuilder trimText = new StringBuilder(textControl.getText());
		trimText.deleteCharAt(orgCarretPos - 1);
		textControl.setText(trimText.toString());
		textControl.setSelection(orgCarretPos - 1);
		logger.finest("Input text after removing improper character: " + trimText);
	}

	private final SelectionListener msgTypeSelectedHandler =
			new SelectionAdapter() {
		
		@Override
		public void widgetSelected(SelectionEvent ev) {
			Combo eventSender = (Combo)ev.widget;
		}
	};
	
	private final SelectionListener btnAddSelectedHandler =
			new SelectionAdapter() {
		// Empty name or type fields make the button do nothing.
		public void widgetSelected(SelectionEvent ev) {
			if (msgDataName.getText().isEmpty() || msgDataType.getText().isEmpty()){
				return;
			}
			// An ArrayBuffer also claims a size parameter named after it, so adding ArrayBuffer
			// "buf" is refused when a sibling "bufSize" already exists.
			boolean itsVarArrayBuffer = msgDataType.getText().equals(SimpleMessageData.Type.ArrayBuffer.toString());
			// name of the array buffer's size parameter, used to check for a clash with an existing parameter
			String varArrayBufferSizeParam = itsVarArrayBuffer ?
					msgDataName.getText() + "Size" : "";
			boolean itsVarDictionary = msgDataType.getText().equals(varDictionaryMessageType);
			// Dictionary names are checked against every dictionary in the tree before the sibling
			// check runs.
			if (itsVarDictionary && dictNamesUsed.contains(msgDataName.getText())) {
				dictWithSameNameExists();
				return;
			}
			
			// The new row becomes a sibling of the selected row, and with no selection or a
			// top-level selection it goes to the top level. Entries can therefore be added inside
			// a dictionary only by selecting one of its rows, such as its placeholder.
			TreeItem parent = (treeItemUnderEditing == null ) ? null : treeItemUnderEditing.getParentItem();
			TreeItem[] itemsToCheck = (parent == null) ? paramTree.getItems() : parent.getItems();
			TreeItem newItem;
			// A name clash is checked only among the rows on the target level; the same name may
			// appear under different parents.
			if (!Helpers.isItemContainedIn(itemsToCheck, msgDataName.getText()) 
				&& !Helpers.isItemContainedIn(itemsToCheck, varArrayBufferSizeParam)) {
				if (parent == null) {
					newItem = Helpers.addTreeItem(paramTree, null,
							msgDataName.getText(), msgDataType.getText(), msgDataDescription.getText());
				} else {
					newItem = Helpers.addTreeItem(parent, null,
							msgDataName.getText(), msgDataType.getText(), msgDataDescription.getText());
				}
				
				// handle dictionary types. A new dictionary gets a default child
				if (itsVarDictionary) {
					Helpers.addTreeItem(newItem, null, dictDefaultChildName, 
							dictDefaultChildType, dictDefaultChildDesc);
					dictNamesUsed.add(msgDataName.getText());
				}
				
			} else {
				paramWithSameNameExists();
			}
		}
	};
	private final SelectionListener btnUpdateSelectedHandler =
			new SelectionAdapter() {
		public void widgetSelected(SelectionEvent ev) {
			logger.finest("Update button handler fired");
			// Does nothing without a selection, and the button is disabled while the placeholder
			// is selected.
			if (treeItemUnderEditing != null) {
				boolean nameChanged = ! treeItemUnderEditing.getText(NAME_IDX).contentEquals(msgDataName.getText());
				// check if there is already an item with the new name
				TreeItem[] itemsToCheck;
				if (treeItemUnderEditing.getParentItem() != null) {
					itemsToCheck = treeItemUnderEditing.getParentItem().getItems();
				} else {
					itemsToCheck = paramTree.getItems();
				}
				// A row may keep its own name, so the sibling clash check applies only when the
				// name has been changed.
				if (nameChanged && Helpers.isItemContainedIn(itemsToCheck, msgDataName.getText())) {
					paramWithSameNameExists();
				} else {
 					logger.finest("Updating table item: " + treeItemUnderEditing.getText(NAME_IDX));
					boolean typeChanged = !treeItemUnderEditing.getText(TYPE_IDX).equals(msgDataType.getText());
					// is either the currently edited one or the old parameter of variable type "dictionary"
					boolean isVarDictionary = msgDataType.getText().equals(varDictionaryMessageType);
					boolean wasVarDictionary = treeItemUnderEditing.getText(TYPE_IDX).equals(varDictionaryMessageType);
					
					// clear old dictionary if the type changed away from dictionary
					if (typeChanged && wasVarDictionary) {
						for (TreeItem child : treeItemUnderEditing.getItems()) {
							child.dispose();
						}
						dictNamesUsed.remove(treeItemUnderEditing.getText(NAME_IDX));
					// add a default child to a a new dictionary entry if required
					} else if (typeChanged && isVarDictionary) {
						if (dictNamesUsed.contains(msgDataName.getText())) {
							dictWithSameNameExists();
							return;
						}
						Helpers.addTreeItem(treeItemUnderEditing, null, dictDefaultChildName, 
								dictDefaultChildType, dictDefaultChildDesc);
						dictNamesUsed.add(msgDataName.getText());
					} else if (nameChanged && isVarDictionary) {
						// allow the rename only if no other dictionary uses the new name
						if (dictNamesUsed.contains(msgDataName.getText())) {
							dictWithSameNameExists();
							return;
						} else {
							dictNamesUsed.remove(treeItemUnderEditing.getText(NAME_IDX));
							dictNamesUsed.add(msgDataName.getText());
						}
					}
					// The three columns are written only after every check has passed; the early
					// returns above leave the row unchanged.
					treeItemUnderEditing.setText(NAME_IDX, msgDataName.getText());
					treeItemUnderEditing.setText(TYPE_IDX, msgDataType.getText());
					treeItemUnderEditing.setText(DESC_IDX, msgDataDescription.getText());
				}
			}
		}
	};
	private final SelectionListener btnDeleteSelectedHandler =
			new SelectionAdapter() {
		// Disposing a row also removes the rows under it from the tree.
		public void widgetSelected(SelectionEvent ev) {
			// forget the dictionary name before removing its item
			if (treeItemUnderEditing != null) {
				if (treeItemUnderEditing.getText(TYPE_IDX).equals(varDictionaryMessageType)) {
					dictNamesUsed.remove(treeItemUnderEditing.getText(NAME_IDX));
				}
				treeItemUnderEditing.dispose();
				// Cleared so that later Update, Delete or Add actions do not act on a disposed
				// row.
				treeItemUnderEditing = null;
			}
		}
	};
	/**
	 * Duplicate errors are not shown as dialogs: the name field turns red and carries the message
	 * as its tooltip until the next edit.
	 */
	private final void paramWithSameNameExists() {
		logger.warning("Parameter with same name already exists: " + msgDataName.getText());
		paramNameError(Messages.MessageDialogMsgDataAlreadyExists);
	}
	
	private final void dictWithSameNameExists() {
		logger.warning("A dictionary with same name already exists: " + msgDataName.getText());
		paramNameError(Messages.MessageDialogDictAlreadyExists);
	}
		
	private final void paramNameError(final String message) {
		msgDataName.setForeground(COLOR_FAIL);
		msgDataName.setToolTipText(message);
	}

	/**
	 * Empty text counts as valid, so the field can be cleared. A mismatch beeps, removes the
	 * character before the caret and returns false; for example "ab-" leaves "ab" and returns
	 * false. The shortened text raises another Modify event and is validated again.
	 */
	private final boolean validateInputText(final Text textControl,
			final String regexMatch) {
		boolean ret = true;
		String text = textControl.getText();
		if (text.isEmpty()) {
			return ret;
		}
		if (!text.matches(regexMatch)) {
			Toolkit.getDefaultToolkit().beep();
			MessageDialog.eraseLastTextControlCharacter(textControl);
			ret = false;
		}
		return ret;
	}

	/**
	 * Rejects each character that would break the name pattern and shows the pattern in the error
	 * text.
	 */
	private final Listener messageNameModifyHandler = new Listener() {
		public void handleEvent(Event event) {
			if (!validateInputText(messageName, MATCH_ALLOWED_NAME)) {
				Helpers.errorMessage(shlNaClMessageProperties, 
						Messages.MessageDialogErrorMessageNamePattern + MATCH_ALLOWED_NAME);
			}
		}
	};
	private final Listener msgDataNameModifyHandler = new Listener() {
		public void handleEvent(Event event) {
			if (!validateInputText(msgDataName, MATCH_ALLOWED_NAME)) {
				Helpers.errorMessage(shlNaClMessageProperties, 
						Messages.MessageDialogErrorParameterNamePattern + MATCH_ALLOWED_NAME);
			}
		}
	};
	private Button btnUpdate;
	private Button btnDelete;
	
	/**
	 * Create contents of the dialog
	 */
	private void createContents() {
		// Application-modal, so the parent shell gets no input until this dialog is disposed.
		shlNaClMessageProperties = new Shell(getParent(),SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
		shlNaClMessageProperties.setSize(MIN_DIALOG_WIDTH, MIN_DIALOG_HEIGHT);
		shlNaClMessageProperties.setMinimumSize(MIN_DIALOG_WIDTH, MIN_DIALOG_HEIGHT);
		Helpers.centerShellRelativeToParent(getParent(), shlNaClMessageProperties);
		shlNaClMessageProperties.setText(Messages.CommonStringsMsgProps);
		shlNaClMessageProperties.setLayout(new FormLayout());
		
		Button btnCancel = new Button(shlNaClMessageProperties, SWT.NONE);
		btnCancel.addSelectionListener(btnCancelHandler);
		btnCancel.setText(Messages.CommonStringsCancel);
		FormData fdbtnCancel = new FormData();
		fdbtnCancel.top = new FormAttachment(btnCancel, 0, SWT.CENTER);
		// With the FormData objects as assigned below, Cancel sits in the bottom-right corner and
		// OK is placed to its left, vertically centred on it.
		fdbtnCancel.right = new FormAttachment(btnCancel, -WIDGETS_CLEARANCE);
		
		Button btnOk = new Button(shlNaClMessageProperties, SWT.NONE);
		btnOk.addSelectionListener(btnOkHandler);
		btnOk.setLayoutData(fdbtnCancel);
		btnOk.setText(Messages.CommonStringsOk);
		FormData fdbtnOk = new FormData();
		fdbtnOk.bottom = new FormAttachment(100, -(WIDGETS_CLEARANCE + 4));
		fdbtnOk.right = new FormAttachment(100, -(WIDGETS_CLEARANCE + 4));
		btnCancel.setLayoutData(fdbtnOk);
		
		Label lblMessageName = new Label(shlNaClMessageProperties, SWT.NONE);
		FormData fdlblMessageName = new FormData();
		fdlblMessageName.top = new FormAttachment(0, WIDGETS_CLEARANCE+ 4);
		fdlblMessageName.left = new FormAttachment(0, WIDGETS_CLEARANCE+ 4);
		lblMessageName.setLayoutData(fdlblMessageName);
		lblMessageName.setText(Messages.MessageDialogMsgName);
		
		messageName = new Text(shlNaClMessageProperties, SWT.BORDER);
		messageName.addListener(SWT.Modify, messageNameModifyHandler);
		FormData fdmessageNameText = new FormData();
		fdmessageNameText.left = new FormAttachment(lblMessageName, WIDGETS_CLEARANCE);
		fdmessageNameText.width = 150;
		fdmessageNameText.top = new FormAttachment(lblMessageName, 0, SWT.CENTER);
		messageName.setLayoutData(fdmessageNameText);
		
		Group grpMessageDataArray = new Group(shlNaClMessageProperties, SWT.NONE);
		grpMessageDataArray.setText(Messages.MessageDialogMsgDataArray);
		grpMessageDataArray.setLayout(new FormLayout());
		FormData fdgrpMessageDataArray = new FormData();
		// The group stretches from below the message type combo (its top is set further down) to
		// just above the buttons.
		fdgrpMessageDataArray.bottom = new FormAttachment(btnCancel, -6);
		fdgrpMessageDataArray.right = new FormAttachment(100, -(WIDGETS_CLEARANCE + 4));
		fdgrpMessageDataArray.left = new FormAttachment(lblMessageName, 0, SWT.LEFT);
		fdgrpMessageDataArray.width = 450;
		grpMessageDataArray.setLayoutData(fdgrpMessageDataArray);
		
		paramTree = new Tree(grpMessageDataArray, SWT.BORDER | SWT.FULL_SELECTION);	
		paramTree.addControlListener(tableResizeHandler);
		paramTree.setToolTipText("");
		paramTree.addKeyListener(tableKeyHandler);
		paramTree.addSelectionListener(tableDblClickHandler);
		paramTree.setHeaderVisible(true);
		paramTree.setLinesVisible(true);
		fdtable = new FormData();
		// The tree's bottom is attached later to the data-name label, so the tree takes the space
		// left above the edit row.
		fdtable.left = new FormAttachment(0, WIDGETS_CLEARANCE);
		fdtable.right = new FormAttachment(100, -WIDGETS_CLEARANCE);
		fdtable.top = new FormAttachment(0, WIDGETS_CLEARANCE + 3);
		paramTree.setLayoutData(fdtable);
		
		TreeColumn tblclmnName = new TreeColumn(paramTree, SWT.NONE);
		tblclmnName.setWidth(INITIAL_COLUMN_WIDTH);
		tblclmnName.setToolTipText(Messages.MessageDialogMsgDataName);
		tblclmnName.setText(Messages.CommonStringsName);
		
		TreeColumn tblclmnType = new TreeColumn(paramTree, SWT.NONE);
		tblclmnType.setWidth(100);
		tblclmnType.setToolTipText(Messages.MessageDialogTypeTooltip1 + Messages.MessageDialogTypeTooltip2 +
				Messages.MessageDialogTypeTooltip3);
		tblclmnType.setText(Messages.CommonStringsType);
		
		TreeColumn tblclmnDescription = new TreeColumn(paramTree, SWT.NONE);
		tblclmnDescription.setToolTipText(Messages.MessageDialogDescriptionTooltip);
		tblclmnDescription.setWidth(INITIAL_DESCRIPTION_COLUMN_WIDTH);
		tblclmnDescription.setText(Messages.MessageDialogDescription);
		
		msgDataName = new Text(grpMessageDataArray, SWT.BORDER);		
		msgDataName.addListener(SWT.Modify, msgDataNameModifyHandler);
		fdmsgDataName = new FormData();
		msgDataName.setLayoutData(fdmsgDataName);
		msgDataName.addModifyListener(msgDataNameModifiedHandler);
		
		msgDataType = new Combo(grpMessageDataArray, SWT.READ_ONLY);
		fdmsgDataType = new FormData();
		fdmsgDataType.top = new FormAttachment(msgDataName, 0, SWT.CENTER);
		fdmsgDataType.left = new FormAttachment(msgDataName, WIDGETS_CLEARANCE);
		msgDataType.setLayoutData(fdmsgDataType);
		
		msgDataDescription = new Text(grpMessageDataArray, SWT.BORDER);
		FormData fdmsgDataDescription = new FormData();
		fdmsgDataDescription.right = new FormAttachment(100);
		fdmsgDataDescription.top = new FormAttachment(msgDataName, 0, SWT.CENTER);
		fdmsgDataDescription.left = new FormAttachment(msgDataType, WIDGETS_CLEARANCE);	
		msgDataDescription.setLayoutData(fdmsgDataDescription);
		
		// last data type is exceptionally "Dictionary" type that is not existing in the "Type" enumeration
		for (int index = 0, numberOfExistingTypes = SimpleMessageData.Type.values().length - 1; 
				index < numberOfExistingTypes ; ++index ) {
			msgDataType.add(SimpleMessageData.Type.values()[index].toString());
		}
		msgDataType.add(varDictionaryMessageType);
		
		Label lblMessageType = new Label(shlNaClMessageProperties, SWT.NONE);
		// Attachments that refer to widgets created later are completed once those widgets exist,
		// as here and at the type combo below.
		fdmessageNameText.right = new FormAttachment(lblMessageType, -WIDGETS_CLEARANCE);
		FormData fdlblMessageType = new FormData();
		fdlblMessageType.top = new FormAttachment(lblMessageName, 0, SWT.CENTER);
		lblMessageType.setLayoutData(fdlblMessageType);
		lblMessageType.setText(Messages.MessageDialogMsgType);
		
		messageType = new Combo(shlNaClMessageProperties, SWT.READ_ONLY);
		fdlblMessageType.right = new FormAttachment(messageType, -WIDGETS_CLEARANCE);
		fdgrpMessageDataArray.top = new FormAttachment(messageType, WIDGETS_CLEARANCE-1);
		
		messageType.addSelectionListener(msgTypeSelectedHandler);
		// The item order fixes the default: select(0) below makes NaCl the initial kind, which
		// updateFieldsFromEditedMessage overrides when an existing message is edited.
		messageType.setItems(new String[] {NACL_TYPE_NAME, JS_TYPE_NAME});		
		FormData fdmessageType = new FormData();
		fdmessageType.top = new FormAttachment(lblMessageName, 0, SWT.CENTER);
		fdmessageType.right = new FormAttachment(btnCancel, 0, SWT.RIGHT);
		messageType.setLayoutData(fdmessageType);
		
		messageType.select(0);
				
		Button btnAdd = new Button(grpMessageDataArray, SWT.NONE);
		// The edit row sits just above the Add, Update and Delete buttons at the bottom of the
		// group.
		fdmsgDataName.bottom = new FormAttachment(btnAdd, -WIDGETS_CLEARANCE);
		FormData fdbtnAdd = new FormData();
		fdbtnAdd.bottom = new FormAttachment(100, -WIDGETS_CLEARANCE );
		fdbtnAdd.left = new FormAttachment(0, WIDGETS_CLEARANCE);
		btnAdd.setLayoutData(fdbtnAdd);
		btnAdd.addSelectionListener(btnAddSelectedHandler);
		btnAdd.setText(Messages.CommonStringsAdd);
		
		btnUpdate = new Button(grpMessageDataArray, SWT.NONE);
		btnUpdate.addSelectionListener(btnUpdateSelectedHandler);
		btnUpdate.setText(Messages.CommonStringsUpdate);
		FormData fdbtnUpdate = new FormData();
		fdbtnUpdate.top = new FormAttachment(btnAdd, 0, SWT.CENTER);
		fdbtnUpdate.left = new FormAttachment(btnAdd, WIDGETS_CLEARANCE);
		btnUpdate.setLayoutData(fdbtnUpdate);
		
		btnDelete = new Button(grpMessageDataArray, SWT.NONE);
		btnDelete.addSelectionListener(btnDeleteSelectedHandler);
		btnDelete.setToolTipText(Messages.MessageDialogRemoveTooltip);
		btnDelete.setText(Messages.CommonStringsDelete);
		fdbtnDelete = new FormData();
		fdbtnDelete.top = new FormAttachment(btnAdd, 0, SWT.CENTER);
		fdbtnDelete.left = new FormAttachment(btnUpdate, WIDGETS_CLEARANCE);
		btnDelete.setLayoutData(fdbtnDelete);
		
		lblDataName = new Label(grpMessageDataArray, SWT.NONE);
		FormData fdlblDataName = new FormData();
		fdlblDataName.left = new FormAttachment(0, WIDGETS_CLEARANCE);
		fdlblDataName.bottom = new FormAttachment(msgDataName, -WIDGETS_CLEARANCE);
		lblDataName.setLayoutData(fdlblDataName);
		lblDataName.setText(Messages.MessageDialogDataName);
		
		fdtable.bottom = new FormAttachment(lblDataName, -WIDGETS_CLEARANCE);
		// The data-name field takes the width of its label above it, and the type combo and
		// description field follow it to the right.
		fdmsgDataName.left = new FormAttachment(lblDataName, 0, SWT.LEFT);
		fdmsgDataName.right = new FormAttachment(lblDataName, 0, SWT.RIGHT);
		
		
		Label lblDataType = new Label(grpMessageDataArray, SWT.NONE);
		FormData fdlblDataType = new FormData();
		fdlblDataType.left = new FormAttachment(lblDataName,WIDGETS_CLEARANCE );
		fdlblDataType.top = new FormAttachment(lblDataName, 0, SWT.CENTER);		
		lblDataType.setLayoutData(fdlblDataType);
		lblDataType.setText(Messages.MessageDialogDataType);
		
		Label lblDataDescription = new Label(grpMessageDataArray, SWT.NONE);
		FormData fdlblDataDescription = new FormData();
		fdlblDataDescription.top = new FormAttachment(lblDataType, 0, SWT.CENTER);
		fdlblDataDescription.left = new FormAttachment(msgDataDescription, 0, SWT.LEFT);
		lblDataDescription.setLayoutData(fdlblDataDescription);
		lblDataDescription.setText(Messages.MessageDialogDataDescription);
	}
}
