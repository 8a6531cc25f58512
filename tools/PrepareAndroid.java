// Build step, run by maven-antrun-plugin in generate-sources: unpacks the AARs that
// maven-dependency-plugin copied to target/aars (their classes into target/classes), jetifies
// the ones named in the arguments (libraries built on the old support library), makes their
// resources readable by Debian's aapt v1, then runs aapt for R.java, R.txt and
// target/resources.ap_, and writes each library's R with the app's values.
// Arguments: the framework-res.apk to link against, then the names of the AARs to jetify.

import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The order of steps matters. main walks target/aars in sorted order: it unpacks each AAR, merges
 * its jars into target/classes, adds its res folder to a single aapt command and notes the
 * library's package and R.txt. Only after that aapt run has written target/R.txt can
 * writeLibraryClasses build each library's R from the app's final ids. Paths are relative to the
 * working directory, so the step must run from the folder that holds src/main and target.
 */
public class PrepareAndroid {
    static final Path TARGET = Paths.get("target");
    static final Path CLASSES = TARGET.resolve("classes");
    static final Path GEN = TARGET.resolve("generated-sources/r");

    public static void main(String[] args) throws Exception {
        // With no arguments at all, subList(1, 0) throws before any work is done.
        List<String> jetify = List.of(args).subList(1, args.length);
        // The app's src/main/res is the first -S. The loop adds one -S per library, and the output
        // flags go on after the loop.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", "src/main/AndroidManifest.xml", "-I", args[0], "-S", "src/main/res"));
        Map<String, Path> libraries = new LinkedHashMap<>();
        List<Path> aars;
        try (Stream<Path> files = Files.list(TARGET.resolve("aars"))) {
            // Files.list gives no set order, so sorting fixes which jar wins a clash in
            // target/classes and the order in which the -S folders reach aapt.
            aars = files.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            // This is a substring test, so the argument core matches both core and core-ui.
            if (jetify.stream().anyMatch(name::contains)) {
                Path jetified = TARGET.resolve("jetified-" + aar.getFileName());
                Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                        false, false, true, false, false, null);
                processor.transform2(Set.of(new FileMapping(aar.toFile(), jetified.toFile())), false, true);
                aar = jetified;
            }
            // Each AAR gets its own folder, which keeps its res, manifest and R.txt apart from the
            // others'.
            Path dir = TARGET.resolve("aar-x").resolve(name);
            unzip(Files.newInputStream(aar), dir, e -> true);
            if (Files.exists(dir.resolve("classes.jar"))) {
                // META-INF is left out of every merged jar. For a class found in two jars,
                // REPLACE_EXISTING lets the jar unzipped later win.
                unzip(Files.newInputStream(dir.resolve("classes.jar")), CLASSES, e -> !e.startsWith("META-INF"));
            }
            if (Files.isDirectory(dir.resolve("libs"))) {
                try (Stream<Path> jars = Files.list(dir.resolve("libs"))) {
                    for (Path jar : (Iterable<Path>) jars::iterator) {
                        unzip(Files.newInputStream(jar), CLASSES, e -> !e.startsWith("META-INF"));
                    }
                }
            }
            if (Files.isDirectory(dir.resolve("res"))) {
                fixResources(dir.resolve("res"));
                command.add("-S");
                command.add(dir.resolve("res").toString());
            }
            // Only the first package attribute counts. A library without one, or without an R.txt,
            // is still linked by aapt but gets no R class.
            Matcher pkg = Pattern.compile("package=\"([^\"]+)\"").matcher(read(dir.resolve("AndroidManifest.xml")));
            if (pkg.find() && Files.exists(dir.resolve("R.txt"))) {
                libraries.put(pkg.group(1), dir.resolve("R.txt"));
            }
        }
        Files.createDirectories(GEN);
        // --output-text-symbols writes target/R.txt, which writeLibraryClasses reads, so that call
        // must stay after waitFor.
        command.addAll(List.of("-J", GEN.toString(), "--output-text-symbols", TARGET.toString(),
                "-F", TARGET.resolve("resources.ap_").toString()));
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed: " + String.join(" ", command));
        }
        writeLibraryClasses(libraries);
    }

    interface EntryFilter {
        boolean accept(String name);
    }

    /**
     * Closes the given stream when done. Directory entries are skipped because createDirectories
     * makes each file's parent. An entry whose normalized path leaves the target folder, such as
     * ../x, is dropped.
     */
    static void unzip(InputStream in, Path to, EntryFilter filter) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                Path out = to.resolve(entry.getName()).normalize();
                if (entry.isDirectory() || !out.startsWith(to) || !filter.accept(entry.getName())) {
                    continue;
                }
                Files.createDirectories(out.getParent());
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    // What Debian's aapt v1 can't read in newer libraries: <id name=.../>, a format on a
    // styleable's android: attribute, and @id/ named before its @+id/ in a layout.
    static void fixResources(Path res) throws IOException {
        List<Path> xmls;
        try (Stream<Path> files = Files.walk(res)) {
            xmls = files.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        for (Path xml : xmls) {
            String text = read(xml);
            // The last two patterns cover format on either side of name: both <attr format="color"
            // name="android:textColor" and <attr name="android:textColor" format="color" become
            // <attr name="android:textColor".
            String fixed = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                    .replaceAll("<attr format=\"[^\"]*\" (name=\"android:[^\"]+\")", "<attr $1")
                    .replaceAll("(<attr name=\"android:[^\"]+\") format=\"[^\"]*\"", "$1");
            if (xml.getParent().getFileName().toString().startsWith("layout")) {
                fixed = fixed.replace("\"@id/", "\"@+id/");
            }
            if (!fixed.equals(text)) {
                Files.write(xml, fixed.getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    static void writeLibraryClasses(Map<String, Path> libraries) throws IOException {
        Map<String, String> values = new LinkedHashMap<>();
        // Each line holds a type, kind, name and value. The split limit of 4 keeps an array value
        // with spaces whole, so int[] styleable Foo { 0x1, 0x2 } gets the key styleable Foo.
        for (String line : Files.readAllLines(TARGET.resolve("R.txt"))) {
            String[] parts = line.split(" ", 4);
            values.put(parts[1] + " " + parts[2], line);
        }
        for (Map.Entry<String, Path> library : libraries.entrySet()) {
            // No R.java is written here for this package, so a file that aapt wrote at that path
            // stays as it is.
            if (library.getKey().equals("com.valnovik.kanakadurgachits")) {
                continue;
            }
            Map<String, StringBuilder> types = new LinkedHashMap<>();
            for (String line : Files.readAllLines(library.getValue())) {
                String[] parts = line.split(" ", 4);
                // Symbols missing from the app's table are dropped, so each library R holds only
                // ids that exist in resources.ap_.
                String own = parts.length == 4 ? values.get(parts[1] + " " + parts[2]) : null;
                if (own == null) {
                    continue;
                }
                String[] value = own.split(" ", 4);
                // The type and value come from the app's line. For example, int id foo 0x7f0b0001
                // in the library with int id foo 0x7f0c0012 in the app gives public static int foo
                // = 0x7f0c0012;, and a value { 0x1 } becomes new int[]{ 0x1 }.
                types.computeIfAbsent(parts[1], t -> new StringBuilder()).append("        public static ")
                        .append(value[0]).append(' ').append(value[2]).append(" = ")
                        .append(value[3].startsWith("{") ? "new int[]" + value[3] : value[3]).append(";\n");
            }
            StringBuilder java = new StringBuilder("package " + library.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, StringBuilder> type : types.entrySet()) {
                java.append("    public static final class ").append(type.getKey()).append(" {\n")
                        .append(type.getValue()).append("    }\n");
            }
            // For example, com.example.lib lands at GEN/com/example/lib/R.java.
            Path out = GEN.resolve(library.getKey().replace('.', File.separatorChar)).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.write(out, java.append("}\n").toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    static String read(Path file) throws IOException {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }
}
