/*
 * Converts a @POM annotation into an indented POM XML string by building a DOM tree and
 * serializing it. Children of project follow a fixed order: modelVersion, groupId, artifactId,
 * version, properties, name, description, url, packaging, scm, developers, licenses, dependencies.
 * Empty string values are skipped through toXMLHelper, and each list section is emitted only when
 * its array is non-empty.
 */
package dev.valterio.pom.processor;

import dev.valterio.pom.POM;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

final class POMs {
    /**
     * Holds only static helpers, so no instances are made.
     */
    private POMs() {
    }

    /**
     * Appends <name>value</name> to parent and returns the new element, or appends nothing and
     * returns null when value is the empty string; setTextContent stores raw text, so on output a
     * value like a<b is escaped to a&lt;b.
     */
    private static Element toXMLHelper(Document document, Element parent, String name, String value) {
        if (!"".equals(value)) {
            final var child = document.createElement(name);
            child.setTextContent(value);
            parent.appendChild(child);
            return child;
        }
        else {
            return null;
        }
    }

    public static String toXML(POM pom) {
        final var factory = DocumentBuilderFactory.newDefaultInstance();
        try {
            final var document = factory.newDocumentBuilder().newDocument();

            final var projectElement = document.createElement("project");
            // The document builder is not namespace-aware, so these namespace declarations are
            // plain attributes copied verbatim into the output.
            projectElement.setAttribute("xmlns", "http://maven.apache.org/POM/4.0.0");
            projectElement.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
            projectElement.setAttribute("xsi:schemaLocation", "http://maven.apache.org/POM/4.0.0 http://maven.apache.org/xsd/maven-4.0.0.xsd");
            document.appendChild(projectElement);

            toXMLHelper(document, projectElement, "modelVersion", pom.modelVersion());
            toXMLHelper(document, projectElement, "groupId", pom.groupId());
            toXMLHelper(document, projectElement, "artifactId", pom.artifactId());
            toXMLHelper(document, projectElement, "version", pom.version());

            // Property names become element names exactly as given; a name that is not a legal XML
            // name makes createElement throw DOMException, which is unchecked and not caught by
            // the handler below.
            if (pom.properties().length != 0) {
                final var propertiesElement = document.createElement("properties");
                for (final var property : pom.properties()) {
                    final var propertyElement = document.createElement(property.name());
                    propertyElement.setTextContent(property.value());
                    propertiesElement.appendChild(propertyElement);
                }

                projectElement.appendChild(propertiesElement);
            }

            toXMLHelper(document, projectElement, "name", pom.name());
            toXMLHelper(document, projectElement, "description", pom.description());
            toXMLHelper(document, projectElement, "url", pom.url());

            toXMLHelper(document, projectElement, "packaging", pom.packaging());

            // The scm block appears if any of its three fields is non-empty, and then holds only
            // the non-empty ones; with just url set the output is <scm><url>…</url></scm>.
            if (!"".equals(pom.scm().connection()) || !"".equals(pom.scm().developerConnection()) || !"".equals(pom.scm().url())) {
                final var scmElement = document.createElement("scm");
                toXMLHelper(document, scmElement, "connection", pom.scm().connection());
                toXMLHelper(document, scmElement, "developerConnection", pom.scm().developerConnection());
                toXMLHelper(document, scmElement, "url", pom.scm().url());
                projectElement.appendChild(scmElement);
            }

            if (pom.developers().length != 0) {
                final var developersElement = document.createElement("developers");

                for (final var developer : pom.developers()) {
                    // A developer whose fields are all empty still yields an empty developer
                    // element, since only the whole section is gated on the array length.
                    final var developerElement = document.createElement("developer");
                    toXMLHelper(document, developerElement, "name", developer.name());
                    toXMLHelper(document, developerElement, "email", developer.email());
                    toXMLHelper(document, developerElement, "organization", developer.organization());
                    toXMLHelper(document, developerElement, "organizationUrl", developer.organizationUrl());
                    developersElement.appendChild(developerElement);
                }

                projectElement.appendChild(developersElement);
            }

            if (pom.licenses().length != 0) {
                final var licensesElement = document.createElement("licenses");

                for (final var license : pom.licenses()) {
                    final var licenseElement = document.createElement("license");
                    toXMLHelper(document, licenseElement, "name", license.name());
                    toXMLHelper(document, licenseElement, "url", license.url());
                    licensesElement.appendChild(licenseElement);
                }

                projectElement.appendChild(licensesElement);
            }

            if (pom.dependencies().length != 0) {
                final var dependenciesElement = document.createElement("dependencies");

                for (final var dependency : pom.dependencies()) {
                    final var dependencyElement = document.createElement("dependency");
                    toXMLHelper(document, dependencyElement, "groupId", dependency.groupId());
                    toXMLHelper(document, dependencyElement, "artifactId", dependency.artifactId());
                    toXMLHelper(document, dependencyElement, "version", dependency.version());
                    dependenciesElement.appendChild(dependencyElement);
                }

                projectElement.appendChild(dependenciesElement);
            }

            // A transformer created without a stylesheet copies the tree unchanged; INDENT adds
            // line breaks and indentation between elements.
            final var transformer = TransformerFactory.newDefaultInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");

            final var source = new DOMSource(document);
            final var stream = new ByteArrayOutputStream();
            transformer.transform(
                source,
                new StreamResult(stream)
            );

            // The output is decoded with UTF-8 unless a project.build.sourceEncoding property
            // names another charset; with several such properties the last one wins because the
            // loop does not stop at a match, and an unknown name makes Charset.forName throw.
            Charset charset = StandardCharsets.UTF_8;
            for (final var property : pom.properties()) {
                if (property.name().equals("project.build.sourceEncoding")) {
                    charset = Charset.forName(property.value());
                }
            }

            return stream.toString(charset);
        } catch (ParserConfigurationException | TransformerException e) {
            throw new IllegalStateException(e);
        }
    }
}
