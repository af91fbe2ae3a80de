/*
 * Maps the setting element as a flat group of optional attributes. Orientation and install
 * location use their own enums, and the four switches for context menu, background support,
 * encryption and hardware keys use ActivationType. Every field stays null when its attribute is
 * missing, and the marshaller then omits it, so null means unset rather than any default.
 */
package org.ixvanix.web.config.schema.model;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * The setting element: orientation, context menu, background support, encryption, install location and hardware key handling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {})
@XmlRootElement(name = "setting")
public class Setting {

    // The attribute text is matched against the @XmlEnumValue strings of ScreenOrientationType, so
    // "landscape" in the file becomes LANDSCAPE here and is written back as "landscape".
    @XmlAttribute(name = "screen-orientation")
    protected ScreenOrientationType screenOrientation;

    @XmlAttribute(name = "context-menu")
    protected ActivationType contextMenu;

    @XmlAttribute(name = "background-support")
    protected ActivationType backgroundSupport;

    @XmlAttribute(name = "encryption")
    protected ActivationType encryption;

    // Mapped in the same way: "internal-only" becomes INTERNAL_ONLY, and writing maps it back to
    // that exact string.
    @XmlAttribute(name = "install-location")
    protected InstallLocationType installLocation;

    @XmlAttribute(name = "hwkey-event")
    protected ActivationType hwkeyEvent;

    // Attributes of newer schema versions are kept so that a save writes them back.
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap<QName, String>();

    public ScreenOrientationType getScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenOrientation(ScreenOrientationType value) {
        this.screenOrientation = value;
    }

    public ActivationType getContextMenu() {
        return contextMenu;
    }

    public void setContextMenu(ActivationType value) {
        this.contextMenu = value;
    }

    public ActivationType getBackgroundSupport() {
        return backgroundSupport;
    }

    public void setBackgroundSupport(ActivationType value) {
        this.backgroundSupport = value;
    }

    public ActivationType getEncryption() {
        return encryption;
    }

    public void setEncryption(ActivationType value) {
        this.encryption = value;
    }

    public InstallLocationType getInstallLocation() {
        return installLocation;
    }

    public void setInstallLocation(InstallLocationType value) {
        this.installLocation = value;
    }

    public ActivationType getHwkeyEvent() {
        return hwkeyEvent;
    }

    public void setHwkeyEvent(ActivationType value) {
        this.hwkeyEvent = value;
    }

    // Returns the live map, not a copy. Putting a QName key here adds that attribute on the next
    // write, and removing one drops it.
    public Map<QName, String> getOtherAttributes() {
        return otherAttributes;
    }
}
