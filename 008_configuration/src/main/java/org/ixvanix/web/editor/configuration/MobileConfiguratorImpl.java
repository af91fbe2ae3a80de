/*
 * Reads and edits a mobile application's configuration, stored as typed elements in the content
 * list inherited from TizenConfiguratorImpl. Each reader scans getContents() and picks elements by
 * runtime type: list readers copy all matches into a new list, and single readers return the first
 * match or null. Writers fetch the current element, create and add it through addElement if it is
 * absent, then set the field. String writers instead remove the element when given an empty value.
 * setApplication rebuilds the application ID and then updates the ID and project-name placeholders
 * of every app widget to match.
 */
package org.ixvanix.web.editor.configuration;

import java.util.ArrayList;
import java.util.List;

import org.ixvanix.common.AppIdGenerator;
import org.ixvanix.common.core.application.TizenProjectDescription;
import org.ixvanix.common.util.ProjectUtil;
import org.ixvanix.common.util.StringUtil;
import org.ixvanix.web.common.WebConstant;
import org.ixvanix.web.config.schema.model.Account;
import org.ixvanix.web.config.schema.model.ActivationType;
import org.ixvanix.web.config.schema.model.AllowNavigation;
import org.ixvanix.web.config.schema.model.AppControl;
import org.ixvanix.web.config.schema.model.AppWidget;
import org.ixvanix.web.config.schema.model.Application;
import org.ixvanix.web.config.schema.model.BackgroundCategory;
import org.ixvanix.web.config.schema.model.Category;
import org.ixvanix.web.config.schema.model.ContentSecurityPolicy;
import org.ixvanix.web.config.schema.model.ContentSecurityPolicyReportOnly;
import org.ixvanix.web.config.schema.model.Ime;
import org.ixvanix.web.config.schema.model.InstallLocationType;
import org.ixvanix.web.config.schema.model.Metadata;
import org.ixvanix.web.config.schema.model.Mime;
import org.ixvanix.web.config.schema.model.Operation;
import org.ixvanix.web.config.schema.model.Privilege;
import org.ixvanix.web.config.schema.model.ScreenOrientationType;
import org.ixvanix.web.config.schema.model.Service;
import org.ixvanix.web.config.schema.model.Setting;
import org.ixvanix.web.config.schema.model.Src;
import org.ixvanix.web.config.schema.model.TizenContent;
import org.ixvanix.web.config.schema.model.TrustAnchor;
import org.ixvanix.web.config.schema.model.Uri;
import org.ixvanix.web.config.schema.model.UseSystemCertsType;
import org.ixvanix.web.config.schema.model.Visibility;
import org.ixvanix.web.config.schema.model.WidgetContent;
import org.ixvanix.web.config.schema.model.WidgetSize;

