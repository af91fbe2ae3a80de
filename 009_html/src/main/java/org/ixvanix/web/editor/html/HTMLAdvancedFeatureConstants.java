package org.ixvanix.web.editor.html;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;

/**
 * Constants of the HTML editor's advanced features: breadcrumb, content assist and hovers.
 */
public interface HTMLAdvancedFeatureConstants {

    Color BREADCRUMB_BACKGROUND = new Color(255, 255, 255);

    /**
     * The tags whose attributes refer to other web files.
     */
    enum HTMLTag {
        A("a"), IMG("img"), LINK("link"), SCRIPT("script"), IFRAME("iframe");

        private static final Map<String, HTMLTag> lookup = new HashMap<String, HTMLTag>();
        static {
            for (HTMLTag tag : values()) {
                lookup.put(tag.name, tag);
            }
        }

        private final String name;

        private HTMLTag(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * @return the tag of the lower-case name, or null when unknown
         */
        public static HTMLTag getHTMLTag(String name) {
            return lookup.get(name);
        }
    }

    /**
     * The attributes the advanced features handle.
     */
    enum HTMLTagAttribute {
        ID("id"), CLASS("class"), HREF("href"), SRC("src");

        private static final Map<String, HTMLTagAttribute> lookup = new HashMap<String, HTMLTagAttribute>();
        static {
            for (HTMLTagAttribute attribute : values()) {
                lookup.put(attribute.name, attribute);
            }
        }

        private final String name;

        private HTMLTagAttribute(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * @return the attribute of the lower-case name, or null when unknown
         */
        public static HTMLTagAttribute getHTMLTagAttribute(String name) {
            return lookup.get(name);
        }
    }
}
