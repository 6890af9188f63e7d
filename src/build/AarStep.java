/*
 * Runs as a standalone program with the project and build folders as arguments, and does its work
 * in a fixed order that later steps depend on. main first unpacks every AAR through unpack and
 * collects the manifest packages and res folders of the non-test ones. writePins then scans those
 * res folders plus the app's own and writes the pin files, and only after that is aapt run over
 * the pins, app and AAR resources. Last, the properties file is written pointing at the compiled
 * output. The static base and target paths are set once in main and read by writePins.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by exec-maven-plugin in generate-sources (java's single-file launcher), with the
 * project folder and the build folder (target/ below) as arguments:
 * 1. the classes of each AAR that dependency:copy-dependencies put in target/aars/<scope> go to
 *    target/classes (compile scope) or target/test-classes (test scope), their res/ to target/aar-res;
 * 2. target/pins/values/public.xml pins each resource that the id tables (com/valdarex/resources)
 *    name and that res/ or an AAR defines to the table's number (AnimRes holds anim at type 0x03:
 *    aapt v1 keeps 0x01 for attr); every id of the id table is declared there too;
 * 3. aapt (Debian's v1) compiles the resources into target/resources.ap_ and writes R for the
 *    manifest package, com.valdarex and every AAR package into target/generated-sources/r;
 * 4. target/test-classes/com/android/tools/test_config.properties tells Robolectric where they are.
 */
public class AarStep {
    /**
     * Set at the start of main and read by writePins, so writePins must not run before main has
     * resolved them.
     */
    static Path base, target;

    public static void main(String[] args) throws Exception {
        // Without arguments the project folder is the working directory; with only one argument
        // the build folder is its target subfolder.
        base = Paths.get(args.length > 0 ? args[0] : ".").toAbsolutePath().normalize();
        target = args.length > 1 ? Paths.get(args[1]).toAbsolutePath().normalize() : base.resolve("target");
        List<String> packages = new ArrayList<>();
        List<Path> resDirs = new ArrayList<>();
        // Scopes are visited in this fixed order and the AARs of each are sorted by file name, so
        // the package list and the order of AAR res folders stay the same from build to build.
        for (String scope : new String[] {"compile", "runtime", "provided", "test"}) {
            Path dir = target.resolve("aars").resolve(scope);
            if (!Files.isDirectory(dir)) continue;
            // Every scope but test shares the main classes folder.
            Path classesOut = target.resolve(scope.equals("test") ? "test-classes" : "classes");
            List<Path> aars;
            try (Stream<Path> s = Files.list(dir)) {
                aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
            }
            for (Path aar : aars) {
                // The file name without .aar names the unpack folder, e.g. foo-1.0.aar unpacks to
                // aar-res/foo-1.0.
                String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
                Path res = target.resolve("aar-res").resolve(name);
                String pkg = unpack(aar, classesOut, res);
                // Test-scope AARs only contribute classes: their packages and resources never
                // reach aapt.
                if (scope.equals("test")) continue;
                // A package named by two AARs is kept once; an AAR whose manifest yields no
                // package adds none.
                if (pkg != null && !packages.contains(pkg)) packages.add(pkg);
                // unpack keeps the res/ prefix of the entries, so the folder to compile is res
                // below the unpack folder.
                if (Files.isDirectory(res.resolve("res"))) resDirs.add(res.resolve("res"));
            }
        }
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path appRes = base.resolve("src/main/res");
        List<Path> all = new ArrayList<>();
        // The app's res is listed even when it is missing; writePins skips folders that do not
        // exist.
        all.add(appRes);
        all.addAll(resDirs);
        Path pins = target.resolve("pins");
        writePins(pins, all);

        Path rOut = target.resolve("generated-sources/r");
        // Cleared first so R sources of packages that are no longer present do not stay behind.
        deleteTree(rOut);
        Files.createDirectories(rOut);
        Path apk = target.resolve("resources.ap_");
        // -f overwrites an existing output and -I links against the framework resource package at
        // a fixed system path.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", rOut.toString(), "-F", apk.toString()));
        // The pins folder is always passed, even with no app res or AARs, because it holds the
        // generated public and id declarations.
        cmd.add("-S"); cmd.add(pins.resolve("res").toString());
        if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        List<String> extra = new ArrayList<>();
        extra.add("com.valdarex");
        extra.addAll(packages);
        // R is written for com.valdarex plus every AAR package, joined by colons, e.g.
        // com.valdarex:com.example.lib.
        cmd.add("--extra-packages"); cmd.add(String.join(":", extra));
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        // inheritIO lets aapt's messages appear in the build output.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A failing aapt aborts the step before the properties file is written.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Properties props = new Properties();
        props.setProperty("android_resource_apk", apk.toString());
        props.setProperty("android_merged_manifest", manifest.toString());
        props.setProperty("android_custom_package", "com.valdarex.amznpro");
        if (Files.isDirectory(assets)) props.setProperty("android_merged_assets", assets.toString());
        // Properties.store escapes characters such as backslashes and colons, so the paths read
        // back unchanged.
        try (Writer w = Files.newBufferedWriter(cfg)) { props.store(w, "written by src/build/AarStep.java"); }
    }

