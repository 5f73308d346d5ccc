/*
 * Extends the basic volume filter dialog with path, soft-quota and hard-quota criteria.
 * getListFilter reads each checked section and adds a property filter to a new VolumeListFilter
 * under "name", "description", "volumePath", "softQuota" or "hardQuota". Unchecked sections add
 * nothing, so an all-unchecked form yields an empty filter. Quota bounds are entered as a number
 * plus a unit and converted to bytes. Each type and unit combobox selects its first entry when it
 * is created or first rendered.
 */
package com.dalralin.control.web.volume;

import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.converter.ByteUnit;
import com.dalralin.control.web.filter.DoubleFilter;
import com.dalralin.control.web.filter.StringFilter;
import com.dalralin.control.web.filter.StringFilterType;

import java.util.List;

import org.zkoss.zk.ui.WrongValuesException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Doublebox;
import org.zkoss.zul.Textbox;

public class AdvancedFilterWindow extends BasicFilterWindow {

	static final long serialVersionUID = 1L;
	
	protected Checkbox pathCheckbox;
	protected Combobox pathType;
	protected Textbox path;
	
	protected Checkbox softQuotaCheckbox;
	protected Doublebox softQuotaMinValue;
	protected Combobox softQuotaMinUnit;
	protected Doublebox softQuotaMaxValue;
	protected Combobox softQuotaMaxUnit;
	
	protected Checkbox hardQuotaCheckbox;
	protected Doublebox hardQuotaMinValue;
	protected Combobox hardQuotaMinUnit;
	protected Doublebox hardQuotaMaxValue;
	protected Combobox hardQuotaMaxUnit;
	
	
	
	//****************/
	//Events
	//***************
	
	public void onCreate$pathType(Event event){
		// Preselects the first entry so that getSelectedItem() in getListFilter has a value
		// whenever path filtering is checked.
		pathType.setSelectedIndex(0);
	}
	
	public void onInitRenderLater$softQuotaMinUnit(Event evt){
		// Each unit combobox gets the same preselection once its items are rendered.
		softQuotaMinUnit.setSelectedIndex(0);
	}
	
	public void onInitRenderLater$softQuotaMaxUnit(Event evt){
		softQuotaMaxUnit.setSelectedIndex(0);
	}
	
	public void onInitRenderLater$hardQuotaMinUnit(Event evt){
		hardQuotaMinUnit.setSelectedIndex(0);
	}
	
	public void onInitRenderLater$hardQuotaMaxUnit(Event evt){
		hardQuotaMaxUnit.setSelectedIndex(0);
	}
	
	
	
	@Override
	public VolumeListFilter getListFilter(){
		VolumeListFilter listFilter = new VolumeListFilter();
		
		if (nameCheckbox.isChecked()) {
			StringFilter nameFilter = new StringFilter();
			
			// The selected item's value holds the StringFilterType that sets the match kind. The
			// typed text is trimmed before it is stored.
			StringFilterType type = (StringFilterType) nameType.getSelectedItem().getValue();
			
			nameFilter.setFilterType(type);
			
			nameFilter.setValue(name.getValue().trim());

			listFilter.addPropertyFilter("name", nameFilter);
		}
		
		if (descCheckbox.isChecked()) {
			StringFilter descFilter = new StringFilter();
			
			StringFilterType type = (StringFilterType) descType.getSelectedItem().getValue();
			
			descFilter.setFilterType(type);
			
			descFilter.setValue(description.getValue().trim());
			
			listFilter.addPropertyFilter("description", descFilter);
		}
		
		if (pathCheckbox.isChecked()) {
			StringFilter pathFilter = new StringFilter();
			
			StringFilterType type = (StringFilterType) pathType.getSelectedItem().getValue();
			
			pathFilter.setFilterType(type);
			
			pathFilter.setValue(path.getValue().trim());
			
			listFilter.addPropertyFilter("volumePath", pathFilter);
		}
		
		if( softQuotaCheckbox.isChecked() ){
			Double minValue = softQuotaMinValue.getValue();
	    	if (minValue != null) {
	    		ByteUnit unit = (ByteUnit) softQuotaMinUnit.getSelectedItem().getValue();
	    		// Converts to bytes: 2.0 with a unit whose getNumberOfBytes() is 1024 becomes
	    		// 2048.0. An empty box stays null and leaves that bound open.
	    		minValue = minValue * unit.getNumberOfBytes();
	    	}
	    	
	    	Double maxValue = softQuotaMaxValue.getValue();
	    	if (maxValue != null) {
	    		ByteUnit unit = (ByteUnit) softQuotaMaxUnit.getSelectedItem().getValue();
	    		maxValue = maxValue * unit.getNumberOfBytes();
	    	}
	    	
	    	// A checked section with both bounds empty adds no filter.
	    	if( minValue != null || maxValue != null ){
	    		
	    		DoubleFilter filter = new DoubleFilter();
	    		
	    		if( minValue != null )
	    			filter.setMinValue(minValue);
	    		
	    		if( maxValue != null )
	    			filter.setMaxValue(maxValue);
	    		
	    		// Once a bound is set, volumes with no soft quota value are excluded.
	    		filter.setAllowNull(false);
	    		
	    		listFilter.addPropertyFilter("softQuota", filter);
	    	}
	    	
			
		}
		
		if( hardQuotaCheckbox.isChecked() ){
			Double minValue = hardQuotaMinValue.getValue();
	    	if (minValue != null) {
	    		ByteUnit unit = (ByteUnit) hardQuotaMinUnit.getSelectedItem().getValue();
	    		minValue = minValue * unit.getNumberOfBytes();
	    	}
	    	
	    	Double maxValue = hardQuotaMaxValue.getValue();
	    	if (maxValue != null) {
	    		ByteUnit unit = (ByteUnit) hardQuotaMaxUnit.getSelectedItem().getValue();
	    		maxValue = maxValue * unit.getNumberOfBytes();
	    	}
	    	
	    	// Same rules as the soft quota: empty bounds add no filter, and null values are
	    	// excluded.
	    	if( minValue != null || maxValue != null ){
	    		
	    		DoubleFilter filter = new DoubleFilter();
	    		
	    		if( minValue != null )
	    			filter.setMinValue(minValue);
	    		
	    		if( maxValue != null )
	    			filter.setMaxValue(maxValue);
	    		
	    		filter.setAllowNull(false);
	    		
	    		listFilter.addPropertyFilter("hardQuota", filter);
	    	}
		}

		return listFilter;
	}
	
	@Override
	public void validate() throws WrongValuesException {
	}
	
	public List<ByteUnit> getByteUnits() {
		// Exposes the unit list from WebUtil as a bean property for the page.
		return WebUtil.getByteUnits();
	}
}
