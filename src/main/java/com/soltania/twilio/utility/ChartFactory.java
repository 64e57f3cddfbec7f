/*
 * Turns lists of Value entries into Google Chart image URLs through charts4j: a pie chart from one
 * list, and a stacked bar chart and a line chart from a list of series. The multi-series methods
 * take the x-axis names from the group of each entry in the first inner list, and each series
 * label and color from the first entry of its inner list. Every inner list must therefore be
 * non-empty and line up by position with the first. All three charts share the 370-pixel width,
 * solid background and lavender-to-white area gradient, and return the normalized URL.
 */
package com.soltania.twilio.utility;

import com.googlecode.charts4j.AxisLabels;
import com.googlecode.charts4j.AxisLabelsFactory;
import com.googlecode.charts4j.BarChart;
import com.googlecode.charts4j.BarChartPlot;
import com.googlecode.charts4j.Color;
import com.googlecode.charts4j.Data;
import com.googlecode.charts4j.DataUtil;
import com.googlecode.charts4j.Fills;
import com.googlecode.charts4j.GCharts;
import com.googlecode.charts4j.LegendPosition;
import com.googlecode.charts4j.Line;
import com.googlecode.charts4j.LineChart;
import com.googlecode.charts4j.LineStyle;
import com.googlecode.charts4j.LinearGradientFill;
import com.googlecode.charts4j.PieChart;
import com.googlecode.charts4j.Plots;
import com.googlecode.charts4j.Shape;
import com.googlecode.charts4j.Slice;
import com.googlecode.charts4j.UrlUtil;
import com.soltania.twilio.dto.Value;
import com.soltania.twilio.helper.Helper;

import java.util.ArrayList;
import java.util.Iterator;

public class ChartFactory {

	/**
	 * Adds one slice per Value in list order, using its value, color and label, and a null list
	 * throws.
	 */
	public static String getPieChartUrl (ArrayList<Value> values, String heading){

		ArrayList<Slice> slices = new ArrayList<Slice>();
	
		Iterator<Value> valueItr = values.iterator();

		while (valueItr.hasNext()){
		
			Value aValue = (Value)valueItr.next();
			Slice valueSlice = Slice.newSlice(aValue.getValue(),aValue.getColor(),aValue.getLabel());
			slices.add(valueSlice);
		}
		
		//	Slices Array contains data of single pie chart
		PieChart pchart = GCharts.newPieChart(slices);
		pchart.setSize(370,250);
		pchart.setMargins(40, 90, 10, 10);
		pchart.setThreeD(true);
		pchart.setTitle(heading,Color.BLACK,16);
		pchart.setBackgroundFill(Fills.newSolidFill(Color.ALICEBLUE));
		LinearGradientFill fill = Fills.newLinearGradientFill(0, Color.LAVENDER,100);
		fill.addColorAndOffset(Color.WHITE, 0);
		pchart.setAreaFill(fill);

		// Get String URL of Chart
		String urlPie = pchart.toURLString();
		// In the Google Chart API, chl carries slice labels and chdl carries legend entries, so
		// this moves the labels into a legend. replace acts on every occurrence of the text
		// anywhere in the URL.
		String chartURLReplaced = urlPie.replace("chl", "chdl");
		Helper.log(chartURLReplaced);
		return UrlUtil.normalize(chartURLReplaced);
	}
	
	public static String getBarChartUrl (ArrayList<ArrayList<Value>> allValues, String heading, int factor){

		
		Iterator<ArrayList<Value>> allValueItr = allValues.iterator();
		Iterator<ArrayList<Value>> gpIterator = allValues.iterator();
		
		// The second iterator only reads the first series for the group names, and an empty outer
		// list throws NoSuchElementException here.
		ArrayList<Value> group = (ArrayList<Value>) gpIterator.next();
		Iterator<Value> valueSinItr = group.iterator();
		
		int cwidth = 370;
		int cheight = 300;
		
		ArrayList<String> gpNames = new ArrayList<String>();
		
		while (valueSinItr.hasNext()){
			Value valueSing = (Value) valueSinItr.next();
			gpNames.add(valueSing.getGroup());
		}
		
		ArrayList<BarChartPlot> plots = new ArrayList<BarChartPlot>();
		
		while (allValueItr.hasNext()){
			ArrayList<Integer> valList = new ArrayList<Integer>();
			
			ArrayList<Value> values = (ArrayList<Value>) allValueItr
					.next();

			Iterator<Value> valueItr = values.iterator();
			
			Iterator<Value> valueItrSingle = values.iterator();
			
			// Label and color come from the first entry, so later entries in the series only add
			// values, and an empty inner list throws here.
			Value firstVal = valueItrSingle.next();
			String label = firstVal.getLabel();
			Color color = firstVal.getColor();
		
			while (valueItr.hasNext()) {
				Value aValue = valueItr.next();
				valList.add(aValue.getValue());
			}

			// Values are scaled so that 0 to factor+1 fills the plot, matching the y-axis range
			// set below; with factor 9, for example, a value of 5 reaches half the height.
			BarChartPlot newPlot = Plots.newBarChartPlot(DataUtil.scaleWithinRange(0, factor+1, valList), color, label);
			
			plots.add(newPlot);
		}
		
		
		BarChart chart = GCharts.newBarChart(plots);
		
		AxisLabels score = AxisLabelsFactory.newAxisLabels(gpNames);
		chart.addXAxisLabels(score);
		
		AxisLabels yAxisLabel = AxisLabelsFactory.newNumericRangeAxisLabels(0, factor + 1);
		chart.addYAxisLabels(yAxisLabel);
		
		chart.setSize(cwidth, cheight);
		// Sizes derive from the first series length: with 7 groups, bars are 370/14 = 26 pixels
		// wide with 370/21 = 17 pixels between them. Integer division gives 0 beyond 185 groups,
		// which is why there is a floor of 1.
		chart.setBarWidth(Math.max(cwidth/(allValues.get(0).size() *2), 1));
		chart.setSpaceWithinGroupsOfBars(Math.max(cwidth/(allValues.get(0).size() *3), 1));
		
		
		LegendPosition lp = LegendPosition.TOP;
		chart.setLegendPosition(lp);
		
		// Stacking draws each series on top of the previous one within a group, so a column's
		// height is the sum of its scaled series values.
		chart.setDataStacked(true);
		chart.setTitle(heading, Color.BLACK, 16);
		chart.setGrid(100, 20, 3, 2);
		
		
		chart.setBackgroundFill(Fills.newSolidFill(Color.ALICEBLUE));
		LinearGradientFill fill = Fills.newLinearGradientFill(0, Color.LAVENDER,100);
		fill.addColorAndOffset(Color.WHITE, 0);
		chart.setAreaFill(fill);
		
		String urlBar = chart.toURLString();
		return UrlUtil.normalize(urlBar);
	}
	
