/*
 * Static helpers that configure a BubbleSeekBar from a question's range and step and tidy its
 * section labels. initSeekbar derives the bar's bounds and section count, then asks isShowSection
 * whether to build a sectioned, touch-to-seek bar or one with its marks hidden. isShowSection
 * caches its first answer in isInitialize and showSection, so every later call returns that answer
 * until isInitialize is set back to false.
 */
package com.prinevio.ichframework.healthtracker.view.fragment;

import android.util.SparseArray;

import com.prinevio.ichframework.healthtracker.view.custumseekbar.BubbleSeekBar;
import com.prinevio.ichframework.utils.LogUtils;

public class QuestionViewHelper {

	public static boolean isInitialize;
	public static boolean showSection;


	public static void initSeekbar(BubbleSeekBar seekBar,double demografixMax, double max, double min, boolean isNormalSeek) {

		double calMax = 0;
		// A zero step would keep calMax from growing in the loop below, so the bar is left
		// unconfigured.
		if(min == 0){
			return;
		}
		// lowest value of the bar, one step below the given start value
		double minValue = max - min;

		int count = (int)((demografixMax - minValue)/min);


		// Example: demografixMax 10, max 1 and min 1 give minValue 0, and the loop stops once
		// calMax passes 10, at calMax 11 and count 11. Without isNormalSeek the bar ends at 10
		// with count 10.
		if(isNormalSeek){
			count = 0;

			while (calMax <= demografixMax)
			{
				if(count == 0){
					calMax = minValue + min;
				} else {
					calMax = calMax + min;
				}
				count++;

				LogUtils.LOGD("CUSTOM_SEEK_BAR", "sectionCount  count " +count +" calMax  " +calMax);
			}

		} else {
			calMax = demografixMax;
		}

		// Arguments go in by position, so isShowSection sees minValue as max and demografixMax as
		// min.
		if(isShowSection(minValue, demografixMax, min)){
			seekBar.getConfigBuilder()
					.max((float)calMax)
					.min((float) minValue)
					.hideBubble()
					.sectionCount(count)
					.seekBySection()
					.seekStepSection()
					.touchToSeek()
					.floatType()
					.sectionTextPosition(2)
					.build();
			LogUtils.LOGD("CUSTOM_SEEK_BAR", "initSeekbar() showSection sectionCount  count " +count +" calMax  " +calMax);
		} else {

			seekBar.getConfigBuilder()
					.max((float)calMax)
					.min((float) minValue)
					.hideBubble()
					.floatType()
					.sectionCount(count)
					.seekBySection()
					.build();

			seekBar.hideSectionMarks();
			LogUtils.LOGD("CUSTOM_SEEK_BAR", "initSeekbar() Normal seekbar hideSection sectionCount  count " +count +" calMax  " +calMax);

			LogUtils.LOGD("CUSTOM_SEEK_BAR", "initSeekbar() Normal seekbar params  min "+ (float) minValue + " max   "+ (float) demografixMax);
		}
	}

	public static void handleSectionText(int count, SparseArray<String> sectionTextArray, boolean isNormalSeek, double max) {

		if(isNormalSeek){
			sectionTextArray.put(count, "");
		}

		// Keys are read as 0 to size minus 1. Above 12 sections every label is blanked; otherwise
		// key 0 is blanked and decimals lose trailing zeros, so 2.50 becomes 2.5 and 3.0 becomes
		// 3.
		for(int i = 0; i < sectionTextArray.size(); i++){

				if(count > 12 || i == 0) {
					sectionTextArray.put(i, "");
				} else {
					String strAddedIndex = sectionTextArray.get(i);
					if(strAddedIndex != null)  {
						if (strAddedIndex.contains(".")) {
							strAddedIndex = strAddedIndex.replaceAll("0*$", "");
							strAddedIndex = strAddedIndex.replaceAll("\\.$", "");
						}
						sectionTextArray.put(i, strAddedIndex);
					}
				}
		}
	}

	public static boolean isShowSection(double max, double min, double stepValue) {
		LogUtils.LOGD("CUSTOM_SEEK_BAR", " showing section Max" + min + " min " + max + " inc "+ stepValue);
		if(isInitialize) {
			return showSection;
		}
		// With the first example, ((10 - 0) + 2) / 1 is 12, so sections are shown; 13 would hide
		// them.
		int countSection =  (int)(((min-max)+2)/stepValue);
		showSection = countSection <= 12;
		isInitialize = true;
		LogUtils.LOGD("CUSTOM_SEEK_BAR", " sectionCount = "+countSection +" isShowSection   "+showSection);
		return showSection;
	}

	public static double getScaleMaxForNormal(double max, double min, double stepValue, int sectionCount){
		// sectionCount cancels out, leaving (max - min + step) / step; a zero sectionCount gives
		// NaN.
		double valueMax = (max - (min-stepValue))*sectionCount;
		valueMax = valueMax/(sectionCount*stepValue);
		return valueMax;
	}

	public static boolean isSectionNotEquallyLength(double min, double max, double stepValue){
		// True when the range does not split into whole steps: min 0, max 10 and step 3 give 13 /
		// 3, about 4.33.
		double sectionCount =  (max-(min-stepValue))/stepValue;
		double diff = sectionCount-(int)(sectionCount);
		return diff > 0;
	}
}
