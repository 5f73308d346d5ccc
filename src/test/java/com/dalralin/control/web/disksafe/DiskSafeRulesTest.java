/*
 * Checks the disk safe converters and the list filter over rows. The row helper overrides the
 * open, loaded and delta-byte getters of SelectableDiskSafe, so a row can be put in any state from
 * the helper's arguments alone. The filter test then combines name, path, state and compression
 * filters over two rows that differ in each of these properties.
 */
package com.dalralin.control.web.disksafe;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;

import com.dalralin.control.dao.hibernate.entity.DiskSafe.CompressionType;
import com.dalralin.control.dao.hibernate.entity.DiskSafe.EncryptionType;
import com.dalralin.control.dao.pojo.DiskSafe;
import com.dalralin.control.web.converter.ByteSizeConverter;
import com.dalralin.control.web.filter.ArrayListFilter;
import com.dalralin.control.web.filter.BooleanFilter;
import com.dalralin.control.web.filter.StringFilter;
import com.dalralin.control.web.filter.StringFilterType;

/** The disk safe converters (compression, encryption, deltas, byte sizes) and list filters. */
public class DiskSafeRulesTest {

	/** A row of a disk safe with this name, path, state and compression, and these delta bytes. */
	private static SelectableDiskSafe row(String name, String path, final boolean open, CompressionType type, final Long deltas) {
		DiskSafe ds = new DiskSafe();
		ds.setName(name);
		ds.setPath(path);
		ds.setCompressionType(type);
		return new SelectableDiskSafe(ds) {
			private static final long serialVersionUID = 1L;

			@Override
			public Boolean getOpen() {
				return open;
			}

			@Override
			public Boolean getLoaded() {
				// Loaded follows the delta count, so passing null gives a row that is open but not
				// loaded.
				return deltas != null;
			}

			@Override
			public Long getBlockBytesInDiskSafe() {
				return deltas;
			}
		};
	}

	@Test
	public void compressionShowsItsTypeAndForZlibItsLevel() {
		// The level argument does not appear for NONE or QUICKLZ. Only zlib adds a level name:
		// level 5 reads High and level 1 reads Low.
		assertEquals("None", CompressionTypeAndLevelConverter.getString(CompressionType.NONE, null, Locale.ENGLISH));
		assertEquals("QuickLZ", CompressionTypeAndLevelConverter.getString(CompressionType.QUICKLZ, 3, Locale.ENGLISH));
		assertEquals("zlib High", CompressionTypeAndLevelConverter.getString(CompressionType.ZLIB, 5, Locale.ENGLISH));
		assertEquals("Low", CompressionLevelConverter.getString(1, Locale.ENGLISH));
		assertEquals("", new CompressionTypeAndLevelConverter().coerceToUi(null, null));
	}

	@Test
	public void encryptionTypesHaveTheirLabels() {
		assertEquals("None", EncryptionTypeConverter.getString(EncryptionType.NONE, Locale.ENGLISH));
		assertEquals("Blowfish", EncryptionTypeConverter.getString(EncryptionType.BLOWFISH, Locale.ENGLISH));
		// Both AES variants share the AES-256 label, so the label alone does not tell them apart.
		assertEquals("AES-256", EncryptionTypeConverter.getString(EncryptionType.XTS_AES_256, Locale.ENGLISH));
		assertEquals("AES-256", EncryptionTypeConverter.getString(EncryptionType.AES_256, Locale.ENGLISH));
	}

	@Test
	public void deltasShowSizeAndBytesOrOfflineAndByteSizesTheirUnit() {
		// An open, loaded row shows the size in its unit followed by the raw byte count, so 2048
		// bytes reads "2 KB (2048)".
		assertEquals("2 KB (2048)", DiskSafeDeltasConverter.getString(row("a", "/a", true, CompressionType.NONE, 2048L)));
		// A closed safe, or an open one whose deltas are not loaded, shows Offline even when a
		// byte count is given.
		assertEquals("Offline", DiskSafeDeltasConverter.getString(row("a", "/a", false, CompressionType.NONE, 2048L)));
		assertEquals("Offline", DiskSafeDeltasConverter.getString(row("a", "/a", true, CompressionType.NONE, null)));
		// 3 × 1024 × 1024 bytes read as 3 MB, so sizes are scaled by powers of 1024.
		assertEquals("3 MB", new ByteSizeConverter().coerceToUi(Long.valueOf(3L * 1024 * 1024), null));
	}

	@Test
	public void filtersMatchNamePathStateAndCompression() {
		SelectableDiskSafe a = row("Web-server", "/data/web", true, CompressionType.ZLIB, 1L);
		SelectableDiskSafe b = row("Mail", "/backup/mail", false, CompressionType.NONE, 1L);

		DiskSafeListFilter byName = new DiskSafeListFilter();
		StringFilter name = new StringFilter();
		name.setFilterType(StringFilterType.STARTS_WITH);
		// Lower-case "web" matches "Web-server", so this STARTS_WITH match ignores case.
		name.setValue("web");
		byName.addPropertyFilter("name", name);
		// filter returns only the rows that pass, which here is a alone.
		assertEquals(Arrays.asList(a), byName.filter(new ArrayList<SelectableDiskSafe>(Arrays.asList(a, b))));

		DiskSafeListFilter closedWithPath = new DiskSafeListFilter();
		BooleanFilter closed = new BooleanFilter();
		// Only false is allowed, which keeps closed safes, and the path filter must match too, so
		// property filters combine with AND.
		closed.setAllowTrue(false);
		closed.setAllowFalse(true);
		closedWithPath.addPropertyFilter("open", closed);
		StringFilter path = new StringFilter();
		path.setFilterType(StringFilterType.ENDS_WITH);
		path.setValue("mail");
		closedWithPath.addPropertyFilter("path", path);
		assertTrue(closedWithPath.matches(b));
		assertFalse(closedWithPath.matches(a));

		DiskSafeListFilter compressed = new DiskSafeListFilter();
		ArrayListFilter types = new ArrayListFilter();
		// ZLIB is in the list and NONE is not, so a passes and b fails.
		types.setValue(new ArrayList<CompressionType>(Arrays.asList(CompressionType.ZLIB, CompressionType.QUICKLZ)));
		compressed.addPropertyFilter("compressionType", types);
		assertTrue(compressed.matches(a));
		assertFalse(compressed.matches(b));
		// A new filter holds no property filters, so hasFilter is false.
		assertFalse(new DiskSafeListFilter().hasFilter());
	}
}
