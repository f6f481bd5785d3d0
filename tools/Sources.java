/*
 * Rebuilds the compile source tree. It reads the skip list, clears OUTDIR, and copies every
 * regular file from src/main/java (minus listed paths) and then from stubs/src into OUTDIR,
 * keeping relative paths. It then asks git which sources existed at the root commit and reports
 * how many of them are still compiled.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;

/**
 * Lays out the sources that the build compiles (run by exec-maven-plugin at generate-sources):
 * src/main/java less the first-commit files that tools/left-out.txt names, plus stubs/src, copied
 * to the sources directory. Prints how many first-commit files are compiled.
 * usage: java tools/Sources.java BASEDIR OUTDIR
 */
public class Sources {
  public static void main(String[] args) throws Exception {
    Path base = Paths.get(args[0]).toAbsolutePath(), out = Paths.get(args[1]).toAbsolutePath();
    Path java = base.resolve("src/main/java"), stubs = base.resolve("stubs/src");
    Set<String> leftOut = new TreeSet<>();
    // Blank lines and lines starting with # are ignored; entries are matched as forward-slash
    // paths relative to src/main/java.
    for (String l : Files.readAllLines(base.resolve("tools/left-out.txt"), StandardCharsets.UTF_8)) {
      l = l.strip();
      if (!l.isEmpty() && !l.startsWith("#")) leftOut.add(l);
    }
    // Clearing the output first keeps files that were deleted or newly left out from lingering in
    // the compiled tree.
    deleteTree(out);
    int copied = 0;
    // Stubs are copied after the real sources, so a stub with the same relative path replaces the
    // real file via REPLACE_EXISTING.
    for (Path root : List.of(java, stubs)) {
      if (!Files.isDirectory(root)) continue;
      List<Path> files;
      try (Stream<Path> s = Files.walk(root)) { files = s.filter(Files::isRegularFile).collect(Collectors.toList()); }
      for (Path f : files) {
        // Backslashes are normalized so Windows paths still match left-out.txt entries.
        String rel = root.relativize(f).toString().replace('\\', '/');
        if (root == java && leftOut.contains(rel)) continue;
        Path dst = out.resolve(rel);
        Files.createDirectories(dst.getParent());
        Files.copy(f, dst, StandardCopyOption.REPLACE_EXISTING);
        copied++;
      }
    }
    List<String> first = firstCommitFiles(base);
    long compiled = first.stream().filter(p -> !leftOut.contains(p) && Files.exists(java.resolve(p))).count();
    System.out.println("[sources] compiling " + compiled + " of the " + first.size()
        + " first-commit source files (" + leftOut.size() + " left out, see tools/left-out.txt); " + copied + " files in all");
  }

  /** The .kt and .java files under src/main/java at the repository's first commit. */
  static List<String> firstCommitFiles(Path base) throws Exception {
    // With --max-parents=0 git lists root commits; if there are several, only the first is used.
    String root = git(base, "rev-list", "--max-parents=0", "HEAD").strip().split("\\s+")[0];
    return git(base, "ls-tree", "-r", "--name-only", root, "src/main/java").lines()
        .filter(l -> l.endsWith(".kt") || l.endsWith(".java"))
        .map(l -> l.substring("src/main/java/".length())).collect(Collectors.toList());
  }

  static String git(Path base, String... args) throws Exception {
    List<String> cmd = new ArrayList<>(List.of("git", "-C", base.toString()));
    cmd.addAll(List.of(args));
    // Stdout is read to the end before waitFor, so a large listing cannot block the child process.
    Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
    String o = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    if (p.waitFor() != 0) throw new IllegalStateException("git failed: " + cmd);
    return o;
  }

  static void deleteTree(Path d) throws IOException {
    if (!Files.exists(d)) return;
    try (Stream<Path> s = Files.walk(d)) {
      // Sorting in reverse puts children before their parents, so each directory is already empty
      // when it is deleted.
      for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
    }
  }
}
