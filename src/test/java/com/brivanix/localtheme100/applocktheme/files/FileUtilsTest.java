/*
 * Checks FileUtils' rules for unzipping and for copying assets on temporary files. Unzip must not
 * write outside the target folder and must create the folders of nested entries. copyAssetFile
 * keeps an existing copy whose length matches the asset and rewrites one of any other length.
 */
package com.brivanix.localtheme100.applocktheme.files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The file rules the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A zip holding one entry of the given name, whose content is the byte 'x'. */
	private File zipOfOneEntry(String entryName) throws IOException {
		// newFile throws if the file already exists, so each test may build only one such zip.
		File zip = folder.newFile("one.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry(entryName));
			out.write('x');
		}
		return zip;
	}

	@Test
	public void unzipRefusesEntryOutsideTargetFolder() throws IOException {
		// The entry would resolve to folder root/escaped.txt, one level above target.
		File zip = zipOfOneEntry("../escaped.txt");
		File target = folder.newFolder("target");
		assertThrows(IOException.class, () -> FileUtils.unzip(zip.getPath(), target.getPath()));
		// Refusing is not enough: nothing may have been written before the throw.
		assertFalse(new File(folder.getRoot(), "escaped.txt").exists());
	}

	@Test
	public void unzipCreatesFoldersOfNestedEntries() throws IOException {
		File zip = zipOfOneEntry("sub/a.txt");
		File target = folder.newFolder("target");
		// The zip holds no entry for the sub folder itself, so unzip must create it from the file
		// entry's path.
		FileUtils.unzip(zip.getPath(), target.getPath());
		assertArrayEquals(new byte[] {'x'}, Files.readAllBytes(new File(target, "sub/a.txt").toPath()));
	}

	@Test
	public void copyAssetFileKeepsFileOfAssetLengthAndRewritesOther() throws IOException {
		Context context = RuntimeEnvironment.getApplication();
		byte[] asset;
		try (InputStream in = context.getAssets().open("T_7/zip_T_7.zip")) {
			asset = in.readAllBytes();
		}
		// copyAssetFile("zip_T_7.zip", "T_7", root) writes to root/T_7/zip_T_7.zip, the path built
		// here.
		File copy = new File(folder.newFolder("T_7"), "zip_T_7.zip");
		byte[] sameLength = new byte[asset.length];
		// A file of zeros with the asset's exact length: the copy is judged by length alone, so it
		// is kept although the bytes differ.
		Files.write(copy.toPath(), sameLength);
		assertTrue(FileUtils.copyAssetFile(context, "zip_T_7.zip", "T_7", folder.getRoot().getPath()));
		assertArrayEquals(sameLength, Files.readAllBytes(copy.toPath()));

		// One byte long, shorter than the asset, so the next call must overwrite it with the
		// asset's bytes.
		Files.write(copy.toPath(), new byte[1]);
		assertTrue(FileUtils.copyAssetFile(context, "zip_T_7.zip", "T_7", folder.getRoot().getPath()));
		assertArrayEquals(asset, Files.readAllBytes(copy.toPath()));
	}
}
