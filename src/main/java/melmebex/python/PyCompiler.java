/*
 * Compiles each .py file under a source tree with Jython and writes the compiled bytes under an
 * output directory, keeping each file's relative folder path.
 */
package melmebex.python;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.python.core.PySystemState;
import org.python.core.imp;

public class PyCompiler {
    public static void compileFiles(File pyDir, File outputDir) throws IOException {
        // The Jython runtime must be initialized before any imp call below.
        PySystemState.initialize();
        try (final var paths = Files.walk(pyDir.toPath())) {
            for (final var path : paths.filter(p -> p.toString().endsWith(".py")).toList()) {
                // Resolving against the relative path keeps package folders, so pkg/greet.py lands
                // under outputDir/pkg.
                final var target = outputDir.toPath().resolve(imp.makeCompiledFilename(pyDir.toPath().relativize(path).toString()));
                Files.createDirectories(target.getParent());
                Files.write(target, imp.compileSource(path.getFileName().toString().replaceAll("\\.py$", ""), path.toFile()));
            }
        }
    }
}
