/*
 * Holds the display settings of a graphic node, such as size, colours, value range, type, style,
 * scaling, axis and stacking, plus an optional limit taken from a Compare node. def_LimitIndicator
 * offers the owner's Compare descendants by local ID. set_LimitIndicator stores the chosen ID and
 * resolves it into limitTagValue, a snapshot of that node's description and compare value. _init
 * resolves it again. get_Limits and get_LimitsInfo read only that snapshot. The title is the last
 * dot-separated token of the selected element, or the node label when there is none.
 */
package com.dratetro.af.graphic;

import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.AnalysisVisual;
import com.dratetro.af.constants.AutoScalingType;
import com.dratetro.af.constants.AxisType;
import com.dratetro.af.datatypes.AFEnum;
import com.dratetro.af.datatypes.AFTagValue;
import com.dratetro.af.util.StringUtility;

import java.util.ArrayList;

import vdab.core.nodes.conditional.Compare;

public class AnalysisGraphic extends AnalysisVisual {
	/**
	 * Constructor for AnalysisGraphic
	 */
	public AnalysisGraphic() {
		super();
		// Default of ten buffered events; Indicator and Meter lower it to one after this call.
		set_BufferSize(10);
	}

	static {
		// Runs once when the class loads; the returned enums are discarded, so only the calls'
		// side effects matter.
		AutoScalingType.getEnum();
		AxisType.getEnum();
	}

	@Override
	public String[] getAttributesToPrefetch() {
		return new String[] { "Name", "Title", "NodeLabel", "NodeDescription",
				"IconCode", "Color", "BackColor", "Type", };
	}

	@Override
	public String get_Title() {
		String ret = null;
		String element = get_SelectedElement();
		if (element != null) {
			// With "." as the separator, a selected element "a.b.temp" gives the title "temp".
			ret = StringUtility.getLastToken(element,".");
		}
		if (ret != null) {
			return ret;
		}
		return get_NodeLabel();
	}


	// Data Area
	private Integer axisType = 1;
	/**
	 * Must stay above autoScalingType: field initializers run in textual order, so autoScalingType
	 * would otherwise copy null.
	 */
	private Integer defaultAutoScaling = 1;
	private int style = 0;
	private int type = 1;
	private int height = 200;
	private int width = 300;
	/**
	 * Packed 32-bit colour values; both defaults have 0xff in the top byte.
	 */
	private int color = 0xff000066;
	private int backColor = 0xff999999;
	private double minimum = 0.0;
	private double maximum = 100.0;
	private Integer autoScalingType = defaultAutoScaling;
	/**
	 * Null means no limit is linked; it also stays null until a Compare ID is chosen.
	 */
	private Integer limitIndicator;
	private Boolean stacked = false;
	private AFTagValue limitTagValue;

	// Accessor methods
	public Integer get_Height() {
		return height;
	}

	/**
	 * This setter and the other numeric setters unbox into primitive fields, so passing null
	 * throws NullPointerException.
	 */
	public void set_Height(Integer height) {
		this.height = height;
	}

	public Integer get_Width() {
		return width;
	}

	public void set_Width(Integer width) {
		this.width = width;
	}

	public Integer get_Color() {
		return color;
	}

	public void set_Color(Integer color) {
		this.color = color;
	}

	public Integer get_BackColor() {
		return backColor;
	}

	public void set_BackColor(Integer backColor) {
		this.backColor = backColor;
	}

	public Double get_Minimum() {
		return minimum;
	}

	public void set_Minimum(Double minimum) {
		this.minimum = minimum;
	}

	public Double get_Maximum() {
		return maximum;
	}

	public void set_Maximum(Double maximum) {
		this.maximum = maximum;
	}

	public Integer get_Type() {
		return type;
	}

	public void set_Type(Integer type) {
		this.type = type;
	}

	public Integer get_AutoScalingType() {
		return autoScalingType;
	}

	public void set_AutoScalingType(Integer autoScalingType) {
		this.autoScalingType = autoScalingType;
	}

	public Integer get_AxisType() {
		return axisType;
	}

	public void set_AxisType(Integer axisType) {
		this.axisType = axisType;
	}

	public Boolean get_Stacked() {
		return stacked;
	}

	public void set_Stacked(Boolean stacked) {
		this.stacked = stacked;
	}

	public Integer get_Style() {
		return style;
	}

	public void set_Style(Integer style) {
		this.style = style;
	}

	/**
	 * Sets the local ID of the Compare node used as limit; 0 clears it
	 *
	 * @param indicator
	 */
	public void set_LimitIndicator(Integer indicator) {
		// Zero is the "*CLEAR*" choice offered by def_LimitIndicator, so it unsets the link rather
		// than naming an object. Clearing also drops limitTagValue, so get_Limits returns no
		// limit.
		if ((indicator != null) && (indicator == 0)) {
			limitIndicator = null;
			limitTagValue = null;
		} else {
			limitIndicator = indicator;
			// Resolves at once; if the ID does not lead to a Compare, limitTagValue keeps whatever
			// it held before.
			resolveBufferedEvents();
		}
	}

	public Integer get_LimitIndicator() {
		return limitIndicator;
	}

	/**
	 * Offers the Compare nodes of the owner as choices for the limit indicator
	 *
	 * @param def
	 * @return AnalysisDataDef
	 */
	public AnalysisDataDef def_LimitIndicator(AnalysisDataDef def) {
		ArrayList indicatorList;

		// Needs an owner, and at least one Compare among its descendants; otherwise the attribute
		// is disabled and offers no choices.
		if ((getOwner() != null) && ((indicatorList = getOwner().addAllDescendentsOfType(null, Compare.class)) != null)
		    && (indicatorList.size() > 0)) {
			AFEnum afe = new AFEnum();
			// *CLEAR* is listed only while a positive indicator is set, and its key 0 is the value
			// set_LimitIndicator treats as clearing.
			if ((limitIndicator != null) && (limitIndicator > 0)) {
				afe.addEntry(0, "*CLEAR*");
			}
			for (Object element : indicatorList) {
				AnalysisObject obj = (AnalysisObject) element;
				Compare cmp = (Compare) obj;
				// Keyed by local ID, so the chosen key is exactly what set_LimitIndicator later
				// looks up.
				afe.addEntry(cmp.getLocalID(), cmp.getDefaultNodeDescription());
			}
			def.setEnum(afe);
		} else {
			def.disable();
		}
		return def;
	}

	public AFTagValue[] get_Limits() {
		if (limitTagValue == null) {
			// Returns zero or one limit, always in a new array.
			return new AFTagValue[0];
		} else {
			return new AFTagValue[] { limitTagValue, };
		}
	}
	
	public String get_LimitsInfo() {
		if (limitTagValue != null) {
			return limitTagValue.toString();
		}
		return "";
	}

	@Override
	public void _init() {
		super._init();
		// Turns any limitIndicator already held into limitTagValue once initialisation has run.
		resolveBufferedEvents();
	}

	@Override
	public void _start() {
		super._start();
	}

	private void resolveBufferedEvents() {
		if (limitIndicator != null) {
			AnalysisObject obj = AnalysisObject.getLocalObjectFromID(limitIndicator);
			if ((obj != null) && (obj instanceof Compare)) {
				Compare cmp = (Compare) obj;
				// Copies the compare value at this moment, so later changes on the Compare are not
				// seen until this runs again.
				limitTagValue = new AFTagValue(cmp.getDefaultNodeDescription(), cmp.get_CompareValue());
			}
		}
	}
}
