/*
 * Runs the plugin end to end on temporary projects holding one Python package. One test imports
 * compiled output through Jython from the compile classpath, and the other checks that a syntax
 * error names its file and line.
 */
package melmebex.python.plugin;

import static org.testng.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.python.util.PythonInterpreter;
import org.testng.annotations.Test;

public class JavathonPluginTest {
    /**
     * Builds src/main/python/pkg with an empty __init__.py, so pkg is a package, plus the given
     * module.
     */
    private static File project(String name, String text) throws Exception {
        final var dir = Files.createTempDirectory("project");
        final var pkg = Files.createDirectories(dir.resolve("src/main/python/pkg"));
        Files.writeString(pkg.resolve("__init__.py"), "");
        Files.writeString(pkg.resolve(name), text);
        return dir.toFile();
    }

    @Test
    public void compiledModulesRunFromClasspath() throws Exception {
        final var dir = project("greet.py", "def hello(name): return 'hello ' + name");
        // A leftover directory in the output tree, which the assertion that only pkg is listed
        // expects the build to remove.
        new File(dir, "build/python/stale").mkdirs();
        final var out = Example.build(dir).getConfigurations().getByName("compileClasspath").getSingleFile();
        assertEquals(out.list(), new String[] {"pkg"});
        final var python = new PythonInterpreter();
        // Adding the output directory to sys.path lets the import resolve from compiled classes
        // alone.
        python.exec("import sys; sys.path.append('" + out + "'); from pkg.greet import hello");
        assertEquals(python.eval("hello('x')").toString(), "hello x");
    }

    /**
     * Priority -1 makes TestNG run this test before the default-priority one.
     */
    @Test(priority = -1)
    public void syntaxErrorFailsWithFileAndLine() {
        final var error = expectThrows(RuntimeException.class, () -> Example.build(project("bad.py", "def f(:")));
        assertTrue(error.getCause().toString().contains("bad.py', 1"));
    }
}
