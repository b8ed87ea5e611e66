/*
 * Replacement in stubs/ for Luban, which no registry here serves: written from the app's calls.
 * Says whether a file at this path is to be compressed.
 */
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
