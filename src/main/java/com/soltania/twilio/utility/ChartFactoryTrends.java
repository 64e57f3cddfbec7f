/*
 * Turns per-weekday call counts into a stacked bar chart and returns it as a charts4j chart URL
 * string. getWeekChart reads four maps that map a day name to a count string and converts each
 * count with getDays. It then finds one shared scale top and scales each series against it.
 * Finally it stacks the four plots with day labels and numeric y labels before building the URL.
 */
package com.soltania.twilio.utility;

import com.googlecode.charts4j.AxisLabels;
import com.googlecode.charts4j.AxisLabelsFactory;
import com.googlecode.charts4j.BarChart;
import com.googlecode.charts4j.BarChartPlot;
import com.googlecode.charts4j.Color;
import com.googlecode.charts4j.DataUtil;
import com.googlecode.charts4j.Fills;
import com.googlecode.charts4j.GCharts;
import com.googlecode.charts4j.LinearGradientFill;
import com.googlecode.charts4j.Plots;
import com.soltania.twilio.helper.Helper;

import java.util.LinkedHashMap;
import java.util.LinkedList;

public class ChartFactoryTrends {
	/**
	 * Expects at least four maps, in the order answered, unanswered, busy, error; a shorter list
	 * throws IndexOutOfBoundsException at get. Each map is read with the exact day keys used
	 * below, including "Thrusday", so a map keyed any other way reads as zero for that day.
	 */
	public String getWeekChart(LinkedList<LinkedHashMap<String, String>> daysCountList) {

		LinkedHashMap<String, String> answeredMap = daysCountList.get(0);
		LinkedHashMap<String, String> unansweredMap = daysCountList.get(1);
		LinkedHashMap<String, String> busyMap = daysCountList.get(2);
		LinkedHashMap<String, String> errorMap = daysCountList.get(3);

		// The bars are stacked, so the scale tops at the largest day's total, and at least 100.
		int top = 100;
		// Example: Monday counts 40, 30, 20 and 15 sum to 105, so top becomes 105 unless another
		// day sums higher; a week whose daily totals all stay under 100 keeps top at 100.
		for (String day : new String[] { "Monday", "Tuesday", "Wednesday", "Thrusday", "Friday", "Saturday", "Sunday" }) {
			top = Math.max(top, getDays(answeredMap.get(day)) + getDays(unansweredMap.get(day))
					+ getDays(busyMap.get(day)) + getDays(errorMap.get(day)));
		}

		// scaleWithinRange maps 0..top onto the chart's 0..100 data range. Every series uses the
		// same top, so a day's stacked segments add up to at most the full height; with top 105, a
		// total of 105 scales to 100 and a count of 40 to about 38.1.
		BarChartPlot team1 = Plots.newBarChartPlot(DataUtil.scaleWithinRange(0, top, new double[] {
				getDays(answeredMap.get("Monday")), getDays(answeredMap.get("Tuesday")),
				getDays(answeredMap.get("Wednesday")), getDays(answeredMap.get("Thrusday")),
				getDays(answeredMap.get("Friday")), getDays(answeredMap.get("Saturday")),
				getDays(answeredMap.get("Sunday")) }), Color.BLUE, "Answered");

		Helper.log("Answered Monday: " + getDays(answeredMap.get("Monday")));
		Helper.log("Answered Tuesday: " + getDays(answeredMap.get("Tuesday")));
		Helper.log("Answered Wednesday: " + getDays(answeredMap.get("Wednesday")));
		Helper.log("Answered Thrusday: " + getDays(answeredMap.get("Thrusday")));
		Helper.log("Answered Friday: " + getDays(answeredMap.get("Friday")));

		BarChartPlot team2 = Plots.newBarChartPlot(DataUtil.scaleWithinRange(0, top, new double[] {
				getDays(unansweredMap.get("Monday")), getDays(unansweredMap.get("Tuesday")),
				getDays(unansweredMap.get("Wednesday")), getDays(unansweredMap.get("Thrusday")),
				getDays(unansweredMap.get("Friday")), getDays(unansweredMap.get("Saturday")),
				getDays(unansweredMap.get("Sunday")) }), Color.RED, "Unanswered");

		Helper.log("UnAnswered Monday: " + getDays(unansweredMap.get("Monday")));
		Helper.log("unAnswered Tuesday: " + getDays(unansweredMap.get("Tuesday")));
		Helper.log("unAnswered Wednesday: " + getDays(unansweredMap.get("Wednesday")));
		Helper.log("unAnswered Thrusday: " + getDays(unansweredMap.get("Thrusday")));
		Helper.log("unAnswered Friday: " + getDays(unansweredMap.get("Friday")));
		Helper.log("unAnswered Saturday: " + getDays(unansweredMap.get("Saturday")));
		Helper.log("unAnswered Sunday: " + getDays(unansweredMap.get("Sunday")));

		BarChartPlot team3 = Plots.newBarChartPlot(DataUtil.scaleWithinRange(0, top, new double[] {getDays(busyMap.get("Monday")),
				getDays(busyMap.get("Tuesday")), getDays(busyMap.get("Wednesday")),
				getDays(busyMap.get("Thrusday")), getDays(busyMap.get("Friday")),
				getDays(busyMap.get("Saturday")), getDays(busyMap.get("Sunday")) }), Color.ORANGE,
				"Busy");

		BarChartPlot team4 = Plots.newBarChartPlot(DataUtil.scaleWithinRange(0, top, new double[] {getDays(errorMap.get("Monday")),
				getDays(errorMap.get("Tuesday")), getDays(errorMap.get("Wednesday")),
				getDays(errorMap.get("Thrusday")), getDays(errorMap.get("Friday")),
				getDays(errorMap.get("Saturday")), getDays(errorMap.get("Sunday")) }), Color.GREEN,
				"Error");

		Helper.log("Error Tuesday: " + getDays(errorMap.get("Tuesday")));
		Helper.log("Error Wednesday: " + getDays(errorMap.get("Wednesday")));
		Helper.log("Error Thrusday: " + getDays(errorMap.get("Thrusday")));
		Helper.log("Error Sunday: " + getDays(errorMap.get("Sunday")));

		// Create chart
		BarChart chart = GCharts.newBarChart(team1, team2, team3, team4);

		// Defining axis info and styles
		AxisLabels score = AxisLabelsFactory.newAxisLabels("Monday", "Tuesday", "Wednesday",
				"Thrusday", "Friday", "Saturday", "Sunday");
		chart.addXAxisLabels(score);

		// Labels run from 0 to the unscaled top so the axis reads in call counts rather than in
		// the scaled 0..100 units.
		AxisLabels values = AxisLabelsFactory.newNumericRangeAxisLabels(0, top);
		chart.addYAxisLabels(values);

		// Defining chart.
		chart.setSize(680, 300);
		chart.setBarWidth(60);
		chart.setSpaceWithinGroupsOfBars(20);
		chart.setSpaceBetweenGroupsOfBars(4);
		// Stacking is why top comes from each day's total rather than from the largest single
		// count.
		chart.setDataStacked(true);
		chart.setTitle("Daily Trends", Color.BLACK, 16);
		// Grid steps of 100 and 10 are percentages of the axes, drawn as dashes 3 long with gaps
		// of 2.
		chart.setGrid(100, 10, 3, 2);
		chart.setBackgroundFill(Fills.newSolidFill(Color.ALICEBLUE));
		// Angle 0 gives a horizontal gradient, white at offset 0 and lavender at offset 100.
		LinearGradientFill fill = Fills.newLinearGradientFill(0, Color.LAVENDER, 100);
		fill.addColorAndOffset(Color.WHITE, 0);
		chart.setAreaFill(fill);
		String url = chart.toURLString();
		return url;
	}

	/**
	 * A null count, as for a day missing from a map, becomes 0; any non-integer text throws
	 * NumberFormatException and aborts the whole chart.
	 */
	public int getDays(String dayString) {
		int dayInt = 0;
		if (dayString != null) {
			dayInt = Integer.parseInt(dayString);
		}
		return dayInt;
	}

}
