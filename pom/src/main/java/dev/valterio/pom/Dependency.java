/*
 * Runtime-visible annotation holding group, artifact and version coordinates, all three required.
 */
package dev.valterio.pom;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Dependency {
    String groupId();
    String artifactId();
    String version();
}
