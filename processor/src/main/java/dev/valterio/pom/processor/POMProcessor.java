/*
 * Annotation processor that, for each module carrying @POM, renders the annotation to POM XML
 * through POMs.toXML and writes three files inside that module. Two go to the class output under
 * META-INF/maven/<groupId>/<artifactId>/: pom.xml and pom.properties. A top-level pom.xml goes to
 * the source output. Any element that is not a module gets a compiler error instead of output.
 */
package dev.valterio.pom.processor;

import dev.valterio.pom.POM;

import java.io.IOException;
import java.util.Properties;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.ModuleElement;
import javax.lang.model.element.TypeElement;
import javax.tools.Diagnostic;
import javax.tools.StandardLocation;

public final class POMProcessor extends AbstractProcessor {
    @Override
    public SourceVersion getSupportedSourceVersion() {
        return SourceVersion.latest();
    }

    @Override
    public Set<String> getSupportedAnnotationTypes() {
        return Set.of("dev.valterio.pom.POM");
    }


    @Override
    public boolean process(
        Set<? extends TypeElement> annotations,
        RoundEnvironment environment
    ) {
        final var filer = this.processingEnv.getFiler();
        final var messager = this.processingEnv.getMessager();

        for (final var element : environment.getElementsAnnotatedWith(POM.class)) {
            if (element instanceof ModuleElement moduleElement) {
                final var annotation = moduleElement.getAnnotation(POM.class);

                // Built once per module and written to both pom.xml files below, so the two copies
                // are always identical.
                final var xml = POMs.toXML(annotation);

                final var properties = new Properties();
                // Only these three coordinates go into pom.properties; every other annotation
                // field appears only in the XML.
                properties.put("groupId", annotation.groupId());
                properties.put("artifactId", annotation.artifactId());
                properties.put("version", annotation.version());

                try {
                    // The "<module>/" relative name places the resource in that module with an
                    // empty package, and passing element as the originating element ties the
                    // generated file to the annotated module.
                    try (
                        final var writer = filer.createResource(
                            StandardLocation.CLASS_OUTPUT,
                            moduleElement.getQualifiedName() + "/",
                            "META-INF/maven/" + annotation.groupId() + "/" + annotation.artifactId() + "/pom.xml",
                            element
                        ).openWriter()
                    ) {
                        writer.append(xml);
                    }

                    try (
                        final var writer = filer.createResource(
                            StandardLocation.CLASS_OUTPUT,
                            moduleElement.getQualifiedName() + "/",
                            "META-INF/maven/" + annotation.groupId() + "/" + annotation.artifactId() + "/pom.properties",
                            element
                        ).openWriter()
                    ) {
                        // The comment's version is read at run time from the @POM on the
                        // processor's own module, so that annotation must still be present on the
                        // module when the processor runs.
                        properties.store(writer, "Created by dev.valterio.pom.processor version " + POMProcessor.class.getModule().getAnnotation(POM.class).version());
                    }

                    try (
                        final var writer = filer.createResource(
                            StandardLocation.SOURCE_OUTPUT,
                            moduleElement.getQualifiedName() + "/",
                            "pom.xml",
                            element
                        ).openWriter()
                    ) {
                        writer.append(xml);
                    }
                } catch (IOException e) {
                    // Write failures are rethrown unchecked because process cannot declare
                    // IOException.
                    throw new RuntimeException(e);
                }
            }
            else {
                // Reporting an ERROR fails the compilation, but the loop keeps going, so every
                // misplaced @POM in the round is reported rather than just the first.
                messager.printMessage(
                    Diagnostic.Kind.ERROR,
                    "The @POM annotation should only be placeable on modules.",
                    element
                );
            }
        }


        // Returning true claims @POM, so later processors are not asked to handle it.
        return true;
    }
}
