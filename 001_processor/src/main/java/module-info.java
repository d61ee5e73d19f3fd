module dev.valterio.pom.processor {
    requires dev.valterio.pom;
    requires jdk.compiler;
    requires java.xml;

    // Registered as a service so javac discovers the processor on the module path.
    provides javax.annotation.processing.Processor with
        dev.valterio.pom.processor.POMProcessor;
}
