/*
 * Checks the page converters against fixed inputs. The cases cover percentages by locale, limits
 * where zero or less reads as no limit, the positive-number boolean and the quota flag. They also
 * cover the labels of every schedule and quota enum and the unit chosen to display a byte size.
 * Most converters are exercised both through a static getString and through coerceToUi with a null
 * component. The expected strings are English, so the default locale is fixed once before any test
 * runs.
 */
package com.dalralin.control.web.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalralin.backup.server.om.task.ExchangeVerifyFrequency;
import com.dalralin.backup.server.om.task.FrequencyLimit;
import com.dalralin.control.dao.FrequencyType;
import com.dalralin.control.dao.pojo.Volume.VolumeQuotaType;
import com.dalralin.control.web.ELFunctions;

import java.math.BigDecimal;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/** The converters that compute what a page shows: percentages, limits, sizes and schedule labels. */
public class ConvertersTest {

	@BeforeClass
	public static void english() {
		Locale.setDefault(Locale.US); // the session locale falls back to the default
	}

	@Test
	public void percentageShowsAFractionWithUpToTwoDecimals() {
		// 0.4567 times 100 is 45.67, printed with the locale's decimal separator: a point for the
		// US and a comma for Germany.
		assertEquals("45.67%", PercentageConverter.getString(0.4567, Locale.US));
		assertEquals("45,67%", PercentageConverter.getString(0.4567, Locale.GERMANY));
		PercentageConverter c = new PercentageConverter();
		// The integer 1 is a whole fraction and prints as 100% with no decimals, while 0.125f
		// becomes 12.5%, keeping only the digits it needs.
		assertEquals("100%", c.coerceToUi(1, null));
		assertEquals("12.5%", c.coerceToUi(0.125f, null));
		// A null value gives an empty string, not an exception.
		assertEquals("", c.coerceToUi(null, null));
	}

	@Test
	public void integerPercentageShowsWholePercentPoints() {
		assertEquals("45%", IntegerPercentageConverter.getString(45, Locale.US));
		IntegerPercentageConverter c = new IntegerPercentageConverter();
		assertEquals("100%", c.coerceToUi(100L, null));
		// 45.9 shows as 45%, so the fraction is cut off rather than rounded up.
		assertEquals("45%", c.coerceToUi(45.9, null));
		assertEquals("", c.coerceToUi(null, null));
	}

	@Test
	public void limitOfZeroOrLessMeansNoLimit() {
		LimitValueConverter c = new LimitValueConverter();
		// The expected text is read from the same label source the converter uses, so the test
		// does not depend on its wording.
		String noLimit = ELFunctions.getLabel("Labels.UI.no-limit");
		assertEquals(noLimit, c.coerceToUi(null, null));
		assertEquals(noLimit, c.coerceToUi(0, null));
		assertEquals(noLimit, c.coerceToUi(-1L, null));
		assertEquals("25", c.coerceToUi(25, null));
		// 5000000000 is beyond the int range, and it must still print whole.
		assertEquals("5000000000", c.coerceToUi(5000000000L, null));
	}

	@Test
	public void isZeroBooleanIsTrueOnlyAboveZero() {
		IsZeroBooleanConverter c = new IsZeroBooleanConverter();
		// There is one value for each primitive wrapper type, each just above zero, while notAbove
		// mixes zero and negatives of the same types.
		Object[] above = { (byte) 1, (short) 1, 1, 1L, 0.5f, 0.001 };
		Object[] notAbove = { (byte) 0, (short) -1, 0, -1L, 0f, -0.5 };
		for (Object v : above)
			assertEquals(v.getClass().getSimpleName(), Boolean.TRUE, c.coerceToUi(v, null));
		for (Object v : notAbove)
			assertEquals(v.getClass().getSimpleName(), Boolean.FALSE, c.coerceToUi(v, null));
		try {
			// BigDecimal is a Number but not a primitive wrapper, and it is refused with
			// IllegalArgumentException.
			c.coerceToUi(BigDecimal.ONE, null);
			fail("not a primitive wrapper");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void everyQuotaTypeButNoneHasAQuota() {
		HasQuotaConverter c = new HasQuotaConverter();
		// A missing quota type counts as having no quota.
		assertEquals(Boolean.FALSE, c.coerceToUi(null, null));
		for (VolumeQuotaType t : VolumeQuotaType.values())
			assertEquals(t.name(), t != VolumeQuotaType.NONE, c.coerceToUi(t, null));
	}

	@Test
	public void everyScheduleAndQuotaChoiceHasItsOwnLabel() {
		for (FrequencyType t : FrequencyType.values()) {
			// Each constant is wrapped into its decorated form and unwrapped back, and it must
			// come out as the same constant.
			assertEquals(t, FrequencyTypeConverter.DecoratedFrequencyType.getFromFrequencyType(t).getFrequencyType());
			assertNotNull(t.name(), FrequencyTypeConverter.getString(t, Locale.US));
		}
		// NOW is labelled with the on-demand label.
		assertEquals(ELFunctions.getLabel(Locale.US, "Labels.UI.on-demand"),
				FrequencyTypeConverter.getString(FrequencyType.NOW, Locale.US));
		for (FrequencyLimit l : FrequencyLimit.values()) {
			assertEquals(l, FrequencyLimitConverter.DecoratedFrequencyLimit.getFromFrequencyLimit(l).getFrequencyLimit());
			assertNotNull(l.name(), FrequencyLimitConverter.getString(l, Locale.US));
		}
		for (ExchangeVerifyFrequency f : ExchangeVerifyFrequency.values()) {
			assertEquals(f, ExchangeVerifyFrequencyConverter.DecoratedFrequencyLimit.getFromFrequencyLimit(f).getFrequencyLimit());
			// This getString, like the one for quota types below, takes no locale.
			assertNotNull(f.name(), ExchangeVerifyFrequencyConverter.getString(f));
		}
		for (VolumeQuotaType q : VolumeQuotaType.values()) {
			assertEquals(q, QuotaTypeConverter.DecoratedQuotaType.getFromQuotaType(q).getQuotaType());
			assertNotNull(q.name(), QuotaTypeConverter.getString(q));
		}
	}

	@Test
	public void quotaShownAsNumberAndUnitReadsBackToTheSameBytes() {
		ByteUnit[] units = ByteUnit.values();
		// The sizes sit on and beside powers of 1024, so each unit boundary is crossed, and
		// fractional multiples are included.
		double[] sizes = { 1, 512, 1023, 1024, 1536, 2.5 * (1L << 20), 5L << 30, 3.25 * (1L << 40) };
		for (double bytes : sizes) {
			ByteUnit unit = ByteSizeFormatter.getDisplayUnit(bytes);
			double shown = ByteSizeFormatter.getDisplayBytes(bytes);
			String at = bytes + " as " + shown + " " + unit;
			// The displayed number times the unit's byte count must give back the input within a
			// relative tolerance of 1e-9. For example, 1.5 shown in a 1024-byte unit reads back as
			// 1536.
			assertEquals(at, bytes, shown * unit.getNumberOfBytes().doubleValue(), bytes * 1e-9);
			// Together with the next check, this requires the largest unit that keeps the
			// displayed number at least 1 and below the size of the next unit, when there is one.
			assertTrue(at, shown >= 1);
			if (unit.ordinal() + 1 < units.length)
				assertTrue(at, shown * unit.getNumberOfBytes().doubleValue()
						< units[unit.ordinal() + 1].getNumberOfBytes().doubleValue());
		}
	}
}