	/**
	 * Each pass overwrites line1, so the drawn line comes from the last inner list only, while the
	 * group names still come from the first.
	 */
	public static String getLineChartUrl (ArrayList<ArrayList<Value>> allValues, String heading, int maxCallCount){

		
		Iterator<ArrayList<Value>> allValueItr = allValues.iterator();
		Iterator<ArrayList<Value>> gpIterator = allValues.iterator();

		ArrayList<Value> group = (ArrayList<Value>) gpIterator.next();
		Iterator<Value> valueSinItr = group.iterator();
		
		int cwidth = 370;
		int cheight = 300;

		ArrayList<String> gpNames = new ArrayList<String>();
		Line line1 = null;
		while (valueSinItr.hasNext()){
			Value valueSing = (Value) valueSinItr.next();
			gpNames.add(valueSing.getGroup());
		}

		ArrayList<BarChartPlot> plots = new ArrayList<BarChartPlot>();

		//	Iterate over group containing diff Color and all data
		while (allValueItr.hasNext()){
			ArrayList<Integer> valList = new ArrayList<Integer>();

			ArrayList<Value> values = (ArrayList<Value>) allValueItr
					.next();

			Iterator<Value> valueItr = values.iterator();

			Iterator<Value> valueItrSingle = values.iterator();

			Value firstVal = valueItrSingle.next();
			String label = firstVal.getLabel();
			Color color = firstVal.getColor();

			while (valueItr.hasNext()) {
				Value aValue = valueItr.next();
				valList.add(aValue.getValue());
			}

			BarChartPlot newPlot = Plots.newBarChartPlot(Data.newData(valList), color, label);

			plots.add(newPlot);
			
			double[] data = new double[values.size()];
			for (int i=0; i<values.size(); i++){
				Value aValue = values.get(i);
				data[i] = aValue.getValue();
				System.out.println("Hello: "+data[i]);
			}
			// The top of the scale is maxCallCount, where the axis labels stop.
			line1 = Plots.newLine(DataUtil.scaleWithinRange(0, maxCallCount, data), Color.newColor("CA3D05"),"Calls");
						line1.setLineStyle(LineStyle.newLineStyle(3, 1, 0));
						line1.addShapeMarkers(Shape.DIAMOND, Color.newColor("CA3D05"), 10);
						line1.addShapeMarkers(Shape.DIAMOND, Color.WHITE, 6);
		}
		

		LineChart chart = GCharts.newLineChart(line1);

		AxisLabels score = AxisLabelsFactory.newAxisLabels(gpNames);
		chart.addXAxisLabels(score);

		// The step is maxCallCount/5 in integer division, so 50 gives ticks every 10 and 12 gives
		// ticks every 2.
		AxisLabels yAxisLabel = AxisLabelsFactory.newNumericRangeAxisLabels(0, maxCallCount, maxCallCount/5);
		chart.addYAxisLabels(yAxisLabel);

		chart.setSize(cwidth, cheight);


		LegendPosition lp = LegendPosition.TOP;
		chart.setLegendPosition(lp);

		chart.setTitle(heading, Color.BLACK, 16);
		chart.setGrid(25, 20, 3, 2);
		
		chart.setBackgroundFill(Fills.newSolidFill(Color.ALICEBLUE));
		LinearGradientFill fill = Fills.newLinearGradientFill(0, Color.LAVENDER,100);
		fill.addColorAndOffset(Color.WHITE, 0);
		chart.setAreaFill(fill);

		String urlBar = chart.toURLString();
		
		return UrlUtil.normalize(urlBar);
	}

}
