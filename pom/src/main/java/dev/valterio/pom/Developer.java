/*
 * Runtime-visible annotation for one developer; each field defaults to empty, so any subset can be
 * given.
 */
package dev.valterio.pom;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Developer {
    String name() default "";
    String email() default "";
    String organization() default "";
    String organizationUrl() default "";
}
