/*
 * Declares in-memory access to the platform extension elements of config.xml on top of
 * ITizenConfigurator, so the project, the root Widget and addElement come with it. Lists and
 * single elements are returned as model objects, scalar settings go through typed getter and
 * setter pairs, and whole groups are cleared with the removeAll methods. No method here writes the
 * file.
 */
package org.ixvanix.web.editor.configuration;

import java.util.List;

import org.ixvanix.web.config.schema.model.Account;
import org.ixvanix.web.config.schema.model.ActivationType;
import org.ixvanix.web.config.schema.model.AllowNavigation;
import org.ixvanix.web.config.schema.model.AppControl;
import org.ixvanix.web.config.schema.model.AppWidget;
import org.ixvanix.web.config.schema.model.BackgroundCategory;
import org.ixvanix.web.config.schema.model.Category;
import org.ixvanix.web.config.schema.model.ContentSecurityPolicy;
import org.ixvanix.web.config.schema.model.ContentSecurityPolicyReportOnly;
import org.ixvanix.web.config.schema.model.Ime;
import org.ixvanix.web.config.schema.model.InstallLocationType;
import org.ixvanix.web.config.schema.model.Metadata;
import org.ixvanix.web.config.schema.model.ScreenOrientationType;
import org.ixvanix.web.config.schema.model.Service;
import org.ixvanix.web.config.schema.model.Setting;
import org.ixvanix.web.config.schema.model.TizenContent;
import org.ixvanix.web.config.schema.model.TrustAnchor;
import org.ixvanix.web.config.schema.model.UseSystemCertsType;

/**
 * The platform extension part of config.xml: settings, app controls, dynamic boxes, services,
 * policies and the application element.
 */
public interface IMobileConfigurator extends ITizenConfigurator {

	/**
	 * Dynamic boxes are the AppWidget model elements.
	 */
	List<AppWidget> getDynamicBoxes();

	Setting getSetting();

	TrustAnchor getTrustAnchor();

	List<AppControl> getAppControls();

	TizenContent getTizenContent();

	List<Account> getAccounts();

	List<Metadata> getMetadatas();

	List<Category> getCategories();

	ContentSecurityPolicy getContentSecurityPolicy();

	ContentSecurityPolicyReportOnly getContentSecurityPolicyReportOnly();

	AllowNavigation getAllowNavigation();

	Ime getIME();

	boolean isIME();

	List<Service> getServices();

	void setTizenContentSrc(String src);

	String getTizenContentSrc();

	/**
	 * The setting setters take model enums, so only their constants can be set.
	 */
	void setSettingScreenOrientation(ScreenOrientationType value);

	ScreenOrientationType getSettingScreenOrientation();

	void setSettingContextmenu(ActivationType type);

	ActivationType getSettingContextmenu();

	void setSettingBackgroundSupport(ActivationType type);

	ActivationType getSettingBackgroundSupport();

	void setSettingEncryption(ActivationType type);

	ActivationType getSettingEncryption();

	void setSettingInstallLocation(InstallLocationType type);

	InstallLocationType getSettingInstallLocation();

	void setSettingHWkeyEvent(ActivationType type);

	ActivationType getSettingHWkeyEvent();

	void setTrustAnchorUseSystemCerts(UseSystemCertsType value);

	UseSystemCertsType getTrustAnchorUseSystemCerts();

	/**
	 * Takes seven Strings in a fixed order: src, src reload, operation, privilege, uri, mime,
	 * visibility. Swapped arguments still compile, so callers must keep this order.
	 */
	void setAppControl(String appcontrolSrc, String appcontrolSrcReload, String appcontrolOperation, String appcontrolPrivilege, String appcontrolUri, String appcontrolMime, String appcontrolVisibility);

	void removeAllAppControls();

	void removeAllDynamicBoxes();

	void removeAllAccounts();

	void removeAllMetadatas();

	void removeAllServices();

	void removeAllCategories();

	void removeTrustAnchor();

	/**
	 * These three setters take their element's text content.
	 */
	void setContentSecurityPolicy(String content);

	void setContentSecurityPolicyReportOnly(String content);

	void setAllowNavigation(String content);

	/**
	 * Takes three Strings in the order name, package, required version; swapping them still
	 * compiles.
	 */
	void setApplication(String name, String appPackage, String requiredVersion);

	List<BackgroundCategory> getBackgroundCategories();

	void removeAllBGCategories();

	/**
	 * Returns the first service element, or null
	 */
	Service getService();
}
