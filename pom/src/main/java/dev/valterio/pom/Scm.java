/*
 * Runtime-visible source-control locations; every field defaults to empty, which lets POM use a
 * bare @Scm() default.
 */
package dev.valterio.pom;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Scm {
    String connection() default "";
    String developerConnection() default "";
    String url() default "";
}
