/*
 * Maps the dependencies element as a list of Dependency children, each bound to the dependency
 * element in the namespace its annotation names.
 */
package org.ixvanix.web.config.schema.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The packages the app depends on.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "dependency" })
@XmlRootElement(name = "dependencies")
public class Dependencies {

    @XmlElement(name = "dependency", namespace = "http://ixvanix.org/ns/widgets")
    protected List<Dependency> dependency;

    // Creates the list on first use and returns it live. There is no setter, so callers add or
    // remove dependencies through it, and the list order is the order they are written.
    public List<Dependency> getDependency() {
        if (dependency == null) {
            dependency = new ArrayList<Dependency>();
        }
        return this.dependency;
    }
}
