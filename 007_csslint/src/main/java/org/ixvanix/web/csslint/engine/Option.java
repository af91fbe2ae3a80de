package org.ixvanix.web.csslint.engine;

import java.util.Locale;

/**
 * The CSSLint rules. Each is turned on by its rule id, {@link #getLowerName()}, which is also the
 * preference key of the rule.
 */
public enum Option {
    ADJOINING_CLASSES,
    BOX_MODEL,
    BOX_SIZING,
    BULLETPROOF_FONT_FACE,
    COMPATIBLE_VENDOR_PREFIXES,
    DISPLAY_PROPERTY_GROUPING,
    DUPLICATE_BACKGROUND_IMAGES,
    DUPLICATE_PROPERTIES,
    EMPTY_RULES,
    ERRORS,
    FALLBACK_COLORS,
    FLOATS,
    FONT_FACES,
    FONT_SIZES,
    GRADIENTS,
    IDS,
    IMPORT_IE_LIMIT,
    IMPORT,
    IMPORTANT,
    KNOWN_PROPERTIES,
    ORDER_ALPHABETICAL,
    OUTLINE_NONE,
    OVERQUALIFIED_ELEMENTS,
    QUALIFIED_HEADINGS,
    REGEX_SELECTORS,
    RULES_COUNT,
    SELECTOR_MAX_APPROACHING,
    SELECTOR_MAX,
    SELECTOR_NEWLINE,
    SHORTHAND,
    STAR_PROPERTY_HACK,
    TEXT_INDENT,
    UNDERSCORE_PROPERTY_HACK,
    UNIQUE_HEADINGS,
    UNIVERSAL_SELECTOR,
    UNQUALIFIED_ATTRIBUTES,
    VENDOR_PREFIX,
    ZERO_UNITS;

    /**
     * Returns the CSSLint rule id, e.g. "empty-rules" for EMPTY_RULES.
     */
    public String getLowerName() {
        return name().toLowerCase(Locale.ROOT).replace('_', '-');
    }

    /**
     * Returns the type of the option's value. A rule is either on or off.
     */
    public Class<?> getType() {
        return Boolean.class;
    }
}
