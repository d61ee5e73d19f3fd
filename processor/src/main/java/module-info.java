import dev.valterio.pom.Dependency;
import dev.valterio.pom.POM;

/**
 * POMProcessor reads this annotation at run time for the version in each pom.properties comment.
 */
@POM(
        groupId = "example.sampledev",
        artifactId = "processor",
        version = "2025.02.04",
        dependencies = {
                @Dependency(
                        groupId = "example.sampledev",
                        artifactId = "pom",
                        version = "2025.02.04"
                )
        }
)
module dev.valterio.pom.processor {
    requires dev.valterio.pom;
    requires jdk.compiler;
    requires java.xml;

    // Registered as a service so javac discovers the processor on the module path.
    provides javax.annotation.processing.Processor with
        dev.valterio.pom.processor.POMProcessor;
}
