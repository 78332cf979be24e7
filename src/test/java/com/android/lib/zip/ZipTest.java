/*
 * Builds zip archives in a temporary folder and checks that Zip unpacks each into a folder named
 * after the archive with an _obj suffix. Zip reports that folder and its file list through its
 * event. The unpack helper writes each entry's own name as its content, so reading a file back
 * shows which entry it came from.
 */
package com.android.lib.zip;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZipTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File folder;
	private List<File> files;

	/**
	 * Names ending in "/" become folder entries with no data. Callers read folder and files right
	 * after this returns, so they rely on start finishing the unpack and firing the event first.
	 */
	private String unpack(String... names) throws Exception {
		File archive = tmp.newFile();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archive))) {
			for (String name : names) {
				out.putNextEntry(new ZipEntry(name));
				if (!name.endsWith("/"))
					out.write(name.getBytes(UTF_8));
				out.closeEntry();
			}
		}
		Zip zip = new Zip(archive.getPath(), "pack");
		zip.setEvent((path, list) -> {
			folder = path;
			files = list;
		});
		zip.start();
		return archive.getPath();
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), UTF_8);
	}

	/** An archive unpacks into <path>_obj and the event lists its files. */
	@Test
	public void unpacksNextToTheArchive() throws Exception {
		String path = unpack("a.txt", "b.txt");
		assertEquals(new File(path + "_obj"), folder);
		assertEquals(2, files.size());
		assertEquals(new File(folder, "a.txt"), files.get(0));
		assertEquals("a.txt", read(files.get(0)));
		assertEquals("b.txt", read(files.get(1)));
	}

	/** Folder entries and files in subfolders unpack; the event lists the files only. */
	@Test
	public void unpacksSubfolders() throws Exception {
		unpack("a.txt", "sub/", "sub/b.txt", "c/d/e.txt");
		assertEquals(3, files.size());
		// The folder entry "sub/" adds no file, so sub/b.txt is listed second.
		assertEquals(new File(folder, "sub/b.txt"), files.get(1));
		assertEquals("sub/b.txt", read(files.get(1)));
		assertEquals("c/d/e.txt", read(files.get(2)));
	}

	/** An entry leading out of the folder ends the unpack; nothing is written outside it. */
	@Test
	public void entryEscapingTheFolderEndsTheUnpack() throws Exception {
		String path = unpack("a.txt", "../evil.txt", "c.txt");
		// The event never fires once an entry would land outside the folder, so files stays null.
		assertNull(files);
		assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
		// The entry before the escaping one was already written, and the one after it never is.
		assertEquals("a.txt", read(new File(path + "_obj/a.txt")));
		assertFalse(new File(path + "_obj/c.txt").exists());
	}
}
