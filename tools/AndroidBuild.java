/*
 * Build helper for a Maven-only Android build (no Android Gradle plugin, no Android SDK).
 * Run by exec-maven-plugin as a JDK 11+ single-file source program:
 *     java tools/AndroidBuild.java key=value ...
 *
 * It reads the resolved dependency list that maven-dependency-plugin:list wrote (coordinates,
 * scope, absolute file) and then
 *   1. unpacks every AAR (classes.jar, libs/*.jar, res/, AndroidManifest.xml, R.txt) to
 *      target/aar/<artifactId>-<version>/, rewriting the few resource spellings that Debian's aapt
 *      (aapt1, Android 10) cannot read (see compat() below);
 *   2. copies each AAR's classes onto the class path: compile/provided/runtime AARs into
 *      target/classes, test AARs into target/test-classes (Maven itself never puts an AAR on a
 *      class path, and it resolves dependencies before any plugin runs, so files made during the
 *      build cannot be added as dependencies of the same module);
 *   3. runs aapt once over the app's manifest + res and all library res dirs: R.java with every
 *      resource for the app package and the extra app packages (aapt --extra-packages), the
 *      binary resources file (resources.ap_) for Robolectric and the final symbol table (R.txt);
 *      then R.java for each library package that has resources, holding the symbols of that
 *      library's own R.txt with the final ids (what the Android Gradle plugin does);
 *   4. writes the flat class-path folder (cp.dir) with every jar of the main compile class path,
 *      AAR classes.jar named <artifactId>-<version>.jar, and cp-versions.txt.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidBuild {
    static Map<String, String> opt = new LinkedHashMap<>();

    static String o(String k) {
        String v = opt.get(k);
        if (v == null) throw new IllegalArgumentException("missing argument " + k + "=...");
        return v;
    }

    static String o(String k, String def) { return opt.getOrDefault(k, def); }

    record Dep(String group, String artifact, String type, String classifier, String version, String scope, Path file) {
        String ga() { return group + ":" + artifact; }
        String gav() { return group + ":" + artifact + ":" + version; }
        String baseName() { return artifact + "-" + version + (classifier.isEmpty() ? "" : "-" + classifier); }
        boolean mainScope() { return !scope.equals("test"); }
        boolean compileClasspath() { return scope.equals("compile") || scope.equals("provided") || scope.equals("system"); }
    }

    public static void main(String[] args) throws Exception {
        for (String a : args) {
            int i = a.indexOf('=');
            if (i > 0) opt.put(a.substring(0, i), a.substring(i + 1));
        }
        long t0 = System.currentTimeMillis();
        List<Dep> deps = readDeps(Paths.get(o("deps")));
        Path aarDir = Paths.get(o("aarDir"));
        Path classes = Paths.get(o("classesDir"));
        Path testClasses = Paths.get(o("testClassesDir"));

        // 1 + 2: unpack AARs, put their classes on the class paths
        List<Path> libResDirs = new ArrayList<>();
        Map<String, Path> libPackages = new LinkedHashMap<>(); // package -> aar dir, libraries with resources
        int rewrites = 0;
        for (Dep d : deps) {
            if (!d.type.equals("aar")) continue;
            Path dir = aarDir.resolve(d.baseName());
            deleteTree(dir);
            Files.createDirectories(dir);
            try (ZipFile z = new ZipFile(d.file.toFile())) {
                for (ZipEntry e : Collections.list(z.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    if (n.equals("classes.jar") || n.equals("AndroidManifest.xml") || n.equals("R.txt")
                            || (n.startsWith("libs/") && n.endsWith(".jar")) || n.startsWith("res/")) {
                        Path out = dir.resolve(n);
                        Files.createDirectories(out.getParent());
                        try (InputStream in = z.getInputStream(e)) {
                            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
            Path target = d.mainScope() ? classes : testClasses;
            for (Path jar : aarJars(dir)) extractClasses(jar, target);
            Path res = dir.resolve("res");
            if (d.mainScope() && Files.isDirectory(res) && hasFiles(res)) {
                rewrites += compat(res);
                libResDirs.add(res);
            }
            Path rtxt = dir.resolve("R.txt");
            if (d.mainScope() && Files.exists(rtxt) && Files.size(rtxt) > 0) {
                String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
                if (pkg != null) libPackages.putIfAbsent(pkg, dir);
            }
        }
        System.out.printf("[android] %d AARs unpacked to %s, classes copied to %s / %s; %d aapt1 compat rewrites%n",
                deps.stream().filter(d -> d.type.equals("aar")).count(), aarDir, classes, testClasses, rewrites);

        // 3: aapt
        aapt(libResDirs, libPackages);

        // 4: flat class-path folder
        if (!o("cpDir", "").isEmpty()) writeCp(deps, aarDir);
        System.out.printf("[android] done in %d ms%n", System.currentTimeMillis() - t0);
    }

    // ---------------------------------------------------------------- dependency list

    /** Lines of `mvn dependency:list -DoutputAbsoluteArtifactFilename=true -DoutputScope=true`:
     *  "   g:a:type[:classifier]:version:scope:/abs/path[ -- module name]" */
    static List<Dep> readDeps(Path f) throws IOException {
        List<Dep> out = new ArrayList<>();
        for (String line : Files.readAllLines(f)) {
            line = line.trim();
            int mod = line.indexOf(" -- ");
            if (mod > 0) line = line.substring(0, mod).trim();
            int p = line.indexOf(":/");
            if (p < 0) continue;
            String[] c = line.substring(0, p).split(":");
            Path file = Paths.get(line.substring(p + 1));
            if (c.length == 5) out.add(new Dep(c[0], c[1], c[2], "", c[3], c[4], file));
            else if (c.length == 6) out.add(new Dep(c[0], c[1], c[2], c[3], c[4], c[5], file));
        }
        if (out.isEmpty()) throw new IllegalStateException("no dependencies read from " + f);
        return out;
    }

    // ---------------------------------------------------------------- class files

    static List<Path> aarJars(Path dir) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        Path libs = dir.resolve("libs");
        if (Files.isDirectory(libs)) try (Stream<Path> s = Files.list(libs)) {
            s.filter(x -> x.toString().endsWith(".jar")).sorted().forEach(jars::add);
        }
        return jars;
    }

    /** Class files and resources of a jar, without its manifest, signatures, module-info and
     *  multi-release variants. META-INF/*.kotlin_module files are kept: kotlinc needs them. */
    static void extractClasses(Path jar, Path target) throws IOException {
        try (ZipFile z = new ZipFile(jar.toFile())) {
            for (ZipEntry e : Collections.list(z.entries())) {
                String n = e.getName();
                if (e.isDirectory() || n.endsWith("module-info.class") || n.startsWith("META-INF/versions/")) continue;
                if (n.startsWith("META-INF/") && !n.endsWith(".kotlin_module") && !n.startsWith("META-INF/services/")) continue;
                Path out = target.resolve(n);
                Files.createDirectories(out.getParent());
                try (InputStream in = z.getInputStream(e)) {
                    if (n.startsWith("META-INF/services/") && Files.exists(out)) {
                        List<String> all = new ArrayList<>(Files.readAllLines(out, StandardCharsets.UTF_8));
                        for (String l : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\R"))
                            if (!all.contains(l)) all.add(l);
                        Files.write(out, all, StandardCharsets.UTF_8);
                    } else Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    // ---------------------------------------------------------------- resources

    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(?:/>|>\\s*</id>)");
    static final Pattern ANDROID_ATTR_WITH_FORMAT = Pattern.compile("<attr(\\s[^>]*?name=\"android:[^\"]+\"[^>]*?)/?>");
    static final Pattern FORMAT = Pattern.compile("\\s+format=\"[^\"]*\"");
    static final Pattern FORWARD_ID = Pattern.compile("\"@id/");

    /**
     * Rewrites library resources that aapt2 accepts but aapt1 rejects. All three are spelling
     * changes with the same meaning:
     *  - values: <id name="x"/>  ->  <item type="id" name="x"/>   ("Found tag id where item is expected")
     *  - values: <attr name="android:alpha" format="float"/> inside declare-styleable loses format=
     *            ("Attribute android:alpha has already been defined")
     *  - other XML (layouts...): "@id/x" -> "@+id/x", so ids referenced before they are declared
     *            resolve ("No resource found that matches the given name").
     */
    static int compat(Path res) throws IOException {
        int[] n = {0};
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(x -> x.toString().endsWith(".xml")).collect(Collectors.toList())) {
                String dir = f.getParent().getFileName().toString();
                String src = Files.readString(f, StandardCharsets.UTF_8);
                String out = src;
                if (dir.startsWith("values")) {
                    out = ID_TAG.matcher(out).replaceAll("<item type=\"id\" name=\"$1\"/>");
                    Matcher m = ANDROID_ATTR_WITH_FORMAT.matcher(out);
                    StringBuilder sb = new StringBuilder();
                    while (m.find()) {
                        String whole = m.group();
                        String fixed = whole.contains("format=\"") && whole.endsWith("/>")
                                ? "<attr" + FORMAT.matcher(m.group(1)).replaceAll("") + "/>" : whole;
                        m.appendReplacement(sb, Matcher.quoteReplacement(fixed));
                    }
                    m.appendTail(sb);
                    out = sb.toString();
                } else {
                    out = FORWARD_ID.matcher(out).replaceAll("\"@+id/");
                }
                if (!out.equals(src)) {
                    Files.writeString(f, out, StandardCharsets.UTF_8);
                    n[0]++;
                }
            }
        }
        return n[0];
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        Matcher m = Pattern.compile("<manifest[^>]*?\\spackage=\"([^\"]+)\"", Pattern.DOTALL)
                .matcher(Files.readString(manifest, StandardCharsets.UTF_8));
        return m.find() ? m.group(1) : null;
    }

    static void aapt(List<Path> libResDirs, Map<String, Path> libPackages) throws Exception {
        Path manifest = Paths.get(o("manifest"));
        List<Path> appRes = Arrays.stream(o("res").split(File.pathSeparator)).filter(s -> !s.isEmpty())
                .map(Paths::get).filter(Files::isDirectory).collect(Collectors.toList());
        Path assets = Paths.get(o("assets", "-"));
        Path genDir = Paths.get(o("rDir"));
        Path apk = Paths.get(o("resourceApk"));
        Path symbols = Paths.get(o("symbolsDir"));
        String appPackage = manifestPackage(manifest);

        // R classes already committed under the source roots are not generated again
        List<Path> srcRoots = Arrays.stream(o("sourceRoots", "").split(File.pathSeparator))
                .filter(s -> !s.isEmpty()).map(Paths::get).collect(Collectors.toList());
        List<String> skipped = new ArrayList<>();
        java.util.function.Predicate<String> notCommitted = pkg -> {
            for (Path r : srcRoots) {
                Path d = r.resolve(pkg.replace('.', '/'));
                if (Files.exists(d.resolve("R.java")) || Files.exists(d.resolve("R.kt"))) { skipped.add(pkg); return false; }
            }
            return true;
        };
        // app packages: full R (every resource) written by aapt itself (--extra-packages)
        List<String> appPackages = new ArrayList<>();
        for (String p : o("extraPackages", "").split("[:,]")) if (!p.isBlank()) appPackages.add(p.trim());
        appPackages = appPackages.stream().distinct().filter(p -> !p.equals(appPackage)).filter(notCommitted)
                .collect(Collectors.toList());
        // library packages: only the symbols of the library's own R.txt, final ids (as AGP does)
        Map<String, Path> libs = new LinkedHashMap<>();
        for (Map.Entry<String, Path> e : libPackages.entrySet())
            if (!e.getKey().equals(appPackage) && !appPackages.contains(e.getKey()) && notCommitted.test(e.getKey()))
                libs.put(e.getKey(), e.getValue());

        List<String> cmd = new ArrayList<>(List.of(o("aapt", "aapt"), "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", o("frameworkRes")));
        for (Path r : appRes) { cmd.add("-S"); cmd.add(r.toString()); }
        for (Path r : libResDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        cmd.addAll(List.of("-J", genDir.toString(), "-F", apk.toString(), "--output-text-symbols", symbols.toString()));
        if (!appPackages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", appPackages)); }

        // skip aapt when nothing it reads changed since the last run
        List<Path> inputs = new ArrayList<>(List.of(manifest, assets));
        inputs.addAll(appRes);
        inputs.addAll(libResDirs);
        for (Path d : libs.values()) inputs.add(d.resolve("R.txt"));
        String fp = fingerprint(cmd + " " + libs.keySet(), inputs);
        Path stamp = apk.resolveSibling(apk.getFileName() + ".inputs");
        if (Files.exists(apk) && Files.exists(stamp) && Files.readString(stamp).equals(fp)
                && Files.isDirectory(genDir.resolve(appPackage.replace('.', '/')))) {
            System.out.println("[android] aapt: resources up to date, " + apk);
            return;
        }
        deleteTree(genDir);
        Files.createDirectories(genDir);
        Files.createDirectories(apk.getParent());
        Files.createDirectories(symbols);
        Files.writeString(apk.resolveSibling("aapt-command.txt"), String.join(" ", cmd) + "\n");
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        if (rc != 0) throw new IllegalStateException("aapt failed with exit code " + rc + "; command in "
                + apk.resolveSibling("aapt-command.txt"));

        Map<String, String> finalIds = readSymbols(symbols.resolve("R.txt"));
        int missing = 0;
        for (Map.Entry<String, Path> e : libs.entrySet())
            missing += writeLibraryR(e.getKey(), e.getValue().resolve("R.txt"), finalIds, genDir);
        System.out.println("[android] aapt: R for " + (1 + appPackages.size()) + " app packages, "
                + libs.size() + " library packages" + (missing > 0 ? " (" + missing + " symbols absent from the final table, left 0: they belong to older versions of dependencies)" : "")
                + (skipped.isEmpty() ? "" : "; not generated, R committed in sources: " + skipped));
        Files.writeString(stamp, fp);
    }

    /** "type name" -> "int 0x7f010000" or "int[] { 0x.., 0x.. }" from an R.txt */
    static Map<String, String> readSymbols(Path rtxt) throws IOException {
        Map<String, String> m = new HashMap<>();
        for (String line : Files.readAllLines(rtxt)) {
            String[] f = line.trim().split(" ", 4);
            if (f.length == 4) m.put(f[1] + " " + f[2], f[0] + " " + f[3]);
        }
        return m;
    }

    static int writeLibraryR(String pkg, Path libRtxt, Map<String, String> finalIds, Path genDir) throws IOException {
        Map<String, List<String>> byType = new TreeMap<>();
        int missing = 0;
        for (String line : Files.readAllLines(libRtxt)) {
            String[] f = line.trim().split(" ", 4);
            if (f.length != 4) continue;
            String v = finalIds.get(f[1] + " " + f[2]);
            if (v == null) { missing++; v = f[0] + " " + f[3]; }
            String jt = v.substring(0, v.indexOf(' ')), val = v.substring(v.indexOf(' ') + 1);
            byType.computeIfAbsent(f[1], k -> new ArrayList<>())
                    .add("    public static final " + jt + " " + f[2] + " = " + val + ";");
        }
        StringBuilder sb = new StringBuilder("/* Generated by tools/AndroidBuild.java from " + libRtxt.getParent().getFileName()
                + "/R.txt with the app's final resource ids. */\npackage " + pkg + ";\n\npublic final class R {\n  private R() {}\n");
        for (Map.Entry<String, List<String>> e : byType.entrySet()) {
            sb.append("  public static final class ").append(e.getKey()).append(" {\n    private ").append(e.getKey()).append("() {}\n");
            for (String fld : e.getValue()) sb.append(fld).append('\n');
            sb.append("  }\n");
        }
        sb.append("}\n");
        Path out = genDir.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, sb.toString());
        return missing;
    }

    static String fingerprint(String command, List<Path> roots) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update(command.getBytes(StandardCharsets.UTF_8));
        for (Path r : roots) {
            if (!Files.exists(r)) continue;
            try (Stream<Path> s = Files.walk(r)) {
                for (Path f : s.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                    md.update(f.toString().getBytes(StandardCharsets.UTF_8));
                    md.update(Files.readAllBytes(f));
                }
            }
        }
        return HexFormat.of().formatHex(md.digest());
    }

    // ---------------------------------------------------------------- cp folder

    static void writeCp(List<Dep> deps, Path aarDir) throws IOException {
        Path cp = Paths.get(o("cpDir"));
        Files.createDirectories(cp);
        try (Stream<Path> s = Files.list(cp)) {
            for (Path f : s.filter(x -> x.toString().endsWith(".jar")).collect(Collectors.toList())) Files.delete(f);
        }
        List<String> versions = new ArrayList<>();
        for (Dep d : deps) {
            if (!d.compileClasspath()) continue;
            if (d.type.equals("aar")) {
                List<Path> jars = aarJars(aarDir.resolve(d.baseName()));
                for (Path j : jars) {
                    String name = j.getFileName().toString().equals("classes.jar") ? d.baseName() + ".jar"
                            : d.baseName() + "-libs-" + j.getFileName();
                    Files.copy(j, cp.resolve(name), StandardCopyOption.REPLACE_EXISTING);
                }
            } else if (d.type.equals("jar")) {
                Files.copy(d.file, cp.resolve(d.baseName() + ".jar"), StandardCopyOption.REPLACE_EXISTING);
            } else continue;
            versions.add(d.gav() + (d.classifier.isEmpty() ? "" : " (" + d.classifier + ")"));
        }
        Collections.sort(versions);
        Files.write(Paths.get(o("cpVersions")), versions);
        System.out.printf("[android] %d jars of the compile class path copied to %s (list: %s)%n",
                versions.size(), cp, o("cpVersions"));
    }

    // ---------------------------------------------------------------- util

    static boolean hasFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        Files.walkFileTree(dir, new SimpleFileVisitor<>() {
            @Override public FileVisitResult visitFile(Path f, BasicFileAttributes a) throws IOException {
                Files.delete(f); return FileVisitResult.CONTINUE;
            }
            @Override public FileVisitResult postVisitDirectory(Path d, IOException e) throws IOException {
                Files.delete(d); return FileVisitResult.CONTINUE;
            }
        });
    }
}
