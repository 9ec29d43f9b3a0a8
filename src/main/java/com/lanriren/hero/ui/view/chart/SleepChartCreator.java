/*
 * Builds AChartEngine stacked bar charts, each from three parallel series arrays. execute returns
 * an intent for a fixed sample chart. getSleepChartView plots the stacked totals per position,
 * with weekday or odd-numbered x labels. getTodaySleepChartView turns a per-slot status array into
 * three series so that each slot becomes one colored bar. Both view builders follow the same
 * order: get a renderer from buildBarRenderer, apply axis ranges through setChartSettings,
 * override the individual settings, add custom x labels, and only then build the view.
 */
package com.lanriren.hero.ui.view.chart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart.Type;
import org.achartengine.chartdemo.demo.chart.AbstractDemoChart;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class SleepChartCreator extends AbstractDemoChart implements OnTouchListener{

	public String getName() {
		return "SleepChartCreator";
	}

	public String getDesc() {
		return "Create sleep chart view.";
	}

	/**
	 * Fixed sample data: three twelve-month series stacked on an x range of 0.5 to 12.5 and a y
	 * range of 0 to 34000, returned as an intent rather than a view.
	 */
	public Intent execute(Context context) {
		String[] titles = new String[] { "2009", "2008", "2007" };
		List<double[]> values = new ArrayList<double[]>();
		values.add(new double[] { 14230, 12300, 14240, 15244, 15900, 19200,
				22030, 21200, 19500, 15500, 12600, 14000 });
		values.add(new double[] { 6230, 7300, 9240, 10540, 7900, 9200, 12030,
				11200, 9500, 10500, 11600, 13500 });
		values.add(new double[] { 5230, 17300, 19240, 8540, 9900, 7200, 2030,
				1200, 4500, 7500, 7600, 3500 });
		int[] colors = new int[] { Color.BLUE, Color.RED, Color.GREEN };
		XYMultipleSeriesRenderer renderer = buildBarRenderer(colors);
		setChartSettings(renderer, "Monthly sales in the last 2 years", "Month",
				"Units sold", 0.5, 12.5, 0, 34000, Color.GRAY, Color.LTGRAY);
		((XYSeriesRenderer) renderer.getSeriesRendererAt(0)).setDisplayChartValues(true);
		((XYSeriesRenderer) renderer.getSeriesRendererAt(1)).setDisplayChartValues(true);
		((XYSeriesRenderer) renderer.getSeriesRendererAt(2)).setDisplayChartValues(true);
		renderer.setXLabels(12);
		renderer.setYLabels(10);
		renderer.setXLabelsAlign(Align.LEFT);
		renderer.setYLabelsAlign(Align.LEFT);
		renderer.setPanEnabled(true, false);
		renderer.setZoomRate(1.1f);
		renderer.setBarSpacing(0.5);
		ChartFactory.getBarChartView(context,
				buildBarDataset(titles, values), renderer, Type.STACKED);
		Intent intent = ChartFactory.getBarChartIntent(context, buildBarDataset(titles, values),
				renderer, Type.STACKED);
		return intent;
	}
	
	/**
	 * get sleep bar chart view
	 * @param context
	 * @param data the three stacked series
	 * @param bgColor the series colors
	 * @param colorId color resource for the background and margins
	 * @return graphical view instance
	 */
	public GraphicalView getSleepChartView(Context context, List<double[]> data,int[] bgColor,
			int colorId) {
		// Blank titles, one per series; the legend is hidden below anyway. The casts at indexes 0
		// to 2 assume the renderer holds three series renderers, so data and bgColor need three
		// entries.
		String[] titles = new String[] { "", "", "" };
	
		XYMultipleSeriesRenderer renderer = buildBarRenderer(bgColor);
		double value[] = data.get(0);
		// The x range ends just past the last bar. With 7 values it is 7.05, so the bar at x=7 is
		// not clipped. With 30 values it is 31. With fewer than 7 it stays at the length.
		double xAxisMaxValue = value.length;
		if(xAxisMaxValue==7)
			xAxisMaxValue=7.05;
		if(xAxisMaxValue>7)
		xAxisMaxValue=xAxisMaxValue+1;
		// The y axis tops out at the tallest stacked bar, so that bar fills the full height.
		double yAxisMaxValue = getYAxisMaxValue(data);
		setChartSettings(renderer, "", "",
				"", 0.1, xAxisMaxValue, 0, yAxisMaxValue, Color.rgb(92, 173, 195), Color.WHITE);
		((XYSeriesRenderer) renderer.getSeriesRendererAt(0)).setDisplayChartValues(false);
		((XYSeriesRenderer) renderer.getSeriesRendererAt(1)).setDisplayChartValues(false);
		((XYSeriesRenderer) renderer.getSeriesRendererAt(2)).setDisplayChartValues(false);
		renderer.setXLabels(12);
		renderer.setYLabels(10);
		renderer.setXLabelsAlign(Align.LEFT);
		renderer.setYLabelsAlign(Align.RIGHT);
		renderer.setPanEnabled(false, false);
		renderer.setZoomEnabled(false);
		renderer.setZoomRate(1.0f);
		renderer.setBarSpacing(0.5);
		renderer.setYLabelsAngle(90);
		renderer.setZoomEnabled(false, false);
		renderer.setYAxisMin(0);//set y axis min value
		// Replaces the label count of 10 set a few lines above, because the later call wins.
		renderer.setYLabels(-100);
		renderer.setBackgroundColor(context.getResources().getColor(colorId));
		renderer.setApplyBackgroundColor(true);
		int[] margins = new int[] { 0, 0,0, 0 };
		renderer.setMargins(margins);
		renderer.setMarginsColor(context.getResources().getColor(colorId));
		renderer.setShowLegend(false);
		// Must run after the generic label settings, because it turns numeric x labels off and
		// resets the alignment to CENTER.
		myAddXTextLabel(renderer, value.length);
		GraphicalView view=ChartFactory.getBarChartView(context,
				myBuildBarDataset(titles, data), renderer, Type.STACKED);
		view.setBackgroundColor(context.getResources().getColor(colorId));
		return view;
	}
	
	/**
	 * get today sleep quality bar chart view
	 * @param context
	 * @param time1 label of the first bar
	 * @param time2 label of the last bar
	 * @param minsArr sleep status per bar: 1 deep, 2 light, 3 awake
	 * @param bgColor the series colors
	 * @param colorId color resource for the background and margins
	 * @return graphical view instance
	 */
	public GraphicalView getTodaySleepChartView(Context context, String time1,
			String time2, double[] minsArr, int[] bgColor, int colorId) {
		String[] titles = new String[] { "", "", "" };
		int arrLength = minsArr.length;
		List<double[]> values = new ArrayList<double[]>();
		double []deep = new double[arrLength];
		double []low = new double[arrLength];
		double []awake = new double[arrLength];
	    // Each slot gets a nonzero value in at most one series: 1 sets deep to 90000, 2 sets light
	    // to 45000 and 3 sets awake to 70000. Any other value leaves the slot empty. For example,
	    // {1,3,2} gives deep {90000,0,0}, light {0,0,45000} and awake {0,70000,0}, so the bar
	    // height and color together show the status.
	    for (int i = 0; i < arrLength; i++) {
	    	double d = minsArr[i];
	    	if(d==1)
	    		deep[i] = 9 * 10000;
	    	if(d==2)
	    		low[i] = 4.5 * 10000;
	    	if(d==3)
	    		awake[i] = 7 * 10000;
		}
	    values.add(deep);
	    values.add(low);
	    values.add(awake);
		XYMultipleSeriesRenderer renderer = buildBarRenderer(bgColor);
		// A length of 7 becomes 7.4. A larger length gains 2, so 100 becomes 102, and
		// setChartSettings then spans -1 to 103. The y maximum of 90000 equals the tallest (deep)
		// bar.
		double xAxisMaxValue = minsArr.length;
		if(xAxisMaxValue==7)
			xAxisMaxValue=7.4;
		if(xAxisMaxValue>7)
		xAxisMaxValue=xAxisMaxValue+2;
		setChartSettings(renderer, "", "",
				"", -1, xAxisMaxValue+1, 0, 9 * 10000, Color.rgb(92, 173, 195), Color.WHITE);
		((XYSeriesRenderer) renderer.getSeriesRendererAt(0)).setDisplayChartValues(false);
		((XYSeriesRenderer) renderer.getSeriesRendererAt(1)).setDisplayChartValues(false);
		((XYSeriesRenderer) renderer.getSeriesRendererAt(2)).setDisplayChartValues(false);
		renderer.setXLabels(12);
		renderer.setYLabels(10);
		renderer.setXLabelsAlign(Align.LEFT);
		renderer.setYLabelsAlign(Align.RIGHT);
		renderer.setPanEnabled(false, false);
		renderer.setZoomEnabled(false);
		renderer.setZoomRate(1.0f);
		renderer.setBarSpacing(0d);
		renderer.setZoomEnabled(false, false);
	    // Overrides the minimum of 0 passed to setChartSettings, so bars start slightly above the
	    // axis floor.
	    renderer.setYAxisMin(-100);//set y axis min value
		renderer.setYLabels(-100);
		renderer.setBackgroundColor(context.getResources().getColor(colorId));
		renderer.setApplyBackgroundColor(true);
		// AChartEngine orders margins as top, left, bottom, right, so this leaves 20 on each side
		// for the end labels.
		int[] margins = new int[] { 0, 20,0, 20 };
		renderer.setMargins(margins);
        renderer.setMarginsColor(context.getResources().getColor(colorId));
        renderer.setBarSpacing(0d);
        renderer.setShowLegend(false);
       
		// Labels only the first bar (x=1) and the last bar (x=arrLength) with the two time
		// strings.
		myDaySleepAddXTextLabel(renderer,1,time1, arrLength + 0, time2);
		GraphicalView view=ChartFactory.getBarChartView(context,
				myBuildBarDataset(titles, values), renderer, Type.STACKED);
		view.setBackgroundColor(context.getResources().getColor(colorId));
		return view;
	}
	
	/**
	 * Sums the three series at each index and keeps the largest sum. For example, deep {2,3}, low
	 * {1,1} and awake {0,4} give sums 3 and 8, so the result is 8. The loop length comes from
	 * awake, so the other two arrays must be at least as long. Empty arrays give 0.
	 */
	private double getYAxisMaxValue(List<double[]> values) {
		double[] deep = values.get(0);
		double[] low = values.get(1);
		double[] awake = values.get(2);
		double valueSum = 0;
		double maxValue = 0;
		int length = awake.length;
	    for (int i = 0; i < length; i++) {
	    	valueSum = deep[i]+low[i]+awake[i];
	    	if(valueSum>maxValue)
	    		maxValue = valueSum;
		}
		return maxValue;
	}
	
	/**
	 * For exactly 7 bars it writes weekday names at x=1 to 7. For more than 7 it numbers only the
	 * odd positions, so 9 bars read 1,"",3,"",5,"",7,"",9. With fewer than 7 no custom labels are
	 * added, and the earlier numeric label count stays in force.
	 */
	private void myAddXTextLabel(XYMultipleSeriesRenderer renderer,
			int arrLength) {
		if (7 == arrLength) {
			renderer.setXLabels(0);
			renderer.addXTextLabel(1, "Mon ");
			renderer.addXTextLabel(2, "Tue ");
			renderer.addXTextLabel(3, "Wed ");
			renderer.addXTextLabel(4, "Thu  ");
			renderer.addXTextLabel(5, "Fri  ");
			renderer.addXTextLabel(6, "Sat  ");
			renderer.addXTextLabel(7, "Sun  ");
		}
		if (arrLength > 7) {
			renderer.setXLabels(0);
			int j = 0;
			for (int i = 1; i <= arrLength; i++) {
				j=i;
				if(j%2==0)
				renderer.addXTextLabel(i, "");
				else if(j%2==1)
					renderer.addXTextLabel(i, String.valueOf(i));
			}
		}
		renderer.setLabelsTextSize(20);
		renderer.setXLabelsAlign(Align.CENTER);
	}
	
	/**
	 * Turns numeric x labels off so that only the two given text labels appear, at positions time1
	 * and time2. They are drawn white at size 25.
	 */
	private void myDaySleepAddXTextLabel(
			XYMultipleSeriesRenderer renderer, double time1,String value1,double time2,String value2) {
		renderer.setXLabels(0);
		renderer.addXTextLabel(time1, value1);
		renderer.addXTextLabel(time2, value2);
		renderer.setLabelsTextSize(25);
		renderer.setLabelsColor(Color.rgb(255, 255, 255));
		renderer.setXLabelsAlign(Align.CENTER);
	}

	/**
	 * Returning false leaves touch events unconsumed, so they pass on to other handlers.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
