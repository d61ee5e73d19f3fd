/*
 * Annotation usable only on a module declaration and kept at runtime, gathering coordinates,
 * properties, dependencies, developers, licenses and source-control details in one value. Only
 * groupId, artifactId and version lack defaults, so they must be supplied.
 */
package dev.valterio.pom;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.MODULE)
@Retention(RetentionPolicy.RUNTIME)
public @interface POM {
    String modelVersion() default "4.0.0";

    String groupId();
    String artifactId();
    String version();

    /**
     * Supplying properties replaces this whole array rather than adding to it.
     */
    Property[] properties() default {
        @Property(name = "project.build.sourceEncoding", value = "UTF-8")
    };

    Dependency[] dependencies() default {};

    String name() default "";

    String description() default "";

    String url() default "";

    String packaging() default "jar";

    Developer[] developers() default {};

    License[] licenses() default {};

    Scm scm() default @Scm();
}
