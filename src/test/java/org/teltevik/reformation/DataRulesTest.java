/*
 * Robolectric tests of the data rules behind the screens: parsing of the catalogue and page files,
 * deletion kept inside the data folder, zip extraction, page encryption, downloads, and when a
 * catalogue update happens. Each test works on files under AppPaths.appDir and AppPaths.filesDir.
 * It asserts both on return values and on the files left behind.
 */
package org.teltevik.reformation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.teltevik.reformation.Common.AppPaths;
import org.teltevik.reformation.Common.AppUtil;
import org.teltevik.reformation.Common.CommonUtil;
import org.teltevik.reformation.Common.DownloadFile;
import org.teltevik.reformation.Common.FileCipher;
import org.teltevik.reformation.Common.ParseResult;

/** The rules the screens rest on: catalogue and page files, unzip, downloads, catalogue updates. */
public class DataRulesTest extends ReaderTestCase {

	/**
	 * Creates missing parent folders so a test can write anywhere under the data folders, and
	 * writes UTF-8 so entities and non-ASCII text reach the parser unchanged.
	 */
	private static void write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	@Test
	public void catalogueAndPageFilesAreRead() throws Exception {
		fetchCatalogue();
		BookData books = CommonUtil.parseReformationXml(new File(AppPaths.appDir + "reformation.xml"));
		assertEquals("2026.12.01", books.getApplVersion());
		assertEquals(Arrays.asList("101", "102", "103"), books.getProjectSeqs());
		assertEquals("Luther and the 95 Theses", books.getTitles().get(1));
		assertEquals(Arrays.asList("KOR", "ENG", "KOR"), books.getLanguages());
		assertEquals(Arrays.asList("30", "30", "0"), books.getStatuses());
		assertEquals(Arrays.asList("1", "1", "1"), books.getVersions());
		assertEquals("cover102.png page102.xml book102.zip",
				books.getListImgs().get(1) + " " + books.getPageFiles().get(1) + " " + books.getZipFiles().get(1));

		ParseResult pages = CommonUtil.parseItemXml(new File(AppPaths.filesDir + "page101.xml"));
		assertEquals("101", pages.getName());
		assertEquals("101", pages.getProjectSeq());
		assertEquals(Arrays.asList("p1.dat", "p2.dat", "p3.dat"), pages.getEntries());

		// A missing file gives null for a page file but an empty catalogue, matching the two parse
		// methods.
		assertNull(CommonUtil.parseItemXml(new File(AppPaths.filesDir + "missing.xml")));
		assertEquals(0, CommonUtil.parseReformationXml(new File(AppPaths.appDir + "missing.xml")).getProjectSeqs().size());

		// the parser hands text over in chunks around entities
		File catalogue = new File(AppPaths.appDir + "reformation.xml");
		// Both expected values come out only if every text piece of an element is kept: the page
		// file's 1&#48;4 must read as 104, and each &amp; as &.
		write(catalogue, "<biblecartoon><title>Faith &amp; Works</title></biblecartoon>");
		assertEquals("Faith & Works", CommonUtil.parseReformationXml(catalogue).getTitles().get(0));
		File pageFile = new File(AppPaths.filesDir + "page104.xml");
		write(pageFile, "<project><projectSeq>1&#48;4</projectSeq><page>q&amp;a.dat</page></project>");
		pages = CommonUtil.parseItemXml(pageFile);
		assertEquals("104 q&a.dat", pages.getName() + " " + pages.getEntries().get(0));
	}

	@Test
	public void delProjectDeletesOnlyInsideTheDataFolder() throws Exception {
		File inside = new File(AppPaths.appDir + "old/p1.dat");
		File outside = new File(AppPaths.appDir + "../outside/p1.dat");
		write(inside, "x");
		write(outside, "x");
		File catalogue = new File(AppPaths.appDir + "reformation.xml");
		// Reading a catalogue carries out its delProject entries as a side effect. "old" lies
		// inside appDir and is removed, while "../outside" resolves beside appDir and must
		// survive.
		write(catalogue, "<biblecartoon><applVersion>2</applVersion><delProject>old</delProject>"
				+ "<delProject>../outside</delProject></biblecartoon>");

		assertEquals("2", CommonUtil.parseReformationXml(catalogue).getApplVersion());
		assertFalse(new File(AppPaths.appDir + "old").exists());
		assertTrue(outside.exists());
	}

