/*
 * Step subtype holding one vital reading with its value, dates, info text, image, unit and
 * acceptable ranges. Besides a single low/high range pair, it keeps separate systolic and
 * diastolic range pairs. Two getters normalize their fields: the unit falls back to a default, and
 * value strings that look empty read as null.
 */
package com.selbevan.guided.session.model;

public class HTVitalStep extends Step {

	private String vital;
	private String value;
	private String valueTemp;
	private String date;
	private String rawDate;
	private String infoString;
	/**
	 * Float range for the single value; the systolic and diastolic pairs below are doubles.
	 */
	private float lowRange;
	private float highRange;
	private String imageUrl;
	private String unit;
	private boolean mandatory;
	private double systolicHighRange, systolicLowRange, diastolicHighRange, diastolicLowRange;
	/**
	 * @return the mandatory
	 */
	public boolean isMandatory() {
		return mandatory;
	}
	/**
	 * @param mandatory the mandatory to set
	 */
	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}
	 
	public String getUnit() {
		// A step without a unit reports Steps.
		if(unit == null){
			return "Steps";
		}
		return unit;
	}

	public double getSystolicLowRange() {
		return systolicLowRange;
	}
	public void setSystolicLowRange(double systolicLowRange) {
		this.systolicLowRange = systolicLowRange;
	}
	public double getSystolicHighRange() {
		return systolicHighRange;
	}
	public void setSystolicHighRange(double systolicHighRange) {
		this.systolicHighRange = systolicHighRange;
	}
	public double getDiastolicLowRange() {
		return diastolicLowRange;
	}
	public void setDiastolicLowRange(double diastolicLowRange) {
		this.diastolicLowRange = diastolicLowRange;
	}
	public double getDiastolicHighRange() {
		return diastolicHighRange;
	}
	public void setDiastolicHighRange(double diastolicHighRange) {
		this.diastolicHighRange = diastolicHighRange;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}

	/**
	 * The only constructor requires an id and a completion state, both passed on to Step.
	 */
	public HTVitalStep(String id, boolean isCompleted) {
		super(id, isCompleted);
	}

	public String getVital() {
		return vital;
	}

	public void setVital(String vital) {
		this.vital = vital;
	}

	/**
	 * Treats null, the text null in any case, the exact string 0 and the empty string as no value
	 * and returns null. For example, 0 gives null, but 0.0 or 72 come back unchanged.
	 */
	public String getValue() {
		if(value != null){
			if(value.equalsIgnoreCase("null") || value.equals("0") || value.isEmpty()){
				return null;
			}else{
				return value;
			}
		}else{
			return null;
		}
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValueTemp() {
		return valueTemp;
	}

	public void setValueTemp(String valueTemp) {
		this.valueTemp = valueTemp;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
	
	public String getRawDate() {
		return rawDate;
	}

	public void setRawDate(String rowDate) {
		rawDate = rowDate;
	}

	public String getInfoString() {
		return infoString;
	}

	public void setInfoString(String infoString) {
		this.infoString = infoString;
	}

	public float getLowRange() {
		return lowRange;
	}

	public void setLowRange(float lowRange) {
		this.lowRange = lowRange;
	}

	public float getHighRange() {
		return highRange;
	}

	public void setHighRange(float highRange) {
		this.highRange = highRange;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

}
