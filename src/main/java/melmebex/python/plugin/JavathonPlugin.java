/*
 * Gradle plugin that compiles a configured source directory into a freshly recreated output
 * directory and puts that directory on the Java implementation classpath. Compilation runs in an
 * afterEvaluate callback, so the directories set in the build script are already visible when they
 * are read.
 */
package melmebex.python.plugin;

import melmebex.python.PyCompiler;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;

import org.gradle.api.Plugin;
import org.gradle.api.Project;
import org.gradle.api.file.DirectoryProperty;
import org.gradle.api.model.ObjectFactory;
import org.gradle.api.plugins.JavaPlugin;
import org.jetbrains.annotations.NotNull;

public class JavathonPlugin implements Plugin<Project> {
    @Override
    public void apply(@NotNull Project project) {
        final var extension = project.getExtensions().create("pythonGen", BytecodeGenExtension.class);
        // Applying the Java plugin creates the "implementation" configuration used below.
        project.getPlugins().apply(JavaPlugin.class);

        project.task("pythonGen", task -> {
            task.setGroup("build");
            task.setDescription("Generates additional bytecode into configured output directory");
            task.doLast(j -> {
            });
        });

        // Property.get() throws here if the build script never set either directory.
        project.afterEvaluate(p -> {
            final var outDir = extension.getOutputDir().get().getAsFile();
            // Deleting first removes stale output from earlier runs, so after this mkdirs
            // returning false means creation failed.
            if (outDir.exists()) {
                p.delete(outDir);
            }

            if (!outDir.mkdirs()) {
                throw new RuntimeException("Failed to create directory: " + outDir);
            }


            buildSource(extension.getSourceDir().get().getAsFile(), outDir);
            p.getDependencies().add("implementation", project.getLayout().files(extension.outputDir));

        });
    }

    /**
     * Wraps IOException as unchecked because the afterEvaluate lambda cannot throw checked
     * exceptions.
     */
    public void buildSource(File pyDir, File outputDir) {
        try {
            PyCompiler.compileFiles(pyDir, outputDir);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static abstract class BytecodeGenExtension {
        private final DirectoryProperty outputDir;
        private final DirectoryProperty sourceDir;

        @Inject
        public BytecodeGenExtension(ObjectFactory objects) {
            this.outputDir = objects.directoryProperty();
            this.sourceDir = objects.directoryProperty();
        }

        public DirectoryProperty getOutputDir() {
            return outputDir;
        }

        public void setOutputDir(File dir) {
            outputDir.set(dir);
        }

        public DirectoryProperty getSourceDir() {
            return sourceDir;
        }

        public void setSourceDir(File dir) {
            sourceDir.set(dir);
        }
    }
}