	@Test
	public void unzipSkipsEntriesOutsideTheDestination() throws Exception {
		File dir = new File(AppPaths.appDir + "book/");
		dir.mkdirs();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(AppPaths.appDir + "book.zip"))) {
			// Each entry's content is its own name, so the byte check proves the right entry
			// landed in the right file. The second name climbs out of the destination, and the
			// third needs a folder that has no entry of its own.
			for (String name : new String[] { "p1.dat", "../escaped.dat", "img/p2.dat" }) {
				zip.putNextEntry(new ZipEntry(name));
				zip.write(name.getBytes());
				zip.closeEntry();
			}
		}
		assertTrue(AppUtil.unzip(AppPaths.appDir + "book.zip", dir.getPath() + "/"));
		assertArrayEquals("p1.dat".getBytes(), Files.readAllBytes(new File(dir, "p1.dat").toPath()));
		assertFalse(new File(AppPaths.appDir + "escaped.dat").exists());
		assertTrue("a folder the archive does not list", new File(dir, "img/p2.dat").isFile());

		byte[] zip = Files.readAllBytes(new File(AppPaths.appDir + "book.zip").toPath());
		// A copy cut to its first 40 bytes is not a whole archive, and unzip must report false for
		// it.
		Files.write(new File(AppPaths.appDir + "cut.zip").toPath(), Arrays.copyOf(zip, 40));
		assertFalse(AppUtil.unzip(AppPaths.appDir + "cut.zip", dir.getPath() + "/"));
	}

	@Test
	public void pagesDecryptToTheirExactBytesAtAnySize() throws Exception {
		FileCipher cipher = new FileCipher(new SecretKeySpec(new byte[16], "AES"));
		new File(AppPaths.appDir).mkdirs();
		File plain = new File(AppPaths.appDir + "plain"), encrypted = new File(AppPaths.appDir + "p1.dat");
		// Sizes of 5 bytes and 3 << 19 = 1,572,864 bytes cover a file shorter than one AES block
		// and a much larger one; seeding Random with the size makes the bytes repeatable.
		for (int size : new int[] { 5, 3 << 19 }) {
			byte[] bytes = new byte[size];
			new Random(size).nextBytes(bytes);
			Files.write(plain.toPath(), bytes);
			cipher.encryptFile(plain, encrypted);
			assertArrayEquals(bytes, cipher.decryptFile(encrypted));
		}
	}

	@Test
	public void downloadRefusesHtmlAndFailsOnMissingFiles() {
		new File(AppPaths.appDir).mkdirs();
		File target = new File(AppPaths.appDir + "got");
		// A web page comes back as HTML and must be refused. In both failures no file may be left
		// at the target.
		assertFalse(AppUtil.downloadFile("https://play.google.com/store/apps/details?id=org.teltevik.reformation", target.getPath()));
		assertFalse(target.exists());
		assertFalse(AppUtil.downloadFile(ZIPS + "missing.zip", target.getPath()));
		assertFalse(target.exists());

		// The activity reports failure through its "downloadResult" extra, since its result code
		// is the same either way.
		Intent intent = new Intent(app, DownloadFile.class).putExtra("filePath", AppPaths.appDir + "104/")
				.putExtra("fileName", "book104.zip").putExtra("downloadUrl", ZIPS + "book104.zip");
		DownloadFile download = Robolectric.buildActivity(DownloadFile.class, intent).setup().get();
		idle();
		assertEquals("fail", shadowOf(download).getResultIntent().getStringExtra("downloadResult"));
	}

	@Test
	public void catalogueUpdatesOnlyOnANewVersionOrWhenAsked() throws Exception {
		fetchCatalogue();
		File catalogue = new File(AppPaths.appDir + "reformation.xml");
		byte[] served = Files.readAllBytes(catalogue.toPath());
		// The local catalogue is replaced by one holding only the served version, and a cover is
		// deleted, so the assertions can tell whether a download really happened.
		write(catalogue, "<biblecartoon><applVersion>2026.12.01</applVersion></biblecartoon>");
		new File(AppPaths.filesDir + "cover101.png").delete();
		AppPaths.dataVersion = "";

		// With APPL already matching the served version, a non-forced check changes nothing: the
		// catalogue still lists no books, the cover stays missing and dataVersion stays empty.
		assertFalse(CommonUtil.downloadUpdates(app, false));
		assertEquals(0, CommonUtil.parseReformationXml(catalogue).getProjectSeqs().size());
		assertFalse(new File(AppPaths.filesDir + "cover101.png").exists());
		assertEquals("", AppPaths.dataVersion);

		// An older recorded version makes the same check update. The served bytes replace the
		// catalogue, the cover comes back, dataVersion takes the served version, and the .new file
		// is gone after the rename.
		CommonUtil.writeVersion("APPL", "2026.11.01");
		assertTrue(CommonUtil.downloadUpdates(app, false));
		assertArrayEquals(served, Files.readAllBytes(catalogue.toPath()));
		assertTrue(new File(AppPaths.filesDir + "cover101.png").isFile());
		assertEquals("2026.12.01", AppPaths.dataVersion);
		assertFalse(new File(AppPaths.appDir + "reformation.xml.new").exists());
	}
}
