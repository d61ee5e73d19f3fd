/*
 * Applies POM to this module, giving the three required coordinates plus descriptive fields, one
 * developer, one license and source-control locations.
 */
import dev.valterio.pom.Developer;
import dev.valterio.pom.License;
import dev.valterio.pom.POM;
import dev.valterio.pom.Scm;

/**
 * Properties, dependencies, packaging and modelVersion are omitted, so their defaults apply: one
 * UTF-8 source-encoding property, no dependencies, jar packaging and model version 4.0.0.
 */
@POM(
        groupId = "example.sampledev",
        artifactId = "pom",
        version = "2025.02.04",
        name = "pom",
        description = "Annotations for generating pom.xml and related files",
        url = "https://code.example/sampledev/pom",
        developers = {
                @Developer(
                        name = "Jane Sample",
                        email = "jane@sampledev.example",
                        organization = "Sample Software Solutions",
                        organizationUrl = "https://www.sampledev.example"
                )
        },
        licenses = {
                @License(
                        name = "Apache License, Version 2.0",
                        url = "https://www.apache.org/licenses/LICENSE-2.0.txt"
                )
        },
        scm = @Scm(
                connection = "scm:git:git://code.example/sampledev/pom.git",
                developerConnection = "scm:git:ssh://code.example/sampledev/pom.git",
                url = "https://code.example/sampledev/pom/tree/main"
        )
)
module dev.valterio.pom {
    // Exporting the package lets other modules reach its public annotation types.
    exports dev.valterio.pom;
}
