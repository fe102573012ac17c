// Build-time helper, run by maven-antrun-plugin in generate-sources: jetifies the AARs that still
// use the old support library, unpacks every AAR, copies their classes into target/classes and
// runs Debian's aapt over the app's and the AARs' resources to make R and resources.ap_.
// Arguments: target directory, src/main directory, framework-res.apk.

import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class PrepareAars {

    public static void main(String[] args) throws Exception {
        // Arguments are read by position with no checks, so fewer than three throws
        // ArrayIndexOutOfBoundsException before anything is written.
        File target = new File(args[0]);
        File srcMain = new File(args[1]);
        File frameworkRes = new File(args[2]);
        // listFiles returns null when target/aars is missing, and the sort then throws, so the
        // AARs must already be copied there. Sorting by name fixes the order in which archives are
        // unpacked, which matters because later copies replace earlier ones.
        File[] aars = new File(target, "aars").listFiles((dir, name) -> name.endsWith(".aar"));
        Arrays.sort(aars);

        File jetified = new File(target, "aars-jetified");
        jetified.mkdirs();
        Set<FileMapping> mappings = new HashSet<>();
        List<File> inputs = new ArrayList<>();
        for (File aar : aars) {
            // AndroidX and Material archives already use the new package names and are read in
            // place. Every other AAR is mapped to a file of the same name in aars-jetified, and
            // that output, not the original, joins the inputs.
            if (aar.getName().startsWith("androidx.") || aar.getName().startsWith("com.google.android.material")) {
                inputs.add(aar);
            } else {
                File out = new File(jetified, aar.getName());
                mappings.add(new FileMapping(aar, out));
                inputs.add(out);
            }
        }
        // The processor runs only when at least one archive needs rewriting, and it must finish
        // before the loop below unpacks its outputs.
        if (!mappings.isEmpty()) {
            Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                    false, false, true, false, false, null).transform2(mappings, true, false);
        }

        File classes = new File(target, "classes");
        List<String> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        Pattern packagePattern = Pattern.compile("package=\"([^\"]+)\"");
        for (File aar : inputs) {
            // Each archive unpacks into its own folder named without the .aar suffix: foo-1.0.aar
            // goes to target/aar/foo-1.0.
            File dir = new File(target, "aar/" + aar.getName().replaceAll("\\.aar$", ""));
            unzip(aar, dir);
            File classesJar = new File(dir, "classes.jar");
            // Resource-only AARs have no classes.jar. When one is present, its classes merge into
            // target/classes together with those of every other AAR.
            if (classesJar.exists()) {
                unzip(classesJar, classes);
            }
            // listFiles gives null when the AAR has no libs folder.
            File[] libs = new File(dir, "libs").listFiles((d, name) -> name.endsWith(".jar"));
            if (libs != null) {
                for (File lib : libs) {
                    unzip(lib, classes);
                }
            }
            File res = new File(dir, "res");
            // Empty res folders are skipped, so aapt gets no -S for them.
            if (res.isDirectory() && res.list().length > 0) {
                resDirs.add(res.getPath());
            }
            // The manifest must exist or readString throws. Only the first package attribute is
            // taken, and a package already seen is not added again, so the list keeps first-seen
            // order.
            Matcher matcher = packagePattern.matcher(Files.readString(new File(dir, "AndroidManifest.xml").toPath()));
            if (matcher.find() && !packages.contains(matcher.group(1))) {
                packages.add(matcher.group(1));
            }
        }

        File rDir = new File(target, "generated-sources/r");
        rDir.mkdirs();
        new File(target, "tmp").mkdirs();
        // The app's own res is the first -S, and aapt gives earlier directories precedence, so app
        // resources win over library resources of the same name. --auto-add-overlay lets the later
        // library directories add resources the app lacks.
        List<String> command = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m",
                "--auto-add-overlay", "--no-version-vectors",
                "-M", new File(srcMain, "AndroidManifest.xml").getPath(),
                "-I", frameworkRes.getPath(),
                "-S", new File(srcMain, "res").getPath()));
        for (String res : resDirs) {
            command.add("-S");
            command.add(res);
        }
        // -J writes the R sources into generated-sources/r and -F writes the packaged resources.
        // --extra-packages, joined with colons such as a.b:c.d, makes aapt emit an R class for
        // each library package too.
        command.addAll(Arrays.asList("-J", rDir.getPath(), "-F", new File(target, "resources.ap_").getPath(),
                "--extra-packages", String.join(":", packages)));
        // inheritIO sends aapt's output to the build log, and a non-zero exit turns into an
        // exception that stops the build.
        Process process = new ProcessBuilder(command).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
    }

    /**
     * Extracts every file entry of the archive under the given folder, creating parent folders as
     * needed.
     */
    private static void unzip(File zip, File into) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip.toPath()))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                // Directory entries are skipped because createDirectories makes parents on demand.
                // META-INF is skipped so jar manifests and signature files do not land among the
                // classes.
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                Path out = into.toPath().resolve(entry.getName()).normalize();
                Files.createDirectories(out.getParent());
                // Files.copy reads the ZipInputStream only to the end of the current entry.
                // REPLACE_EXISTING lets a later archive overwrite a file at the same path from an
                // earlier one.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
