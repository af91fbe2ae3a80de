/*
 * Exercises the mobile configurator on a config.xml copied into a fresh workspace project. Each
 * test reads the file through ConfiguratorFactory and changes it with setters. It then checks the
 * model, the XML written to the project file, or the string returned by marshalToString. In the
 * round-trip test the order matters: the assertions on the reread configurator only see what
 * marshalWidgetConfiguration wrote to disk. TestProjects.create deletes any project of the same
 * name first, so each test starts from the unchanged bundled file.
 */
package org.ixvanix.web.editor.configuration.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.ixvanix.web.common.WebConstant;
import org.ixvanix.web.config.schema.model.AppControl;
import org.ixvanix.web.config.schema.model.AppWidget;
import org.ixvanix.web.config.schema.model.BoxContent;
import org.ixvanix.web.config.schema.model.BoxLabel;
import org.ixvanix.web.config.schema.model.DataBoolean;
import org.ixvanix.web.config.schema.model.ScreenOrientationType;
import org.ixvanix.web.config.schema.model.Src;
import org.ixvanix.web.config.schema.model.WidgetContent;
import org.ixvanix.web.config.schema.model.WidgetSize;
import org.ixvanix.web.editor.configuration.ConfiguratorFactory;
import org.ixvanix.web.editor.configuration.IMobileConfigurator;
import org.junit.jupiter.api.Test;

/**
 * C1: a project's config.xml read, changed through the configurator, written and read back
 */
public class ConfiguratorTest {

	/**
	 * Casts the factory's result to IMobileConfigurator, so any other returned type fails the test
	 * with a ClassCastException.
	 */
	private static IMobileConfigurator read(IProject project) throws Exception {
		return (IMobileConfigurator) ConfiguratorFactory.unmarshalWidgetConfiguration(project);
	}

	@Test
	public void readChangeWriteReadBack() throws Exception {
		IProject project = TestProjects.create("c1");
		IMobileConfigurator config = read(project);
		// These checks pin the contents of the bundled config.xml, and later counts build on them;
		// for example, its two access entries become three after one setAccess.
		assertEquals("abcde12345.Hello", config.getApplicationAppID());
		assertEquals("index.html", config.getContentSrc());
		assertEquals(2, config.getAccess().size());
		assertEquals("abcde12345.svc", config.getService().getId());
		assertEquals(1, config.getDynamicBoxes().get(0).getContent().stream()
				.filter(BoxContent.class::isInstance).count());

		// All setters run before the single marshal call, so the reread checks every change
		// together.
		config.setSettingScreenOrientation(ScreenOrientationType.LANDSCAPE);
		config.setContentSecurityPolicyReportOnly("default-src 'self'");
		config.setAllowNavigation("example.com");
		config.setAccess("https://new.example.net", DataBoolean.FALSE);
		// Adds a second app control, so the reread expects two; its first child is a Src named
		// edit.html.
		config.setAppControl("edit.html", "enable", "http://ixvanix.org/appcontrol/operation/edit", null,
				"file", null, "local-only");
		ConfiguratorFactory.marshalWidgetConfiguration(config);

		IMobileConfigurator back = read(project);
		assertEquals(ScreenOrientationType.LANDSCAPE, back.getSettingScreenOrientation());
		assertEquals("default-src 'self'", back.getContentSecurityPolicyReportOnly().getContent());
		// No setter touched the enforcing policy, so this value comes from the seed file and shows
		// that untouched elements survive the write.
		assertEquals("script-src 'self'", back.getContentSecurityPolicy().getContent());
		assertEquals("example.com", back.getAllowNavigation().getContent());
		// Two seeded access entries plus the one added above make three.
		assertEquals(3, back.getAccess().size());
		assertEquals(2, back.getAppControls().size());
		// Index 1 is the control added above, placed after the seeded one; its Src is its first
		// child.
		Src src = (Src) back.getAppControls().get(1).getSrcOrOperationOrUri().get(0);
		assertEquals("edit.html", src.getName());
		// what the model does not name survives the round trip
		String text = TestProjects.read(project.getFile("config.xml"));
		// The whole file text is passed as the failure message, so a failing check prints what was
		// written.
		assertTrue(text.contains("background-vibration=\"disable\""), text);
		assertTrue(text.contains("launch_mode=\"single\""), text);
		// written one element a line, indented by depth
		assertTrue(text.contains("\n    <access origin=\"https://new.example.net\" subdomains=\"false\"/>\n"), text);
		// At four spaces a level, the access line sits at depth one and box-size at depth three,
		// which gives twelve spaces.
		assertTrue(text.contains("\n            <tizen:box-size"), text);
		// The box's label must keep both its lang attribute and its text through the rewrite.
		BoxLabel label = (BoxLabel) back.getDynamicBoxes().get(0).getContent().stream()
				.filter(BoxLabel.class::isInstance).findFirst().get();
		assertEquals("en", label.getLang());
		assertEquals("Box", label.getContent());
	}

