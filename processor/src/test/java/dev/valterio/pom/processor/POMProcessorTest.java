/*
 * Tests the processor end to end: each test writes module m's sources into a fresh directory, runs
 * the system javac with the processor loaded from the processor module path, and checks the
 * pom.xml and pom.properties it produces. The annotated helper builds the module-info, compile
 * runs javac and records where it wrote and what it reported, and body reads a generated pom.xml
 * back. body and errors always refer to the most recent compile call, so each check must follow
 * the compile it is about.
 */
package dev.valterio.pom.processor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.valterio.pom.POM;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class POMProcessorTest {
    /**
     * The class output root, then module m's folder, then META-INF/maven/ followed by the groupId
     * and artifactId that annotated always passes (g and a).
     */
    private static final String META_INF = "classes/m/META-INF/maven/g/a/";

    @TempDir
    Path dir;

    // What the last compilation wrote under, and what javac reported.
    private Path out;
    private final ByteArrayOutputStream errors = new ByteArrayOutputStream();

    /**
     * Compiles module m in multi-module mode with the annotations and the processor on
     * --processor-module-path, as the processor's users do, and returns javac's exit code.
     */
    private int compile(Map<String, String> sources, String... options) throws IOException, URISyntaxException {
        // Each call gets its own directory, so a second compile in the same test never sees files
        // from the first; the notExists check in failsOnWhatCannotBeWritten depends on this.
        this.out = Files.createTempDirectory(this.dir, "out");
        for (final var source : sources.entrySet()) {
            // Keys are paths relative to src/m, because --module-source-path expects each module's
            // sources in a folder named after the module.
            final var file = this.out.resolve("src/m/" + source.getKey());
            Files.createDirectories(file.getParent());
            Files.writeString(file, source.getValue());
        }

        final var annotations = location(POM.class);
        // The annotations go on --module-path so that requires static resolves, and again on
        // --processor-module-path because the processor needs them at run time.
        final var arguments = new ArrayList<>(List.of(
            "--module-source-path", this.out.resolve("src").toString(),
            "--module-path", annotations,
            "--processor-module-path", annotations + File.pathSeparator + location(POMProcessor.class),
            "-d", this.out.resolve("classes").toString(),
            "-s", this.out.resolve("sources").toString(),
            "--module", "m"
        ));
        // Extra options come after the fixed ones, for example -encoding ISO-8859-1.
        arguments.addAll(List.of(options));
        // Clearing here keeps messages from an earlier compile out of this run's assertions.
        this.errors.reset();
        // The null streams send javac's own input and output to the defaults, diagnostics go to
        // errors, and a result of 0 means success.
        return ToolProvider.getSystemJavaCompiler().run(null, null, this.errors, arguments.toArray(String[]::new));
    }

    private static String location(Class<?> type) throws URISyntaxException {
        // Going through toURI decodes escaped characters such as spaces before Path.of builds the
        // jar or classes directory path.
        return Path.of(type.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
    }

    // The module-info of m, with the given elements after @POM's required ones.
    private static Map<String, String> annotated(String elements) {
        // elements must start with a comma, because it is appended after version; passing an empty
        // string leaves only the required elements.
        return Map.of(
            "module-info.java",
            "@dev.valterio.pom.POM(groupId = \"g\", artifactId = \"a\", version = \"1\"" + elements + ")\n"
                + "module m { requires static dev.valterio.pom; }"
        );
    }

    // The generated pom.xml from modelVersion on, without the indentation.
    private String body(String file) throws IOException {
        final var xml = Files.readString(this.out.resolve(file));
        // Everything before modelVersion is cut off, including the XML declaration and the opening
        // project tag. The regex removes only whitespace between tags, so text inside elements
        // stays as it was.
        return xml.substring(xml.indexOf("<modelVersion>")).replaceAll(">\\s+<", "><").strip();
    }

    @Test
    void writesPomXmlAndPomPropertiesForAnnotatedModule() throws Exception {
        final var code = compile(annotated("""
            , name = "m",
            properties = {
                @dev.valterio.pom.Property(name = "project.build.sourceEncoding", value = "UTF-8"),
                @dev.valterio.pom.Property(name = "maven.compiler.release", value = "17")
            },
            dependencies = {
                @dev.valterio.pom.Dependency(groupId = "x", artifactId = "y", version = "2"),
                @dev.valterio.pom.Dependency(groupId = "x", artifactId = "z", version = "3")
            },
            developers = {
                @dev.valterio.pom.Developer(name = "Ann", email = "ann@example.test"),
                @dev.valterio.pom.Developer(name = "Bob", organization = "Org")
            },
            licenses = @dev.valterio.pom.License(name = "MIT"),
            scm = @dev.valterio.pom.Scm(connection = "scm:git:c", url = "https://example.test/m")
            """));
        assertEquals(0, code, this.errors::toString);

        // The class output copy and the source output copy must match exactly.
        assertEquals(Files.readString(this.out.resolve(META_INF + "pom.xml")), Files.readString(this.out.resolve("sources/m/pom.xml")));
        // The annotation lists name, properties, dependencies, developers, licenses and then scm,
        // yet the XML puts properties before name and dependencies last, so this checks that the
        // processor uses its own order rather than the annotation's.
        assertEquals(
            "<modelVersion>4.0.0</modelVersion><groupId>g</groupId><artifactId>a</artifactId><version>1</version>"
                + "<properties><project.build.sourceEncoding>UTF-8</project.build.sourceEncoding>"
                + "<maven.compiler.release>17</maven.compiler.release></properties>"
                + "<name>m</name><packaging>jar</packaging>"
                + "<scm><connection>scm:git:c</connection><url>https://example.test/m</url></scm>"
                + "<developers><developer><name>Ann</name><email>ann@example.test</email></developer>"
                + "<developer><name>Bob</name><organization>Org</organization></developer></developers>"
                + "<licenses><license><name>MIT</name></license></licenses>"
                + "<dependencies><dependency><groupId>x</groupId><artifactId>y</artifactId><version>2</version></dependency>"
                + "<dependency><groupId>x</groupId><artifactId>z</artifactId><version>3</version></dependency></dependencies>"
                + "</project>",
            body(META_INF + "pom.xml")
        );

        final var lines = Files.readAllLines(this.out.resolve(META_INF + "pom.properties"));
        assertEquals("#Created by dev.valterio.pom.processor version 2025.02.04", lines.get(0));
        final var properties = new Properties();
        // Properties.load skips the # comment line, which leaves exactly the three coordinates to
        // compare.
        properties.load(new StringReader(String.join("\n", lines)));
        assertEquals(Map.of("groupId", "g", "artifactId", "a", "version", "1"), properties);
    }

    @Test
    void leavesOutBlocksThatAreNotGiven() throws Exception {
        // An empty properties array produces no properties element, while packaging jar is still
        // written.
        assertEquals(0, compile(annotated(", properties = {}")), this.errors::toString);
        assertEquals(
            "<modelVersion>4.0.0</modelVersion><groupId>g</groupId><artifactId>a</artifactId><version>1</version>"
                + "<packaging>jar</packaging></project>",
            body("sources/m/pom.xml")
        );
    }

    @Test
    void decodesTheXmlWithTheSourceEncodingProperty() throws Exception {
        // The Filer's writer encodes with javac's -encoding, so the same charset round-trips to
        // the UTF-8 bytes that the XML declaration names.
        final var latin1 = ", name = \"Caf\\u00e9\", properties = @dev.valterio.pom.Property(name = \"project.build.sourceEncoding\", value = \"ISO-8859-1\")";
        assertEquals(0, compile(annotated(latin1), "-encoding", "ISO-8859-1"), this.errors::toString);
        assertTrue(body("sources/m/pom.xml").contains("<name>Caf\u00e9</name>"));

        final var unknown = ", properties = @dev.valterio.pom.Property(name = \"project.build.sourceEncoding\", value = \"no-such-charset\")";
        // An unknown charset name must fail the build, and javac's output must name the exception.
        assertNotEquals(0, compile(annotated(unknown)));
        assertTrue(this.errors.toString().contains("UnsupportedCharsetException"), this.errors::toString);
    }

    @Test
    void failsOnWhatCannotBeWritten() throws Exception {
        // An XML element name cannot start with a digit, so the property named 1st cannot become
        // an element and the build fails.
        assertNotEquals(0, compile(annotated(", properties = @dev.valterio.pom.Property(name = \"1st\", value = \"x\")")));
        assertTrue(this.errors.toString().contains("DOMException"), this.errors::toString);

        // @POM belongs on module declarations only.
        final var onClass = Map.of(
            "module-info.java", "module m { requires static dev.valterio.pom; }",
            "p/C.java", "package p; @dev.valterio.pom.POM(groupId = \"g\", artifactId = \"a\", version = \"1\") class C {}"
        );
        // This fails because @POM is placed on a class, and no pom.xml may be generated.
        assertNotEquals(0, compile(onClass));
        assertTrue(Files.notExists(this.out.resolve("sources/m/pom.xml")));
    }
}
