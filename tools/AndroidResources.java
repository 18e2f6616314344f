/*
 * Runs one build step in a fixed order. main lists the AARs with material-named ones first. For
 * each one, unpack extracts its jars' classes and other files, rewriteForAaptV1 edits its res XML
 * in place, copyTree merges its assets, and main extends the aapt command and notes the package's
 * R.txt. aapt then runs once over all the resources. Only after it succeeds does readSymbols load
 * the linked ids, which writeLibraryR writes into the R.java of each remaining library package.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * What the Android Gradle plugin would do for this Maven build: unpacks the AARs that
 * maven-dependency-plugin copied to target/aar, puts their classes on the class path
 * (target/classes), links the app's resources with theirs through Debian's aapt v1, and writes the
 * R classes: the app's, the extra packages' and one per library, each with the linked ids.
 *
 * Arguments: basedir, target dir, framework-res.apk, extra R packages (colon separated).
 */
public class AndroidResources {
    /**
     * Takes the first package attribute found anywhere in the manifest text; the XML is not
     * parsed.
     */
    static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");
    /**
     * Matches only a self-closing id tag whose sole attribute is name.
     */
    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
    /**
     * Lazy, with [\s\S] spanning newlines, so each declare-styleable block is a separate match
     * even when several follow each other.
     */
    static final Pattern STYLEABLE = Pattern.compile("<declare-styleable[\\s\\S]*?</declare-styleable>");
    static final Pattern ATTR_TAG = Pattern.compile("<attr\\s[^>]*>");
    static final Pattern FORMAT = Pattern.compile("\\s+format=\"[^\"]*\"");

