/*
 * Picks three drawable resource ids for a medication's image (a main image plus top and bottom
 * layers) from its route and dosage form, and stores them in static fields for the caller to read
 * afterwards. An intravenous route wins over any form. Otherwise the form is compared, ignoring
 * case, first against localized string resources and then against fixed English names, so a form
 * stored either way maps to the same images. The first matching branch wins, and a form matching
 * nothing falls back to the single image MedicationFormFactor returns for it.
 */
package com.prinevio.ichframework.medication.anew_medication.view;

import android.content.Context;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.MedicationFormFactor;

public class MedicationPillImages {

	/**
	 * Shared by all callers: each setImage call overwrites all three, so they must be read right
	 * after the call that set them and before the next one.
	 */
	public static int mainImageId;
	public static int topImageId;
	public static int bottomImageId;

	/**
	 * formLabel may be null and is consulted only in the liquid and solution branches. Every
	 * branch after the route checks calls a method on form directly, so a null form with a
	 * non-intravenous route throws NullPointerException.
	 */
	public static void setImage(String form, String route, String formLabel,
			Context context) {

		// Computed before any branch runs, but used only by the final else when no route or form
		// matched.
		int imageGoogleId = MedicationFormFactor.setImageRes(form);

		if (route != null
				&& route.equalsIgnoreCase(context.getResources().getString(
						R.string.intravenous))) {

			// A route equal, in any case, to the localized intravenous string selects the
			// intravenous images whatever the form is.
			mainImageId = R.drawable.bb_trans;
			topImageId = R.drawable.bb_hard;
			bottomImageId = R.drawable.bb_hard;

		} else if (route != null && route.equalsIgnoreCase("Intravenous")) {

			// Also catches the English literal, so a route stored as "Intravenous" matches even
			// when the localized string differs. For example, route "INTRAVENOUS" with form
			// "Tablet" yields bb_trans for main and bb_hard for top and bottom.
			mainImageId = R.drawable.bb_trans;
			topImageId = R.drawable.bb_hard;
			bottomImageId = R.drawable.bb_hard;

		} else if (form.equalsIgnoreCase(context.getResources().getString(
				R.string.Capsule))) {

			// Capsule is the only form given distinct top and bottom layers; every other branch
			// repeats one drawable for both.
			mainImageId = R.drawable.capsulenorm;
			topImageId = R.drawable.capsuletop;
			bottomImageId = R.drawable.capsulebottom;

		} else if (form.equalsIgnoreCase(context.getResources().getString(
				R.string.Syringe))) {

			mainImageId = R.drawable.syringetrans;
			topImageId = R.drawable.syringetop;
			bottomImageId = R.drawable.syringetop;

		} else if (form.equalsIgnoreCase(
                context.getResources().getString(R.string.intravenous))) {

			mainImageId = R.drawable.bb_trans;
			topImageId = R.drawable.bb_hard;
			bottomImageId = R.drawable.bb_hard;

		} else if (form.equalsIgnoreCase(context.getResources().getString(
				R.string.Dropper))) {

			mainImageId = R.drawable.droppertrans;
			topImageId = R.drawable.dropperfluid;
			bottomImageId = R.drawable.dropperfluid;

		} else if (form.equalsIgnoreCase(context.getResources().getString(
				R.string.Inhaler))) {

			mainImageId = R.drawable.inhalertrans;
			topImageId = R.drawable.inhalerbody;
			bottomImageId = R.drawable.inhalerbody;

		} else if (form.equalsIgnoreCase(context.getResources().getString(
				R.string.Powder))) {

			mainImageId = R.drawable.powdertrans;
			topImageId = R.drawable.powdertop;
			bottomImageId = R.drawable.powdertop;

		} else if (form.equalsIgnoreCase(context.getResources().getString(
				R.string.Pill))
				|| form.equalsIgnoreCase(context.getResources().getString(
						R.string.Tablet))) {

			mainImageId = R.drawable.pilltrans;
			topImageId = R.drawable.pilltop;
			bottomImageId = R.drawable.pilltop;

		} else if (form.equalsIgnoreCase(context.getResources().getString(
				R.string.Patch))) {

			mainImageId = R.drawable.patchtrans;
			topImageId = R.drawable.patchtop;
			bottomImageId = R.drawable.patchtop;

		} else if (form.equalsIgnoreCase(context.getResources().getString(
				R.string.Ointment))) {

			mainImageId = R.drawable.ointmenttrans;
			topImageId = R.drawable.ointmenttop;
			bottomImageId = R.drawable.ointmenttop;

		} else if (form.equalsIgnoreCase(context.getResources().getString(
				R.string.Lotion))) {

			mainImageId = R.drawable.lotiontrans;
			topImageId = R.drawable.lotiontop;
			bottomImageId = R.drawable.lotiontop;

		} else if (form.equalsIgnoreCase(context.getResources().getString(
				R.string.Liquid))
				|| form.equalsIgnoreCase(context.getResources().getString(
						R.string.Solution))
				|| (formLabel != null && formLabel
						.equalsIgnoreCase(context.getResources().getString(
								R.string.Solution)))) {

			// A form that matches neither liquid nor solution still gets the drop images if
			// formLabel matches the localized solution string, as long as no earlier form branch
			// matched.
			mainImageId = R.drawable.droptrans;
			topImageId = R.drawable.droptop;
			bottomImageId = R.drawable.droptop;

		} else if (form.equalsIgnoreCase(context.getResources().getString(
				R.string.Suppository))) {

			mainImageId = R.drawable.suppositorytrans;
			topImageId = R.drawable.suppositorytop;
			bottomImageId = R.drawable.suppositorytop;

		} else if (form.equalsIgnoreCase(context.getResources().getString(
				R.string.spaces))) {

			// The spaces entry uses the same pill box frame for all three layers.
			mainImageId = R.drawable.pill_box_frame0;
			topImageId = R.drawable.pill_box_frame0;
			bottomImageId = R.drawable.pill_box_frame0;

		} else if (form.equalsIgnoreCase(context.getResources().getString(
				R.string.Other))) {

			mainImageId = R.drawable.other_new_trans;
			topImageId = R.drawable.other_new_hard;
			bottomImageId = R.drawable.other_new_hard;

		} else if (form.equalsIgnoreCase(context.getResources().getString(
				R.string.PenInjector))) {

			mainImageId = R.drawable.injector_trans;
			topImageId = R.drawable.injector_hard;
			bottomImageId = R.drawable.injector_hard;

		} else if (form.equalsIgnoreCase("capsule")) {

			// From here the form is compared to fixed English names. For example, form "TABLET"
			// with a null route, if no localized string above matched, reaches the "Tablet" branch
			// and gets pilltrans for main and pilltop for top and bottom.
			mainImageId = R.drawable.capsulenorm;
			topImageId = R.drawable.capsuletop;
			bottomImageId = R.drawable.capsulebottom;

		} else if (form.equalsIgnoreCase("syringe")) {

			mainImageId = R.drawable.syringetrans;
			topImageId = R.drawable.syringetop;
			bottomImageId = R.drawable.syringetop;

		} else if (form.equalsIgnoreCase("Intravenous")) {

			mainImageId = R.drawable.bb_trans;
			topImageId = R.drawable.bb_hard;
			bottomImageId = R.drawable.bb_hard;

		} else if (form.equalsIgnoreCase("dropper")) {

			mainImageId = R.drawable.droppertrans;
			topImageId = R.drawable.dropperfluid;
			bottomImageId = R.drawable.dropperfluid;

		} else if (form.equalsIgnoreCase("inhaler")) {

			mainImageId = R.drawable.inhalertrans;
			topImageId = R.drawable.inhalerbody;
			bottomImageId = R.drawable.inhalerbody;

		} else if (form.equalsIgnoreCase("powder")) {

			mainImageId = R.drawable.powdertrans;
			topImageId = R.drawable.powdertop;
			bottomImageId = R.drawable.powdertop;

		} else if (form.equalsIgnoreCase("pill")
				|| form.equalsIgnoreCase("Tablet")) {

			mainImageId = R.drawable.pilltrans;
			topImageId = R.drawable.pilltop;
			bottomImageId = R.drawable.pilltop;

		} else if (form.equalsIgnoreCase("patch")) {

			mainImageId = R.drawable.patchtrans;
			topImageId = R.drawable.patchtop;
			bottomImageId = R.drawable.patchtop;

		} else if (form.equalsIgnoreCase("ointment")) {

			mainImageId = R.drawable.ointmenttrans;
			topImageId = R.drawable.ointmenttop;
			bottomImageId = R.drawable.ointmenttop;

		} else if (form.equalsIgnoreCase("lotion")) {

			mainImageId = R.drawable.lotiontrans;
			topImageId = R.drawable.lotiontop;
			bottomImageId = R.drawable.lotiontop;

		} else if (form.equalsIgnoreCase("liquid")
				|| form.equalsIgnoreCase("solution")
				|| (formLabel != null && formLabel
						.equalsIgnoreCase(context.getResources().getString(
								R.string.Solution)))) {

			mainImageId = R.drawable.droptrans;
			topImageId = R.drawable.droptop;
			bottomImageId = R.drawable.droptop;

		} else if (form.equalsIgnoreCase("suppository")) {

			mainImageId = R.drawable.suppositorytrans;
			topImageId = R.drawable.suppositorytop;
			bottomImageId = R.drawable.suppositorytop;

		} else if (form.equalsIgnoreCase("spaces")) {

			mainImageId = R.drawable.pill_box_frame0;
			topImageId = R.drawable.pill_box_frame0;
			bottomImageId = R.drawable.pill_box_frame0;

		} else if (form.equalsIgnoreCase("other")) {

			mainImageId = R.drawable.other_new_trans;
			topImageId = R.drawable.other_new_hard;
			bottomImageId = R.drawable.other_new_hard;

		} else if (form.equalsIgnoreCase("PenInjector")) {

			mainImageId = R.drawable.injector_trans;
			topImageId = R.drawable.injector_hard;
			bottomImageId = R.drawable.injector_hard;

		} else {
			// Falls back to the single image from MedicationFormFactor, so all three layers show
			// the same picture.
			mainImageId = imageGoogleId;
			topImageId = imageGoogleId;
			bottomImageId = imageGoogleId;
		}

	}

}
