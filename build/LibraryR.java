import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build step: each AAR's own R class, with the fields its R.txt lists, each pointing at the value aapt gave
 * in the app's merged R (as the Android build does for libraries).
 * Usage: java build/LibraryR.java AAR_DIR APP_R_JAVA APP_PACKAGE OUT_DIR
 */
public class LibraryR {
    public static void main(String[] args) throws IOException {
        Path aarDir = Paths.get(args[0]);
        String appR = Files.readString(Paths.get(args[1]));
        String appPackage = args[2];
        Path out = Paths.get(args[3]);
        Set<String> known = new HashSet<>();
        Matcher cls = Pattern.compile("public static final class (\\w+) \\{(.*?)\\n    }", Pattern.DOTALL).matcher(appR);
        while (cls.find()) {
            Matcher f = Pattern.compile("public static final int(?:\\[])? (\\w+)").matcher(cls.group(2));
            while (f.find()) known.add(cls.group(1) + "." + f.group(1));
        }
        Set<String> done = new HashSet<>();
        done.add(appPackage);
        try (Stream<Path> dirs = Files.list(aarDir)) {
            for (Path dir : (Iterable<Path>) dirs.sorted()::iterator) {
                Path rTxt = dir.resolve("R.txt");
                Path manifest = dir.resolve("AndroidManifest.xml");
                if (!Files.exists(rTxt) || !Files.exists(manifest) || Files.size(rTxt) == 0) continue;
                Matcher p = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
                if (!p.find() || !done.add(p.group(1))) continue;
                String pkg = p.group(1);
                Map<String, StringBuilder> types = new TreeMap<>();
                for (String line : Files.readAllLines(rTxt)) {
                    String[] w = line.split(" ");
                    if (w.length < 3) continue;
                    // the styleables' android:lStar was made the library's own lStar (see the pom): same index
                    String target = known.contains(w[1] + "." + w[2]) ? w[2] : w[2].replace("_android_lStar", "_lStar");
                    if (!known.contains(w[1] + "." + target)) continue;
                    types.computeIfAbsent(w[1], t -> new StringBuilder())
                            .append("        public static final ").append(w[0]).append(' ').append(w[2])
                            .append(" = ").append(appPackage).append(".R.").append(w[1]).append('.').append(target).append(";\n");
                }
                StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
                types.forEach((t, body) -> src.append("    public static final class ").append(t).append(" {\n").append(body).append("    }\n"));
                src.append("}\n");
                Path file = out.resolve(pkg.replace('.', '/')).resolve("R.java");
                Files.createDirectories(file.getParent());
                Files.writeString(file, src);
            }
        }
    }
}
