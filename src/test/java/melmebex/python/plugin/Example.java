// Stands in for Gradle: evaluates a project with JavathonPlugin applied.
package melmebex.python.plugin;

import java.io.File;

import org.gradle.api.internal.project.ProjectInternal;
import org.gradle.testfixtures.ProjectBuilder;

public class Example {
    /**
     * The extension's directories are set after the plugin is applied and before evaluate(), so
     * evaluation sees src/main/python and build/python under the given directory.
     */
    public static ProjectInternal build(File dir) {
        final var project = (ProjectInternal) ProjectBuilder.builder().withProjectDir(dir).build();
        project.getPluginManager().apply(JavathonPlugin.class);
        final var extension = project.getExtensions().getByType(JavathonPlugin.BytecodeGenExtension.class);
        extension.setSourceDir(project.file("src/main/python"));
        extension.setOutputDir(new File(project.getBuildDir(), "python"));
        // Plugin failures, such as Python syntax errors, surface here as exceptions thrown to the
        // caller.
        project.evaluate();
        return project;
    }

    /**
     * The project directory is the first argument, and the process exits with status 1 on any
     * failure, otherwise 0.
     */
    public static void main(String[] args) {
        try {
            build(new File(args[0]));
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
        System.exit(0);
    }
}
