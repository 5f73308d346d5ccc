/*
 * Tests the volume list's text converters with a fixed English locale; withDeltas gives a row
 * fixed delta statistics by overriding its two delta getters.
 */
package com.dalralin.control.web.volume;

import static org.junit.Assert.*;

import java.util.Locale;

import org.junit.Test;

import com.dalralin.control.dao.pojo.Volume;
import com.dalralin.control.dao.pojo.Volume.VolumeQuotaType;
import com.dalralin.control.web.converter.ByteSizeConverter;

/** The volume list's converters: deltas, quota types and byte sizes. */
public class VolumeConvertersTest {

	/** A volume row whose cache reports these delta figures (null: no statistics yet). */
	private static SelectableVolume withDeltas(final Long size, final Long count) {
		return new SelectableVolume(new Volume()) {
			private static final long serialVersionUID = 1L;

			@Override
			public Long getTotalDeltaSize() {
				return size;
			}

			@Override
			public Long getTotalDeltaCount() {
				return count;
			}
		};
	}

	@Test
	public void deltasShowSizeAndCountOrDashesWithoutStatistics() {
		// 1536 bytes / 1024 = 1.5 KB, and the English locale groups the count 1234 as 1,234.
		assertEquals("1.5 KB (1,234)", VolumeDeltaStringConverter.getString(withDeltas(1536L, 1234L), Locale.ENGLISH));
		// Either figure missing gives dashes, not a partial text.
		assertEquals("--", VolumeDeltaStringConverter.getString(withDeltas(null, 3L), Locale.ENGLISH));
		assertEquals("--", VolumeDeltaStringConverter.getString(withDeltas(10L, null), Locale.ENGLISH));
		// A null row gives an empty string, unlike a row that lacks statistics.
		assertEquals("", new VolumeDeltaStringConverter().coerceToUi(null, null));
	}

	@Test
	public void everyQuotaTypeHasItsOwnLabelAndAnUnsetOneShowsDashes() {
		String none = VolumeQuotaTypeLabelConverter.getString(Locale.ENGLISH, VolumeQuotaType.NONE);
		String delta = VolumeQuotaTypeLabelConverter.getString(Locale.ENGLISH, VolumeQuotaType.DELTA_SIZE);
		String onDisk = VolumeQuotaTypeLabelConverter.getString(Locale.ENGLISH, VolumeQuotaType.ON_DISK_SIZE);
		assertEquals("No quota", none);
		// Only the distinctness of the two size quotas is fixed, not their wording.
		assertFalse(delta.equals(onDisk) || delta.equals(none) || onDisk.equals(none));
		assertEquals("--", new VolumeQuotaTypeLabelConverter().coerceToUi(null, null));
	}

	@Test
	public void byteSizesShowInTheirLargestUnitAndNoQuotaAsDashes() {
		ByteSizeConverter c = new ByteSizeConverter();
		// 2 × 1024³ bytes is exactly 2 GB and is shown with no decimal part.
		assertEquals("2 GB", c.coerceToUi(Double.valueOf(2d * 1024 * 1024 * 1024), null));
		assertEquals("512 Bytes", c.coerceToUi(Long.valueOf(512), null));
		// A negative size (-1) and null both show dashes.
		assertEquals("--", c.coerceToUi(Double.valueOf(-1), null));
		assertEquals("--", c.coerceToUi(null, null));
	}
}
