package org.ixvanix.web.tv.sec.launch.tests;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.JTextArea;

import org.ixvanix.common.connection.ConnectionPlugin;
import org.ixvanix.web.tv.sec.devicemanagerextension.deviceManagerExtension;
import org.junit.jupiter.api.Test;

/** The device manager's context-menu entry (021) on the stand-in TV device. */
public class DeviceManagerExtensionTest {

	/** "Installed Web App List" opens a window listing the apps installed on the device. */
	@Test
	public void entryListsTheInstalledApps() throws Exception {
		TvFixture.config(TvFixture.project("tvdm", "")).launch("run", null);
		new deviceManagerExtension().run(ConnectionPlugin.getDefault().getCurrentDevice());
		String[] text = { "" };
		TvFixture.waitFor(() -> (text[0] = listed()).contains("tvdm000000.tvdm"));
		for (Frame frame : Frame.getFrames()) {
			frame.dispose();
		}
		assertTrue(text[0].matches("(?s).*App Name\\s+:\\s+tvdm\\n.*App ID - Tizen\\s+:\\s+tvdm000000\\.tvdm\\n.*"),
				text[0]);
	}

	/** The text of the visible installed web apps window, or "". */
	private static String listed() {
		for (Frame frame : Frame.getFrames()) {
			if (frame.isVisible() && "Installed WEB App List".equals(frame.getTitle())) {
				JTextArea area = find(frame);
				return area == null ? "" : area.getText();
			}
		}
		return "";
	}

	private static JTextArea find(Container parent) {
		for (Component c : parent.getComponents()) {
			JTextArea area = c instanceof JTextArea ? (JTextArea) c : c instanceof Container ? find((Container) c) : null;
			if (area != null) {
				return area;
			}
		}
		return null;
	}
}
