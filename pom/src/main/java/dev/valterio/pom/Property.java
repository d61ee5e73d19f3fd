/*
 * Name and value pair, used as an element of POM's properties.
 */
package dev.valterio.pom;

public @interface Property {
    String name();
    String value();
}
