/*
 * Extends the basic disk safe filter dialog with compression type, compression level, recovery
 * point count, device count and size criteria. getListFilter starts from the superclass filter,
 * then adds one property filter for each criterion whose enabling checkbox is ticked. The two size
 * unit comboboxes select their first entry on creation, so a unit is chosen before the filter is
 * built.
 */
package com.dalralin.control.web.disksafe;

import com.dalralin.control.dao.hibernate.entity.DiskSafe;
import com.dalralin.control.web.converter.ByteUnit;
import com.dalralin.control.web.filter.ArrayListFilter;
import com.dalralin.control.web.filter.IntegerFilter;
import com.dalralin.control.web.filter.LongFilter;

import java.util.ArrayList;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Intbox;
import org.zkoss.zul.Longbox;
import org.zkoss.zul.Textbox;

@SuppressWarnings("serial")
public class AdvancedFilterWindow extends BasicFilterWindow {
	private static final long serialVersionUID = 1L;

	protected Checkbox compTypeCheckbox;
	protected Checkbox compTypeQuickLZ;
	protected Checkbox compTypeNone;
	protected Checkbox compTypeZlib;

	protected Checkbox compLevelCheckbox;
	protected Checkbox compLevelLow;
	protected Checkbox compLevelMedium;
	protected Checkbox compLevelHigh;

	protected Checkbox devicesTypeCheckbox;
	protected Checkbox backupAll;
	protected Checkbox chooseDevices;

	protected Checkbox rpCountCheckbox;
	protected Longbox rpCountMin;
	protected Longbox rpCountMax;

	protected Checkbox deviceCountCheckbox;
	protected Intbox deviceCountMin;
	protected Intbox deviceCountMax;

	protected Checkbox sizeCheckbox;
	protected Longbox sizeMin;
	protected Combobox sizeMinUnit;
	protected Longbox sizeMax;
	protected Combobox sizeMaxUnit;

	protected Checkbox locCheckbox;
	protected Combobox locType;
	protected Textbox location;

	public void onCreate$sizeMinUnit(Event event) {
		sizeMinUnit.setSelectedIndex(0);
	}

	public void onCreate$sizeMaxUnit(Event event) {
		sizeMaxUnit.setSelectedIndex(0);
	}

	/**
	 * Building on the superclass result keeps the state and name criteria alongside the advanced
	 * ones.
	 */
	public DiskSafeListFilter getListFilter() {
		DiskSafeListFilter listFilter = super.getListFilter();

		if (compTypeCheckbox.isChecked()) {
			// The enabled criterion is added even when no type box is ticked, in which case it
			// carries an empty list.
			ArrayList<DiskSafe.CompressionType> list = new ArrayList<DiskSafe.CompressionType>();
			if (compTypeNone.isChecked()) {
				list.add(DiskSafe.CompressionType.NONE);
			}
			if (compTypeZlib.isChecked()) {
				list.add(DiskSafe.CompressionType.ZLIB);
			}
			if (compTypeQuickLZ.isChecked()) {
				list.add(DiskSafe.CompressionType.QUICKLZ);
			}

			ArrayListFilter filter = new ArrayListFilter();
			filter.setValue(list);
			listFilter.addPropertyFilter("compressionType", filter);
		}

		if (compLevelCheckbox.isChecked()) {
			// Low, medium and high map to levels 1, 3 and 5, so other stored levels match none of
			// the boxes.
			ArrayList<Integer> list = new ArrayList<Integer>();
			if (compLevelLow.isChecked()) {
				list.add(1);
			}
			if (compLevelMedium.isChecked()) {
				list.add(3);
			}
			if (compLevelHigh.isChecked()) {
				list.add(5);
			}

			ArrayListFilter filter = new ArrayListFilter();
			filter.setValue(list);
			listFilter.addPropertyFilter("compressionLevel", filter);
		}

		// Either bound may be null when its box is left empty; the values are passed through
		// without checking that min is at most max.
		if (rpCountCheckbox.isChecked()) {
			LongFilter filter = new LongFilter();
			filter.setMinValue(rpCountMin.getValue());
			filter.setMaxValue(rpCountMax.getValue());
			filter.setAllowNull(true);
			listFilter.addPropertyFilter("recoveryPointCount", filter);
		}

		if (deviceCountCheckbox.isChecked()) {
			IntegerFilter filter = new IntegerFilter();
			filter.setMinValue(deviceCountMin.getValue());
			filter.setMaxValue(deviceCountMax.getValue());
			filter.setAllowNull(true);
			listFilter.addPropertyFilter("deviceCount", filter);
		}

		if (sizeCheckbox.isChecked()) {
			LongFilter filter = new LongFilter();
			filter.setAllowNull(true);

			// An empty box leaves that bound unset; otherwise the entry is scaled by the chosen
			// unit, for example 2 with a unit of 1024 bytes becomes 2048.
			Long minValue = this.sizeMin.getValue();
			if (minValue != null) {
				// getSelectedItem relies on onCreate$sizeMinUnit having selected an entry, and the
				// item's value must be a label ByteUnit.fromLabel accepts.
				ByteUnit minUnit = ByteUnit.fromLabel(sizeMinUnit
						.getSelectedItem().getValue().toString());
				minValue = minValue * minUnit.getNumberOfBytes().longValue();
				filter.setMinValue(minValue);
			}

			Long maxValue = this.sizeMax.getValue();
			if (maxValue != null) {
				ByteUnit maxUnit = ByteUnit.fromLabel(sizeMaxUnit
						.getSelectedItem().getValue().toString());
				maxValue = maxValue * maxUnit.getNumberOfBytes().longValue();
				filter.setMaxValue(maxValue);
			}

			listFilter.addPropertyFilter("size", filter);
		}
		return listFilter;
	}

	@Override
	public void validate() {
		super.validate();
	}
}
