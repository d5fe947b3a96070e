/*
 * Builds and extracts zip archives with java.util.zip. upZipFile walks the entries of a ZipFile,
 * resolves each against the target folder, rejects any whose canonical path falls outside it, and
 * streams file entries to disk through the shared copy loop. zipFiles opens one ZipOutputStream
 * and hands each given file to addToZip, which recurses into folders, writing a folder entry
 * ending in "/" before its children. Every stream is closed in a finally block, so a failure
 * partway still releases the files.
 */
package ht.svbase.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Zip and unzip with java.util.zip.
 */
public class ZipUtil {

    private static final int BUFFER_SIZE = 8192;

    /**
     * Extracts every entry of zipFile under folderPath, creating folders as needed. Entries that
     * would land outside folderPath are rejected.
     */
    public static void upZipFile(File zipFile, String folderPath) throws IOException {
        File folder = new File(folderPath);
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        // The trailing separator keeps a sibling folder such as "/data/out2" from passing a root
        // of "/data/out". Canonical paths resolve "..", so an entry named "../x" lands above the
        // folder and is refused. Entries written before a refused one stay on disk.
        String rootPath = folder.getCanonicalPath() + File.separator;
        ZipFile zf = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(folder, entry.getName());
                if (!out.getCanonicalPath().startsWith(rootPath)) {
                    throw new IOException("Bad zip entry: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    if (!out.exists() && !out.mkdirs()) {
                        throw new IOException("Cannot create " + out);
                    }
                    continue;
                }
                // Parents are made here because a zip need not list a folder entry before the
                // files in it, or at all.
                File parent = out.getParentFile();
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    throw new IOException("Cannot create " + parent);
                }
                InputStream in = new BufferedInputStream(zf.getInputStream(entry));
                try {
                    OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
                    try {
                        copy(in, os);
                    } finally {
                        os.close();
                    }
                } finally {
                    in.close();
                }
            }
        } finally {
            zf.close();
        }
    }

    /**
     * Writes the given files into zipFile, each under its own name; a folder is added with its
     * contents below its name.
     */
    public static void zipFiles(ArrayList<File> resFiles, File zipFile) throws IOException {
        // Closing zos also closes the buffered and file streams it wraps and writes the archive's
        // central directory.
        ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
        try {
            for (File file : resFiles) {
                addToZip(zos, file, "");
            }
        } finally {
            zos.close();
        }
    }

    private static void addToZip(ZipOutputStream zos, File file, String prefix) throws IOException {
        // prefix is "" at the top level, so a folder "docs" holding "a.txt" gives the entries
        // "docs/" and "docs/a.txt". Only the name is kept, so two top-level files with the same
        // name from different folders collide, and ZipOutputStream throws on the duplicate entry.
        String name = prefix + file.getName();
        if (file.isDirectory()) {
            zos.putNextEntry(new ZipEntry(name + "/"));
            zos.closeEntry();
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    addToZip(zos, child, name + "/");
                }
            }
            return;
        }
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            zos.putNextEntry(new ZipEntry(name));
            copy(in, zos);
            zos.closeEntry();
        } finally {
            in.close();
        }
    }

    /**
     * Neither stream is closed here: the callers own them, and zos must stay open for the next
     * entry.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }
}
