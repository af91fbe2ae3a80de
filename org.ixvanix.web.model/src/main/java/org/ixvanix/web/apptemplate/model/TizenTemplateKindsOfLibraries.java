package org.ixvanix.web.apptemplate.model;

import javax.xml.bind.annotation.XmlEnum;

/**
 * Where a template library goes in a project: the UI framework folder, js/, css/ or the root
 */
@XmlEnum
public enum TizenTemplateKindsOfLibraries {
	TIZENWEBUIFW, JAVASCRIPT, CSS, ETC
}
