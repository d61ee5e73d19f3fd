/*
 * Runtime-visible name and url pair; both default to empty strings when omitted.
 */
package dev.valterio.pom;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface License {
    String name() default "";
    String url() default "";
}
