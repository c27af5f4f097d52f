/*
 * Unpacks a downloaded zip into a version folder and prunes old version folders. unzipPackage
 * streams each entry from a content Uri and writes it below versionPath, skipping any entry whose
 * canonical path leaves that folder. It wraps every failure in ImpossibleToUnzipException, so the
 * caller can call cleanup to remove the partly written folder. clearOlderDataThan parses each
 * subfolder name as a TimestampVersion and deletes those that compare below the current one, using
 * the recursive deleteFullDirectory.
 */
package hudl.app.launcher.download;

import android.content.Context;
import android.net.Uri;

import hudl.app.launcher.models.version.TimestampVersion;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Archives {

    /**
     * Static, so every Archives instance copies through this same 2048-byte array.
     */
    public static final byte[] BUFFER = new byte[2048];

    public void unzipPackage(Context context, Uri zipUri, String versionPath) {
        try {
            ZipInputStream zippedInput = new ZipInputStream(context.getContentResolver().openInputStream(zipUri));

            ZipEntry zippedEntry;
            while ((zippedEntry = zippedInput.getNextEntry()) != null) {
                // skip entries whose names would resolve outside of the version folder
                if (!isInsideDirectory(versionPath, zippedEntry.getName())) {
                    continue;
                }
                if (zippedEntry.isDirectory()) {
                    // Entry names are appended to versionPath directly with no separator added, so
                    // versionPath must already end with one.
                    dirChecker(versionPath + zippedEntry.getName());
                } else {
                    // The version folder, and folders that have no entry of their own, are made here
                    dirChecker(new File(versionPath + zippedEntry.getName()).getParent());
                    FileOutputStream output = new FileOutputStream(versionPath + zippedEntry.getName());
                    BufferedOutputStream bufferedOutput = new BufferedOutputStream(output);
                    int size;
                    // read returns -1 at the end of the current entry, not the whole archive, so
                    // each loop copies exactly one file.
                    while ((size = zippedInput.read(BUFFER, 0, BUFFER.length)) != -1) {
                        bufferedOutput.write(BUFFER, 0, size);
                    }

                    //close streams
                    zippedInput.closeEntry();
                    bufferedOutput.flush();
                    bufferedOutput.close();
                    output.close();
                }
            }
            zippedInput.close();
        } catch (Exception e) {
            // Any failure, including a skipped-entry check that throws IOException, ends the whole
            // unzip; files already written stay until cleanup runs.
            throw new ImpossibleToUnzipException(e);
        }
    }

    /**
     * Both paths are made canonical so that ".." segments and links are resolved before comparing.
     * For example, with dirPath "/data/v1/" and entry "../x", the entry resolves to "/data/x",
     * which does not start with "/data/v1/", so it is rejected. The separator is added back to
     * base only when dirPath had one, since getCanonicalPath drops it.
     */
    private boolean isInsideDirectory(String dirPath, String entryName) throws IOException {
        String base = new File(dirPath).getCanonicalPath();
        if (dirPath.endsWith(File.separator)) {
            base += File.separator;
        }
        return new File(dirPath + entryName).getCanonicalPath().startsWith(base);
    }

    public static class ImpossibleToUnzipException extends RuntimeException {

        public ImpossibleToUnzipException(Throwable e) {
            super(e);
        }

    }

    public void cleanup(String versionPath) {
        deleteFullDirectory(new File(versionPath));
    }

    private void dirChecker(String dirPath) {
        File f = new File(dirPath);
        if (!f.isDirectory()) {
            f.mkdirs();
        }
    }

    /**
     * Only direct subfolders are examined; plain files in path are left alone.
     */
    public void clearOlderDataThan(File path, TimestampVersion currentVersion) throws FileNotFoundException {
        if (!path.exists()) {
            throw new FileNotFoundException("The file does not exist");
        } else if (!path.isDirectory()) {
            throw new AssertionError("path must exist and cannot be a file, it must be a folder!");
        }

        File[] children = path.listFiles();
        for (File child : children) {
            if (child.isDirectory()) {
                String dirName = child.getName();
                // Each subfolder name must parse as a TimestampVersion.
                TimestampVersion dirVersion = TimestampVersion.newInstance(dirName);
                if (currentVersionIsNewer(dirVersion, currentVersion)) {
                    deleteFullDirectory(child);
                }
            }
        }
    }

    private <T extends Comparable<T>> boolean currentVersionIsNewer(Comparable<T> dirVersion, T currentVersion) {
        // A negative compareTo means the folder's version sorts before the current one, so equal
        // or newer folders are kept.
        return dirVersion.compareTo(currentVersion) < 0;
    }

    /**
     * Depth-first: children are removed before the folder itself, because File.delete only removes
     * empty folders. A false result means path was not a folder or could not be deleted.
     */
    public boolean deleteFullDirectory(File path) {
        if (!path.isDirectory()) {
            return false;
        }
        File[] children = path.listFiles();
        for (File child : children) {
            // A plain file returns false from the recursive call and is deleted here instead.
            if (!deleteFullDirectory(child)) {
                child.delete();
            }
        }
        return path.delete();
    }

}