    /**
     * args[3] serves twice: as aapt's --extra-packages, and as the list of packages that get no
     * library R class at the end.
     */
    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]);
        Path target = Path.of(args[1]);
        Path aars = target.resolve("aar");
        Path classes = target.resolve("classes");
        Path gen = target.resolve("generated-sources/r");
        Path symbols = target.resolve("r-txt");
        Files.createDirectories(classes);
        Files.createDirectories(gen);
        Files.createDirectories(symbols);

        // Material first: its resources take precedence over the other libraries'.
        List<Path> libraries = new ArrayList<>();
        try (Stream<Path> s = Files.list(aars)) {
            // Ties fall back to comparing full paths, so the order does not depend on what
            // Files.list returns first: material-x.aar comes first, then appcompat.aar, then
            // core.aar.
            s.filter(p -> p.toString().endsWith(".aar")).sorted((a, b) -> {
                boolean am = a.getFileName().toString().contains("material");
                boolean bm = b.getFileName().toString().contains("material");
                return am == bm ? a.compareTo(b) : am ? -1 : 1;
            }).forEach(libraries::add);
        }

        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m",
                "--auto-add-overlay", "--no-version-vectors",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", args[2], "-S", base.resolve("src/main/res").toString()));
        // Kept in library order; merge keeps the first R.txt when two AARs declare the same
        // package.
        Map<String, Path> libraryRTxt = new LinkedHashMap<>();
        Path assets = target.resolve("assets");
        for (Path aar : libraries) {
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            Path dir = aars.resolve(name);
            unpack(aar, dir, classes);
            Path res = dir.resolve("res");
            if (Files.isDirectory(res) && hasFiles(res)) {
                rewriteForAaptV1(res);
                command.add("-S");
                command.add(res.toString());
            }
            // Copying uses REPLACE_EXISTING, so an asset path found in two libraries keeps the
            // later library's file.
            copyTree(dir.resolve("assets"), assets);
            Path manifest = dir.resolve("AndroidManifest.xml");
            Path rTxt = dir.resolve("R.txt");
            if (Files.exists(manifest) && Files.exists(rTxt) && Files.size(rTxt) > 0) {
                Matcher m = PACKAGE.matcher(Files.readString(manifest));
                if (m.find()) libraryRTxt.merge(m.group(1), rTxt, (a, b) -> a);
            }
        }
        if (Files.isDirectory(assets)) command.addAll(List.of("-A", assets.toString()));
        command.addAll(List.of("-J", gen.toString(), "--output-text-symbols", symbols.toString(),
                "--extra-packages", args[3], "-F", target.resolve("resources.ap_").toString()));
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        // waitFor blocks until aapt exits, and any non-zero exit stops the run before any library
        // R class is written.
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Map<String, String> linked = readSymbols(symbols.resolve("R.txt"));
        String appPackage = readPackage(base.resolve("src/main/AndroidManifest.xml"));
        for (Map.Entry<String, Path> e : libraryRTxt.entrySet()) {
            // aapt already wrote the R classes for these packages. The extra-packages test is a
            // substring search on the whole colon-separated argument.
            if (e.getKey().equals(appPackage) || args[3].contains(e.getKey())) continue;
            writeLibraryR(e.getKey(), e.getValue(), linked, gen);
        }
    }

    static String readPackage(Path manifest) throws IOException {
        Matcher m = PACKAGE.matcher(Files.readString(manifest));
        if (!m.find()) throw new IllegalStateException("no package in " + manifest);
        return m.group(1);
    }

    /** The libraries' assets, merged into one folder. */
    static void copyTree(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> s = Files.walk(from)) {
            for (Path file : s.filter(Files::isRegularFile).toList()) {
                Path out = to.resolve(from.relativize(file).toString());
                Files.createDirectories(out.getParent());
                Files.copy(file, out, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static boolean hasFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            return s.anyMatch(Files::isRegularFile);
        }
    }

    /** Unzips an AAR into dir; its classes.jar and libs/*.jar go into classes. */
    static void unpack(Path aar, Path dir, Path classes) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
            // A .jar entry is read as a nested zip straight from the AAR stream and is never
            // written to dir.
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (e.isDirectory()) continue;
                if (e.getName().endsWith(".jar")) {
                    unzipClasses(zip, classes);
                } else {
                    Path out = dir.resolve(e.getName()).normalize();
                    if (!out.startsWith(dir)) continue;
                    Files.createDirectories(out.getParent());
                    Files.write(out, zip.readAllBytes());
                }
            }
        }
    }

    static void unzipClasses(InputStream jar, Path classes) throws IOException {
        // Left open, because closing it would close the AAR stream that unpack keeps reading.
        ZipInputStream zip = new ZipInputStream(jar);
        for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
            // Of META-INF only the Kotlin module files, which list the top-level functions.
            if (e.isDirectory() || e.getName().startsWith("META-INF/")
                    && !e.getName().endsWith(".kotlin_module")) continue;
            Path out = classes.resolve(e.getName()).normalize();
            if (!out.startsWith(classes)) continue;
            Files.createDirectories(out.getParent());
            // Files.write truncates an existing file, so a class found in two jars ends as the
            // copy that was read last.
            Files.write(out, zip.readAllBytes());
        }
    }

    /** aapt2-only forms that aapt v1 rejects. */
    static void rewriteForAaptV1(Path res) throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(p -> p.toString().endsWith(".xml")).toList();
        }
        for (Path file : files) {
            String text = Files.readString(file, StandardCharsets.UTF_8);
            String fixed;
            // Folders such as values or values-v21 hold value XML; files in all other folders get
            // only the @id rewrite.
            if (file.getParent().getFileName().toString().startsWith("values")) {
                fixed = ID_TAG.matcher(text).replaceAll("<item type=\"id\" name=\"$1\"/>");
                Matcher m = STYLEABLE.matcher(fixed);
                StringBuilder sb = new StringBuilder();
                while (m.find()) {
                    // Within a styleable, attr tags that name android: attributes lose their
                    // format, so <attr name="android:textColor" format="color"/> becomes <attr
                    // name="android:textColor"/>. quoteReplacement stops $ and backslashes in the
                    // text from being read as group references.
                    String block = ATTR_TAG.matcher(m.group()).replaceAll(a -> Matcher.quoteReplacement(
                            a.group().contains("name=\"android:")
                                    ? FORMAT.matcher(a.group()).replaceAll("") : a.group()));
                    m.appendReplacement(sb, Matcher.quoteReplacement(block));
                }
                m.appendTail(sb);
                fixed = sb.toString();
            } else {
                // Quoted @id/ references become @+id/, which lets aapt v1 create the id where it
                // is used.
                fixed = text.replace("\"@id/", "\"@+id/");
            }
            if (!fixed.equals(text)) Files.writeString(file, fixed, StandardCharsets.UTF_8);
        }
    }

    /** type/name to value, from aapt's R.txt ("int attr x 0x7f010000", "int[] styleable X { ... }"). */
    static Map<String, String> readSymbols(Path rTxt) throws IOException {
        Map<String, String> symbols = new TreeMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            // The limit of 4 keeps the whole tail as the value, so "int[] styleable X { 0x1, 0x2
            // }" gives the key "int[] styleable X" and the value { 0x1, 0x2 }. Shorter lines are
            // dropped.
            String[] parts = line.split(" ", 4);
            if (parts.length == 4) symbols.put(parts[0] + " " + parts[1] + " " + parts[2], parts[3]);
        }
        return symbols;
    }

    /**
     * The library's own R.txt only chooses the names, and its values are ignored. Each value comes
     * from the linked symbols, and names that were not linked are left out.
     */
    static void writeLibraryR(String pkg, Path rTxt, Map<String, String> linked, Path gen)
            throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            String[] parts = line.split(" ", 4);
            if (parts.length < 3) continue;
            String key = parts[0] + " " + parts[1] + " " + parts[2];
            String value = linked.get(key);
            if (value == null) continue;
            // The TreeMap orders the nested classes by kind name. A line for int attr x whose
            // linked value is 0x7f010005 becomes public static int x = 0x7f010005; in class attr,
            // and a braced int[] value forms a valid array initializer.
            types.computeIfAbsent(parts[1], t -> new StringBuilder())
                    .append("    public static ").append(parts[0]).append(' ')
                    .append(parts[2]).append(" = ").append(value).append(";\n");
        }
        StringBuilder java = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        types.forEach((type, fields) -> java.append("  public static final class ").append(type)
                .append(" {\n").append(fields).append("  }\n"));
        java.append("}\n");
        // Package com.example.lib goes to com/example/lib/R.java under gen, the same tree that
        // aapt's -m output uses.
        Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, java.toString());
    }
}
