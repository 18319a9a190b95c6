/*
 * Maps a medication form name, such as ointment, liquid or inhaler, to the drawable resource id
 * used as its icon.
 */
package com.prinevio.ichframework.medicalsummary;

import com.prinevio.ichframework.R;

public class MedicationFormFactor {

	/**
	 * Matches names case-insensitively. Any unrecognised name gets the pill icon, the same as
	 * "pill". A null name throws a NullPointerException.
	 */
	public static  int setImageRes(String imgName) {
		int resImg;
		if (imgName.equalsIgnoreCase("ointment")) {
			resImg = R.drawable.ointmentnorm;
		}else if (imgName.equalsIgnoreCase("liquid")) {
			resImg = R.drawable.dropnorm;
		}else if (imgName.equalsIgnoreCase("capsule")) {
			resImg = R.drawable.capsulenorm;
		}else if (imgName.equalsIgnoreCase("inhaler")) {
			resImg = R.drawable.inhalernorm;
		}else if (imgName.equalsIgnoreCase("syringe")) {
			resImg = R.drawable.syringenorm;
		}else if (imgName.equalsIgnoreCase("other")) {
			resImg = R.drawable.other_new;
		}else if (imgName.equalsIgnoreCase("pill")) {
			resImg = R.drawable.pillnorm;
		}else if (imgName.equalsIgnoreCase("lotion")) {
			resImg = R.drawable.lotionnorm;
		}else if (imgName.equalsIgnoreCase("spaces")) {
			resImg = R.drawable.pill_box_frame0;
		}else if (imgName.equalsIgnoreCase("patch")) {
			resImg = R.drawable.patchnorm;
		}else if (imgName.equalsIgnoreCase("dropper")) {
			resImg = R.drawable.droppernorm;
		}else if (imgName.equalsIgnoreCase("suppository")) {
			resImg = R.drawable.suppositorynorm;
		}else if (imgName.equalsIgnoreCase("powder")) {
			resImg = R.drawable.powdernorm;
		}else{
			resImg = R.drawable.pillnorm;
		}
		return  resImg;
	}

}