	@Test
	public void emptyValuesRemoveElements() throws Exception {
		IMobileConfigurator config = read(TestProjects.create("c1empty"));
		// Both an empty string and null remove the element, so each getter returns null rather
		// than an element with empty content.
		config.setContentSecurityPolicy("");
		config.setAllowNavigation(null);
		config.setTizenContentSrc("");
		assertNull(config.getContentSecurityPolicy());
		assertNull(config.getAllowNavigation());
		assertNull(config.getTizenContent());
		// After the remove-all calls the getters return empty lists, not null, as the size and
		// equality checks require.
		config.removeAllAccess();
		config.removeAllAppControls();
		assertEquals(0, config.getAccess().size());
		assertEquals(List.of(), config.getAppControls());
	}

	@Test
	public void setApplicationBuildsIdsAndRebasesBoxes() throws Exception {
		IMobileConfigurator config = read(TestProjects.create("c1app"));
		AppWidget patterned = config.getDynamicBoxes().get(0);
		// This ID follows the package.app.suffix form under an old package and app name, so
		// setApplication has something to rebase.
		patterned.setId("zyxwv98765.Old.box");
		// A second box whose ID is off that form, with ${PROJECT_NAME} macros in its content
		// source and preview, shows how non-matching IDs and the macro are rewritten.
		AppWidget other = new AppWidget();
		other.setId("free");
		WidgetContent content = new WidgetContent();
		content.setSrc("${PROJECT_NAME}/widget.html");
		WidgetSize size = new WidgetSize();
		size.setPreview("${PROJECT_NAME}/preview.png");
		content.getContent().add(size);
		other.getContent().add(content);
		config.addElement(other);

		// With the name "My App" and package abcde12345, the space is dropped, giving the app ID
		// abcde12345.MyApp. The patterned box becomes abcde12345.MyApp.box, the free box becomes
		// the app ID plus .MyApp, and each macro becomes MyApp.
		config.setApplication("My App", "abcde12345", "");
		assertEquals("abcde12345.MyApp", config.getApplicationAppID());
		assertEquals("abcde12345.MyApp.box", patterned.getId());
		assertEquals("abcde12345.MyApp.MyApp", other.getId());
		assertEquals("MyApp/widget.html", content.getSrc());
		assertEquals("MyApp/preview.png", size.getPreview());
		// no project description: the first required version
		String text = ConfiguratorFactory.marshalToString(config);
		assertTrue(text.contains("required_version=\"" + WebConstant.REQUIRED_VERSIONS[0] + "\""), text);

		// The five-character package "short" is not kept: the app ID gets a generated
		// ten-character alphanumeric package, and the explicit version 3.0 is written.
		config.setApplication("Hello", "short", "3.0");
		String id = config.getApplicationAppID();
		assertTrue(id.matches("[0-9a-zA-Z]{10}\\.Hello"), id);
		assertNotEquals("short.Hello", id);
		assertTrue(ConfiguratorFactory.marshalToString(config).contains("required_version=\"3.0\""));

		// no name: the ID is the package, a box ID off the pattern is kept and the macro is emptied
		other.setId("free");
		content.setSrc("${PROJECT_NAME}/widget.html");
		config.setApplication(null, "abcde12345", "3.0");
		assertEquals("abcde12345", config.getApplicationAppID());
		assertEquals("free", other.getId());
		assertEquals("/widget.html", content.getSrc());
	}

	@Test
	public void appControlOrderAndOptionalChildren() throws Exception {
		IMobileConfigurator config = read(TestProjects.create("c1ac"));
		// Clearing the list first makes index 0 the control added by this test.
		config.removeAllAppControls();
		// Only three children are expected from seven arguments, two of them empty and one null,
		// and the Src's reload stays null for the value "bogus".
		config.setAppControl("a.html", "bogus", "op", "", "", "text/plain", null);
		AppControl appControl = config.getAppControls().get(0);
		assertEquals(3, appControl.getSrcOrOperationOrUri().size());
		assertNull(((Src) appControl.getSrcOrOperationOrUri().get(0)).getReload());
	}
}
