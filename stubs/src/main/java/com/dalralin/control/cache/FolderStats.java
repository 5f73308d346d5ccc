/* Stand-in helper of the Control Server's caches: measures a real folder and its file store on this machine. */
package com.dalralin.control.cache;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileStore;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sizes of a folder on this machine: the bytes of its files, their allocated size (each file
 * rounded up to whole 4 KiB blocks), the file count and the total/usable space of the file store
 * holding it. Walks stop after {@link #MAX_FILES} files; results are kept for {@link #MAX_AGE_MS}.
 */
public class FolderStats {
	public static final int MAX_FILES = 200000;
	public static final long MAX_AGE_MS = 30000L;
	public static final long BLOCK = 4096L;

	private static final Map<String, FolderStats> CACHE = new ConcurrentHashMap<String, FolderStats>();

	public final boolean exists;
	public final long bytes;
	public final long allocatedBytes;
	public final long files;
	public final long storeTotal;
	public final long storeUsable;
	private final long readAt = System.currentTimeMillis();

	private FolderStats(boolean exists, long bytes, long allocatedBytes, long files, long storeTotal, long storeUsable) {
		this.exists = exists;
		this.bytes = bytes;
		this.allocatedBytes = allocatedBytes;
		this.files = files;
		this.storeTotal = storeTotal;
		this.storeUsable = storeUsable;
	}

	/** The sizes of the folder at path (exists false for a null path or a missing folder). */
	public static FolderStats of(String path) {
		if (path == null || path.trim().isEmpty()) {
			return new FolderStats(false, 0, 0, 0, 0, 0);
		}
		String key = new File(path).getAbsolutePath();
		FolderStats s = CACHE.get(key);
		if (s == null || System.currentTimeMillis() - s.readAt > MAX_AGE_MS) {
			s = measure(new File(key));
			CACHE.put(key, s);
		}
		return s;
	}

	/** Forgets the measured sizes so the next read walks the folder again. */
	public static void forget(String path) {
		if (path != null) {
			CACHE.remove(new File(path).getAbsolutePath());
		}
	}

	private static FolderStats measure(File dir) {
		if (!dir.isDirectory()) {
			return new FolderStats(false, 0, 0, 0, 0, 0);
		}
		final long[] acc = new long[3];
		try {
			Files.walkFileTree(dir.toPath(), new SimpleFileVisitor<Path>() {
				@Override
				public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
					if (attrs.isRegularFile()) {
						acc[0] += attrs.size();
						acc[1] += (attrs.size() + BLOCK - 1) / BLOCK * BLOCK;
						acc[2]++;
					}
					return acc[2] >= MAX_FILES ? FileVisitResult.TERMINATE : FileVisitResult.CONTINUE;
				}

				@Override
				public FileVisitResult visitFileFailed(Path file, IOException exc) {
					return FileVisitResult.CONTINUE;
				}
			});
		} catch (IOException e) {
			// sizes gathered so far are kept
		}
		long total = 0, usable = 0;
		try {
			FileStore store = Files.getFileStore(dir.toPath());
			total = store.getTotalSpace();
			usable = store.getUsableSpace();
		} catch (IOException e) {
			// store sizes stay 0
		}
		return new FolderStats(true, acc[0], acc[1], acc[2], total, usable);
	}
}
