/*
 * Declares a marker annotation for methods and constructors.
 */
package org.ixvanix.web.csslint.engine;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Retained only in source, so reflection cannot see it at run time.
 */
@Retention(value=RetentionPolicy.SOURCE)
@Target(value={ElementType.METHOD, ElementType.CONSTRUCTOR})
@Documented
public @interface NeedsContext {

}