    /** Unpacks one AAR (skipped when its stamp is newer); returns the package its manifest names. */
    static String unpack(Path aar, Path classesOut, Path resOut) throws IOException {
        // The stamp holds two lines: the manifest package (empty when there is none) and the first
        // class copied (empty when there is none).
        Path stamp = resOut.resolve(".stamp");
        String pkg = null;
        // Only a stamp written after the AAR's last change counts; an equal time counts as stale
        // and unpacks again.
        if (Files.exists(stamp) && Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) > 0) {
            // With an empty marker the class check below tests the classes folder itself, so an
            // AAR without classes is skipped while that folder exists.
            List<String> lines = Files.readAllLines(stamp);
            // the stamp names one class of the AAR: unpack again when that class is gone (mvn clean)
            if (lines.size() > 1 && Files.exists(classesOut.resolve(lines.get(1)))) return lines.get(0).isEmpty() ? null : lines.get(0);
        }
        // The old unpack folder is removed so resources dropped from a newer AAR do not linger;
        // classes already copied out are not removed.
        deleteTree(resOut);
        Files.createDirectories(resOut);
        String marker = "";
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (Enumeration<? extends ZipEntry> en = zip.entries(); en.hasMoreElements();) {
                ZipEntry e = en.nextElement();
                String n = e.getName();
                if (e.isDirectory()) continue;
                if (n.equals("AndroidManifest.xml")) {
                    String text = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
                    // Only the first package attribute in the manifest text is taken; without one
                    // the method returns null.
                    Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(text);
                    if (m.find()) pkg = m.group(1);
                } else if (n.startsWith("res/")) {
                    // Entries keep their res/ path, so they land under resOut/res.
                    Path out = resOut.resolve(n);
                    Files.createDirectories(out.getParent());
                    try (InputStream in = zip.getInputStream(e)) { Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING); }
                } else if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
                        for (ZipEntry c; (c = jar.getNextEntry()) != null;) {
                            if (c.isDirectory() || !c.getName().endsWith(".class")) continue;
                            Path out = classesOut.resolve(c.getName());
                            Files.createDirectories(out.getParent());
                            // ZipInputStream ends each read at the end of the current entry, so
                            // this copies just this class.
                            Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
                            // The first class copied becomes the marker that the next run checks
                            // for.
                            if (marker.isEmpty()) marker = c.getName();
                        }
                    }
                }
            }
        }
        Files.write(stamp, Arrays.asList(pkg == null ? "" : pkg, marker));
        return pkg;
    }

    /**
     * Maps the second byte of an id, (id >> 16) & 0xff, to a resource type; unlisted bytes stay
     * null and their ids are skipped.
     */
    static final String[] TYPE_BY_BYTE = new String[32];
    static {
        TYPE_BY_BYTE[0x03] = "anim"; TYPE_BY_BYTE[0x02] = "array"; TYPE_BY_BYTE[0x06] = "dimen";
        TYPE_BY_BYTE[0x07] = "drawable"; TYPE_BY_BYTE[0x08] = "id"; TYPE_BY_BYTE[0x09] = "integer";
        TYPE_BY_BYTE[0x0b] = "layout"; TYPE_BY_BYTE[0x0c] = "menu"; TYPE_BY_BYTE[0x0e] = "raw";
        TYPE_BY_BYTE[0x0f] = "string";
    }
    /**
     * Matches a field assignment of a decimal or hex number ending in a semicolon, e.g. fade =
     * 0x7f030001; gives name fade and value 0x7f030001.
     */
    static final Pattern ASSIGN = Pattern.compile("\\b(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;");
    /**
     * string-array and integer-array stand before string and integer in the alternation because \b
     * also matches before a hyphen, so the shorter names listed first would capture them; groups 2
     * and 4 hold the attributes before and after name.
     */
    static final Pattern VALUE = Pattern.compile(
            "<(string-array|integer-array|array|string|color|dimen|integer|bool|style|plurals|attr|drawable|fraction|item)\\b([^>]*?)\\bname\\s*=\\s*\"([^\"]+)\"([^>]*)>");
    static final Pattern TYPE_ATTR = Pattern.compile("\\btype\\s*=\\s*\"([^\"]+)\"");

    /** Writes target/pins/res/values/public.xml (and the table ids) for what the tables name. */
    static void writePins(Path pins, List<Path> resDirs) throws IOException {
        // Type name to the names the res folders define; a name counts for its type whichever
        // folder defines it.
        Map<String, Set<String>> defined = new HashMap<>();
        for (Path res : resDirs) {
            if (!Files.isDirectory(res)) continue;
            try (Stream<Path> s = Files.walk(res)) {
                for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                    // The type is the folder name before its first qualifier, e.g. drawable-hdpi
                    // gives drawable.
                    String dir = f.getParent().getFileName().toString();
                    String type = dir.split("-")[0];
                    String file = f.getFileName().toString();
                    if (type.equals("values")) {
                        String text = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
                        Matcher m = VALUE.matcher(text);
                        while (m.find()) {
                            String t = m.group(1);
                            if (t.equals("item")) {
                                // An item declares its type through a type attribute that may
                                // stand before or after name; an item without one is ignored.
                                Matcher ta = TYPE_ATTR.matcher(m.group(2) + m.group(4));
                                if (!ta.find()) continue;
                                t = ta.group(1);
                            }
                            if (t.endsWith("-array")) t = "array";
                            defined.computeIfAbsent(t, k -> new HashSet<>()).add(m.group(3));
                        }
                    } else {
                        // File resources are named without their extension, and a nine-patch also
                        // loses .9: icon.9.png and icon.png both give icon.
                        String name = file.replaceAll("(\\.9)?\\.[^.]+$", "");
                        defined.computeIfAbsent(type, k -> new HashSet<>()).add(name);
                    }
                }
            }
        }
        Path tables = base.resolve("src/main/java/com/valdarex/resources");
        TreeMap<Integer, String> pinned = new TreeMap<>();
        List<String> ids = new ArrayList<>();
        try (Stream<Path> s = Files.list(tables)) {
            for (Path f : (Iterable<Path>) s.sorted()::iterator) {
                // Comments are stripped first so commented-out assignments are not pinned.
                String text = new String(Files.readAllBytes(f), StandardCharsets.UTF_8).replaceAll("(?s)/\\*.*?\\*/", "").replaceAll("//[^\n]*", "");
                Matcher m = ASSIGN.matcher(text);
                while (m.find()) {
                    String v = m.group(2);
                    // Parsed as a long so hex values above the int range do not throw; the cast
                    // keeps the low 32 bits.
                    int id = v.startsWith("0x") ? (int) Long.parseLong(v.substring(2), 16) : (int) Long.parseLong(v);
                    // Only ids whose top byte is 0x7f go on; e.g. 0x7f0b0004 has type byte 0x0b,
                    // layout, and is pinned only when a res folder defines a layout of that name.
                    if ((id >>> 24) != 0x7f) continue;
                    int typeByte = (id >> 16) & 0xff;
                    String type = typeByte < TYPE_BY_BYTE.length ? TYPE_BY_BYTE[typeByte] : null;
                    if (type == null) continue;
                    String name = m.group(1);
                    // Ids are pinned and declared whether or not any resource file defines them;
                    // every other type needs a definition.
                    if (type.equals("id")) ids.add(name);
                    else if (!defined.getOrDefault(type, Collections.emptySet()).contains(name)) continue;
                    // When two names share one id, the one met first in sorted file order keeps
                    // it.
                    pinned.putIfAbsent(id, type + "\t" + name);
                }
            }
        }
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- written by src/build/AarStep.java from com/valdarex/resources -->\n<resources>\n");
        // The TreeMap writes the public entries in ascending id order.
        for (Map.Entry<Integer, String> e : pinned.entrySet()) {
            String[] tn = e.getValue().split("\t");
            pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", tn[0], tn[1], e.getKey()));
        }
        pub.append("</resources>\n");
        StringBuilder idx = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // Each id name gets a definition here, since the res folders need not declare it.
        for (String id : ids) idx.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        idx.append("</resources>\n");
        Path values = pins.resolve("res/values");
        Files.createDirectories(values);
        Files.write(values.resolve("public.xml"), pub.toString().getBytes(StandardCharsets.UTF_8));
        Files.write(values.resolve("table_ids.xml"), idx.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A missing path does nothing; otherwise the walk lists a folder before its contents, so the
     * reverse order deletes children first and each folder is empty when its turn comes.
     */
    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path q : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(q);
        }
    }
}