public class MobileConfiguratorImpl extends TizenConfiguratorImpl
		implements IMobileConfigurator {

	public MobileConfiguratorImpl() {
	}

	// package id (10 chars) . name . widget name
	private final String WEBWIDGET_ID_TYPE_PATTERN =
			"[0-9a-zA-Z]{10}\\." + "[0-9a-zA-Z]{1,52}\\." + "[0-9a-zA-Z]{3,}";
	/**
	 * Placeholder text in widget content src and size preview values; replaceProjectNameMacro
	 * swaps it for the whitespace-stripped application name.
	 */
	private final String WEBWIDGET_MACRO_PROJECT_NAME = "${PROJECT_NAME}";
  /**
   * Category name that marks the application as an input method; isIME compares category names
   * against it.
   */
  private final String IME_CATEGORY_NAME = "http://ixvanix.org/category/ime";

	/**
	 * Collects every AppWidget at the top level of the contents, in document order. The result is
	 * a new list, so callers may remove elements while iterating it.
	 */
	@Override
	public List<AppWidget> getDynamicBoxes() {
		List<AppWidget> dynamicboxes = new ArrayList<AppWidget>();
		List<Object> elements = getContents();
		for (Object element: elements) {
			if(element instanceof AppWidget)
				dynamicboxes.add((AppWidget) element);
		}

		return dynamicboxes;
	}

	/**
	 * Returns the first Setting found, or null; any later Setting elements are ignored by every
	 * settings getter and setter below.
	 */
	@Override
	public Setting getSetting() {
		List<Object> elements = getContents();
		for (Object element: elements) {
			if(element instanceof Setting)
				return (Setting) element;
		}
		return null;
	}

	/**
	 * Same first-match lookup as getSetting, here for the TrustAnchor element.
	 */
	@Override
	public TrustAnchor getTrustAnchor() {
		List<Object> elements = getContents();
		for (Object element: elements) {
			if(element instanceof TrustAnchor)
				return (TrustAnchor) element;
		}
		return null;
	}

	/**
	 * Builds a fresh list of all AppControl elements; removeAllAppControls relies on it being a
	 * copy.
	 */
	@Override
	public List<AppControl> getAppControls() {
		List<AppControl> appcontrols = new ArrayList<AppControl>();
		List<Object> elements = getContents();
		for (Object element: elements) {
			if(element instanceof AppControl)
				appcontrols.add((AppControl) element);
		}

		return appcontrols;
	}

	/**
	 * First TizenContent element or null; setTizenContentSrc uses this to decide between updating,
	 * creating and removing.
	 */
	@Override
	public TizenContent getTizenContent() {
		List<Object> elements = getContents();
		for (Object element: elements) {
			if(element instanceof TizenContent)
				return (TizenContent) element;
		}
		return null;
	}

	@Override
	public List<Account> getAccounts() {
		List<Account> accounts = new ArrayList<Account>();
		List<Object> elements = getContents();
		for (Object element: elements) {
			if(element instanceof Account)
				accounts.add((Account) element);
		}

		return accounts;
	}

	@Override
	public List<Metadata> getMetadatas() {
		List<Metadata> metadatas = new ArrayList<Metadata>();
		List<Object> elements = getContents();
		for (Object element: elements) {
			if(element instanceof Metadata)
				metadatas.add((Metadata) element);
		}

		return metadatas;
	}

	/**
	 * Only top-level Category elements are returned; isIME scans this list.
	 */
	@Override
	public List<Category> getCategories() {
		List<Category> categories = new ArrayList<Category>();
		List<Object> elements = getContents();
		for (Object element: elements) {
			if(element instanceof Category)
				categories.add((Category) element);
		}

		return categories;
	}

	/**
	 * First-match lookup; setContentSecurityPolicy updates this same element rather than adding
	 * another.
	 */
	@Override
	public ContentSecurityPolicy getContentSecurityPolicy() {
		List<Object> elements = getContents();
		for (Object element: elements) {
			if(element instanceof ContentSecurityPolicy)
				return (ContentSecurityPolicy) element;
		}
		return null;
	}

	@Override
	public ContentSecurityPolicyReportOnly getContentSecurityPolicyReportOnly() {
		List<Object> elements = getContents();
		for (Object element: elements) {
			if(element instanceof ContentSecurityPolicyReportOnly)
				return (ContentSecurityPolicyReportOnly) element;
		}
		return null;
	}

	@Override
	public AllowNavigation getAllowNavigation() {
		List<Object> elements = getContents();
		for (Object element: elements) {
			if(element instanceof AllowNavigation)
				return (AllowNavigation) element;
		}
		return null;
	}

	@Override
	public Ime getIME() {
		List<Object> elements = getContents();
		for (Object element: elements) {
			if(element instanceof Ime)
				return (Ime) element;
		}
		return null;
	}

  /**
   * Calling equals on the constant keeps a category with a null name from throwing; such a
   * category simply does not match.
   */
  @Override
  public boolean isIME() {
    final List<Category> categoryList = getCategories();
    for (Category category : categoryList) {
      if (IME_CATEGORY_NAME.equals(category.getName()))
        return true;
    }

    return false;
  }

	@Override
	public List<Service> getServices() {
		List<Service> services = new ArrayList<Service>();
		List<Object> elements = getContents();
		for (Object element: elements) {
			if(element instanceof Service)
				services.add((Service) element);
		}

		return services;
	}

	/**
	 * Returns the first service in document order, or null when there are none.
	 */
	@Override
	public Service getService() {
		List<Service> services = getServices();
		return services.isEmpty() ? null : services.get(0);
	}

	/**
	 * An empty src removes the TizenContent element entirely rather than leaving it with an empty
	 * attribute. Otherwise the existing element is reused, or one is created and added first.
	 */
	@Override
	public void setTizenContentSrc(String src) {
		TizenContent tizenContent = getTizenContent();
		if(StringUtil.isEmpty(src)) {
			if(tizenContent != null)
				removeElement(tizenContent);
			return;
		}
		if(tizenContent == null) {
			tizenContent = new TizenContent();
			addElement(tizenContent);
		}
		tizenContent.setSrc(src);
	}

	/**
	 * Returns null both when the element is absent and when its src is unset.
	 */
	@Override
	public String getTizenContentSrc() {
    final TizenContent tizenContent = getTizenContent();
    if (tizenContent != null)
      return tizenContent.getSrc();
		return null;
	}

	/**
	 * The Setting element is created on the first write, even when the value is null, so setting
	 * any field adds it to the document.
	 */
	@Override
	public void setSettingScreenOrientation(ScreenOrientationType value) {
		Setting setting = getSetting();
		if(setting == null) {
			setting = new Setting();
			addElement(setting);
		}
		setting.setScreenOrientation(value);
	}

	/**
	 * Null means either no Setting element or no orientation stored in it.
	 */
	@Override
	public ScreenOrientationType getSettingScreenOrientation() {
    final Setting setting = getSetting();
    if (setting != null)
      return setting.getScreenOrientation();
		return null;
	}

	/**
	 * Shares the single Setting element with the other setting writers; each changes only its own
	 * field.
	 */
	@Override
	public void setSettingContextmenu(ActivationType type) {
		Setting setting = getSetting();
		if(setting == null) {
			setting = new Setting();
			addElement(setting);
		}
		setting.setContextMenu(type);
	}

	@Override
	public ActivationType getSettingContextmenu() {
    final Setting setting = getSetting();
    if (setting != null)
      return setting.getContextMenu();
		return null;
	}

	/**
	 * Creates the Setting element if needed, then stores the background support value.
	 */
	@Override
	public void setSettingBackgroundSupport(ActivationType type) {
		Setting setting = getSetting();
		if(setting == null) {
			setting = new Setting();
			addElement(setting);
		}
		setting.setBackgroundSupport(type);
	}

	@Override
	public ActivationType getSettingBackgroundSupport() {
    final Setting setting = getSetting();
    if (setting != null)
      return setting.getBackgroundSupport();
		return null;
	}

	/**
	 * Same create-on-demand pattern as the other setting writers.
	 */
	@Override
	public void setSettingEncryption(ActivationType type) {
		Setting setting = getSetting();
		if(setting == null) {
			setting = new Setting();
			addElement(setting);
		}
		setting.setEncryption(type);
	}

	@Override
	public ActivationType getSettingEncryption() {
    final Setting setting = getSetting();
    if (setting != null)
      return setting.getEncryption();
		return null;
	}

	/**
	 * Install location lives on the same Setting element as the activation flags.
	 */
	@Override
	public void setSettingInstallLocation(InstallLocationType type) {
		Setting setting = getSetting();
		if(setting == null) {
			setting = new Setting();
			addElement(setting);
		}
		setting.setInstallLocation(type);
	}

	@Override
	public InstallLocationType getSettingInstallLocation() {
    final Setting setting = getSetting();
    if (setting != null)
      return setting.getInstallLocation();
		return null;
	}

	/**
	 * Stores the hardware key event flag on the shared Setting element.
	 */
	@Override
	public void setSettingHWkeyEvent(ActivationType type) {
		Setting setting = getSetting();
		if(setting == null) {
			setting = new Setting();
			addElement(setting);
		}
		setting.setHwkeyEvent(type);
	}

	@Override
	public ActivationType getSettingHWkeyEvent() {
    final Setting setting = getSetting();
    if (setting != null)
      return setting.getHwkeyEvent();
		return null;
	}

	/**
	 * Creates the TrustAnchor element on first use; removeTrustAnchor is the only way here to drop
	 * it again.
	 */
	@Override
	public void setTrustAnchorUseSystemCerts(UseSystemCertsType value) {
		TrustAnchor trustAnchor = getTrustAnchor();
		if(trustAnchor == null) {
			trustAnchor = new TrustAnchor();
			addElement(trustAnchor);
		}
		trustAnchor.setUseSystemCerts(value);
	}

	@Override
	public UseSystemCertsType getTrustAnchorUseSystemCerts() {
    final TrustAnchor trustAnchor = getTrustAnchor();
    if (trustAnchor != null)
      return trustAnchor.getUseSystemCerts();
		return null;
	}

	/**
	 * Appends a new AppControl on every call and never replaces an existing one, so two calls add
	 * two entries. Children are added in a fixed order: src, operation, then uri, mime, privilege
	 * and visibility when non-empty.
	 */
	@Override
	public void setAppControl(String appcontrolSrc, String appcontrolSrcReload,
											String appcontrolOperation, String appcontrolPrivilege,
											String appcontrolUri, String appcontrolMime,
											String appcontrolVisibility) {
		AppControl appControl = new AppControl();
		Src src = new Src();
		src.setName(appcontrolSrc);
		appControl.getSrcOrOperationOrUri().add(src);
		// An unrecognised reload value makes fromValue throw IllegalArgumentException, which is
		// caught here, so the Src is kept but has no reload value.
		try {
			src.setReload(ActivationType.fromValue(appcontrolSrcReload));
		} catch (IllegalArgumentException e) {
		}
		// The operation is added even when its name is empty, unlike the optional children below.
		Operation operation = new Operation();
		operation.setName(appcontrolOperation);
		appControl.getSrcOrOperationOrUri().add(operation);
		if(!StringUtil.isEmpty(appcontrolUri)) {
			Uri uri = new Uri();
			uri.setName(appcontrolUri);
			appControl.getSrcOrOperationOrUri().add(uri);
		}
		if(!StringUtil.isEmpty(appcontrolMime)) {
			Mime mime = new Mime();
			mime.setName(appcontrolMime);
			appControl.getSrcOrOperationOrUri().add(mime);
		}
		if(!StringUtil.isEmpty(appcontrolPrivilege)) {
			Privilege privilege = new Privilege();
			privilege.setName(appcontrolPrivilege);
			appControl.getSrcOrOperationOrUri().add(privilege);
		}
		if(!StringUtil.isEmpty(appcontrolVisibility)) {
			Visibility visibility = new Visibility();
			visibility.setName(appcontrolVisibility);
			appControl.getSrcOrOperationOrUri().add(visibility);
		}

		addElement(appControl);
	}

	/**
	 * Iterates a copy returned by getAppControls, so each removeElement call does not disturb the
	 * loop.
	 */
	@Override
	public void removeAllAppControls() {
		List<AppControl> appControls = getAppControls();
		for (AppControl appControl : appControls) {
			removeElement(appControl);
		}
	}

	/**
	 * Removes every top-level AppWidget, iterating a fresh list for the same reason as
	 * removeAllAppControls.
	 */
	@Override
	public void removeAllDynamicBoxes() {
		List<AppWidget> dynamicboxes = getDynamicBoxes();
		for(AppWidget dynamicbox : dynamicboxes) {
			removeElement(dynamicbox);
		}
	}

	@Override
	public void removeAllAccounts() {
		List<Account> accounts = getAccounts();
		for (Account account : accounts) {
			removeElement(account);
		}
	}

	@Override
	public void removeAllMetadatas() {
		List<Metadata> metadatas = getMetadatas();
		for (Metadata metadata : metadatas) {
			removeElement(metadata);
		}
	}

	@Override
	public void removeAllServices() {
		List<Service> services = getServices();
		for (Service service : services) {
			removeElement(service);
		}
	}

	@Override
	public void removeAllCategories() {
		List<Category> categories = getCategories();
		for (Category category : categories) {
			removeElement(category);
		}
	}

	/**
	 * Does nothing when no TrustAnchor element exists.
	 */
	@Override
	public void removeTrustAnchor() {
		TrustAnchor trustAnchor = getTrustAnchor();
		if(trustAnchor != null)
			removeElement(trustAnchor);
	}

	/**
	 * Empty content removes the policy element; otherwise the first existing one is updated or a
	 * new one is added.
	 */
	@Override
	public void setContentSecurityPolicy(String content) {
		ContentSecurityPolicy contentSecurityPolicy = getContentSecurityPolicy();
		if(StringUtil.isEmpty(content)) {
			if(contentSecurityPolicy != null)
				removeElement(contentSecurityPolicy);
			return;
		}
		if(contentSecurityPolicy == null) {
			contentSecurityPolicy = new ContentSecurityPolicy();
			addElement(contentSecurityPolicy);
		}
		contentSecurityPolicy.setContent(content);
	}

	/**
	 * Same remove-on-empty, create-or-update rule as setContentSecurityPolicy, for the report-only
	 * policy.
	 */
	@Override
	public void setContentSecurityPolicyReportOnly(String content) {
		ContentSecurityPolicyReportOnly contentSecurityPolicyReportOnly = getContentSecurityPolicyReportOnly();
		if(StringUtil.isEmpty(content)) {
			if(contentSecurityPolicyReportOnly != null)
				removeElement(contentSecurityPolicyReportOnly);
			return;
		}
		if(contentSecurityPolicyReportOnly == null) {
			contentSecurityPolicyReportOnly = new ContentSecurityPolicyReportOnly();
			addElement(contentSecurityPolicyReportOnly);
		}
		contentSecurityPolicyReportOnly.setContent(content);
	}

	/**
	 * Same remove-on-empty, create-or-update rule, applied to the AllowNavigation element.
	 */
	@Override
	public void setAllowNavigation(String content) {
		AllowNavigation allowNavigation = getAllowNavigation();
		if(StringUtil.isEmpty(content)) {
			if(allowNavigation != null)
				removeElement(allowNavigation);
			return;
		}
		if(allowNavigation == null) {
			allowNavigation = new AllowNavigation();
			addElement(allowNavigation);
		}
		allowNavigation.setContent(content);
	}

	/**
	 * Order matters here: the application ID must be final before the widget loop, which compares
	 * and prefixes widget IDs with it.
	 */
	@Override
	public void setApplication(String name, String appPackage, String requiredVersion) {
		String appWidgetID;
		String appWidgetIDName;
		String applicationID;

		Application application = getApplication();
		if(application == null) {
			application = new Application();
			addElement(application);
		}

		// A package that is empty or not exactly 10 characters long is replaced by a generated
		// one, for example "abc" becomes a new ID from AppIdGenerator.
		if(StringUtil.isEmpty(appPackage) || appPackage.length() != 10) {
			appPackage = AppIdGenerator.getInstance().create();
		}

		// With no version given, the project's description version is tried. It is kept only if it
		// equals one of WebConstant.REQUIRED_VERSIONS ignoring case, and otherwise the first entry
		// of that array is used. A version passed in explicitly is kept as given.
		if (StringUtil.isEmpty(requiredVersion)) {
			TizenProjectDescription tizenDesc = ProjectUtil
					.getTizenProjectDescription(project);
			if (tizenDesc != null) {
		    requiredVersion = tizenDesc.getVersion();
			}
			boolean isRequiredVersion = false;
			for (String version : WebConstant.REQUIRED_VERSIONS) {
				if (version.equalsIgnoreCase(requiredVersion)) {
					isRequiredVersion = true;
					break;
				}
			}
			if (!isRequiredVersion) {
				requiredVersion = WebConstant.REQUIRED_VERSIONS[0];
			}
		}

		// With no name the ID is just the package. Otherwise all whitespace is stripped, so "My
		// App" with package P gives the ID "P.MyApp".
		if(StringUtil.isEmpty(name)) {
			name = "";
			application.setId(appPackage);
		} else {
      name = name.replaceAll("\\s", "");
			application.setId(appPackage+"."+name);
		}
		application.setPackage(appPackage);
		application.setRequiredVersion(requiredVersion);

		// Widgets whose ID already contains the application ID keep it. Others are rebased onto
		// the application ID, and every widget gets its placeholders replaced.
		List<AppWidget> appWidgets = getDynamicBoxes();
		for(AppWidget appWidget : appWidgets) {
			appWidgetID = appWidget.getId();
			applicationID = application.getId();
			if(appWidgetID.contains(applicationID)) {
				// no needs to add application ID
			} else {
				appWidgetIDName = "";
				// For a pattern match such as "ABCDEFGHIJ.Old.box1", the substring from the last
				// dot is ".box1", so the new ID is "P.MyApp.box1".
				if(appWidgetID.matches(WEBWIDGET_ID_TYPE_PATTERN)) {
					appWidgetIDName = appWidgetID.substring(appWidgetID.lastIndexOf('.'));
					appWidget.setId(applicationID+appWidgetIDName);
				} else if (!name.isEmpty()) {
					// IDs not matching the pattern lose their old text and take the stripped
					// application name as their last segment; with no name they are kept.
					appWidget.setId(applicationID+"."+name);
				}
			}
			// Runs for every widget, including those whose ID was kept; with no name the
			// placeholder is replaced by an empty string.
			replaceProjectNameMacro(appWidget, name);
		}
	}

	/**
	 * Replaces every occurrence of the placeholder in each widget content src and each size
	 * preview of the given widget. Null values are skipped.
	 */
	private void replaceProjectNameMacro(AppWidget appWidget, String projectName){
		List<WidgetContent> widgetContents = getWebWidgetContents(appWidget);
		for (final WidgetContent widgetContent : widgetContents) {
			final String widgetContentSrc = widgetContent.getSrc();
			if (widgetContentSrc != null && widgetContentSrc.contains(WEBWIDGET_MACRO_PROJECT_NAME)) {
				widgetContent.setSrc(widgetContentSrc.replace(WEBWIDGET_MACRO_PROJECT_NAME, projectName));
			}
			List<WidgetSize> widgetSizes = getWebWidgetSize(widgetContent);
			for (final WidgetSize widgetSize : widgetSizes) {
				final String widgetSizePreview = widgetSize.getPreview();
				if (widgetSizePreview != null && widgetSizePreview.contains(WEBWIDGET_MACRO_PROJECT_NAME)) {
					widgetSize.setPreview(widgetSizePreview.replace(
										WEBWIDGET_MACRO_PROJECT_NAME, projectName));
				}
			}
		}
	}

	/**
	 * Picks WidgetSize children of one WidgetContent in order, returning a new list.
	 */
	private List<WidgetSize> getWebWidgetSize(WidgetContent widgetContent) {
		List<WidgetSize> widgetSizes = new ArrayList<WidgetSize>();
		List<Object> elements = widgetContent.getContent();
		for (Object element : elements) {
			if (element instanceof WidgetSize)
        widgetSizes.add((WidgetSize) element);
		}
		return widgetSizes;
	}
  
	/**
	 * Only direct WidgetContent children of the widget are returned; nested elements are not
	 * searched.
	 */
	private List<WidgetContent> getWebWidgetContents(AppWidget appWidget) {
		List<WidgetContent> widgetContests = new ArrayList<WidgetContent>();
		List<Object> elements = appWidget.getContent();
		for (Object element: elements) {
			if(element instanceof WidgetContent)
				widgetContests.add((WidgetContent) element);
		}

		return widgetContests;
	}

  /**
   * Collects top-level BackgroundCategory elements into a new list, separate from getCategories
   * because they are a different type.
   */
  @Override
  public List<BackgroundCategory> getBackgroundCategories() {
    List<BackgroundCategory> bcs = new ArrayList<BackgroundCategory>();
    List<Object> elements = getContents();
    for (Object element: elements) {
      if (element instanceof BackgroundCategory)
        bcs.add((BackgroundCategory) element);
    }

    return bcs;
  }

  /**
   * Removes each background category found by getBackgroundCategories; other categories are left
   * in place.
   */
  @Override
  public void removeAllBGCategories() {
    List<BackgroundCategory> bgCategories = getBackgroundCategories();
    for (BackgroundCategory bgCategory : bgCategories) {
      removeElement(bgCategory);
    }

  }

}
