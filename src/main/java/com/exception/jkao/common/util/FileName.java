/*
 * Marks fields with a name string, empty by default, and is kept at run time so reflection can
 * read it.
 */
package com.exception.jkao.common.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FileName {
    String name() default "";
}
